package com.xq.verify.exception;

/**
 * 验证失败异常, thrown by addError to end a validator's validate method
 */
public class ValidateException extends RuntimeException {

    public ValidateException() {
        super();
    }

    public ValidateException(String message) {
        super(message);
    }
}
