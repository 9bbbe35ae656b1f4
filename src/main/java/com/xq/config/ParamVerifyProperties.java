package com.xq.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 参数验证配置, prefix "param-verify"
 */
@ConfigurationProperties(prefix = "param-verify")
public class ParamVerifyProperties {

    /**
     * Fully qualified name of the class a guarded method returns to receive a failure as an instance.
     */
    private String responseClass = "com.xq.common.ResponseBean";

    /**
     * Property of the response class that receives ResponseBean's code.
     */
    private String code = "code";

    /**
     * Property of the response class that receives ResponseBean's message.
     */
    private String message = "message";

    /**
     * Property of the response class that receives ResponseBean's errorCode.
     */
    private String errorCode = "errorCode";

    /**
     * Property of the response class that receives ResponseBean's errorParam.
     */
    private String errorParam = "errorParam";

    /**
     * Property of the response class that receives ResponseBean's errorMsg.
     */
    private String errorMsg = "errorMsg";

    /**
     * Code of the reply when a field is missing.
     */
    private String missingParameter = "MISSING_PARAMETER";

    /**
     * Code of the reply when a field is invalid.
     */
    private String errorParameter = "ERROR_PARAMETER";

    public String getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(String responseClass) {
        this.responseClass = responseClass;
    }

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

    public String getErrorParam() {
        return errorParam;
    }

    public void setErrorParam(String errorParam) {
        this.errorParam = errorParam;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getMissingParameter() {
        return missingParameter;
    }

    public void setMissingParameter(String missingParameter) {
        this.missingParameter = missingParameter;
    }

    public String getErrorParameter() {
        return errorParameter;
    }

    public void setErrorParameter(String errorParameter) {
        this.errorParameter = errorParameter;
    }
}
