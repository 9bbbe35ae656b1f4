/*
 * Holds one validation failure as plain properties: a reply code, a message, an error key with
 * optional parameters and a free-form detail text. The tests read these under the same names in
 * the JSON reply of a failed guarded method.
 */
package com.xq.common;

/**
 * 验证失败的响应<br/>
 * The fields are protected so that validators, which extend this class, set them directly.
 */
public class ResponseBean {

    protected String code;

    protected String message;

    protected String errorCode;

    /**
     * May stay null; the tests expect a failure without parameters to leave errorParam out of the
     * JSON reply, and likewise errorMsg.
     */
    protected String[] errorParam;

    protected String errorMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String[] getErrorParam() {
        return errorParam;
    }

    /**
     * The array is stored by reference, so later changes to the caller's array show through this
     * bean.
     */
    public void setErrorParam(String[] errorParam) {
        this.errorParam = errorParam;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
