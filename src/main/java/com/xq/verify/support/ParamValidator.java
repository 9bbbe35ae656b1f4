package com.xq.verify.support;

import com.xq.common.ResponseBean;

import javax.servlet.http.HttpServletRequest;

/**
 * 参数验证抽象接口
 */
public interface ParamValidator {

    /**
     * 验证方法
     * @param request
     * @return
     */
    ResponseBean check(HttpServletRequest request);

    /**
     * 添加错误信息<br/>
     * 错误码、错误消息使用同一个消息
     * @param code 错误码
     * @param message 错误消息
     */
    void addError(String code, String message);

    /**
     * 添加错误信息<br/>
     * 错误码、错误消息使用同一个消息
     * @param code 错误码
     * @param errorCode 错误消息
     * @param errorParam 错误参数
     */
    void addError(String code, String errorCode, String... errorParam);

    /**
     * 添加错误信息<br/>
     * 错误码、错误消息使用同一个消息
     * @param code 错误码
     * @param errorCode 错误消息
     */
    void addError(String code, String errorCode, String errorMsg,String... errorParam);
}
