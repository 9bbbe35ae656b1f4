/*
 * Base class for request validators: a subclass implements validate using the helper checks, and
 * check runs it against one request. Every addError overload stores code, message, errorCode and
 * errorParam in fields inherited from ResponseBean and throws ValidateException, which check
 * catches to build a fresh ResponseBean. A normal return from validate means success and yields
 * null. The request is held in an instance field while validate runs, and parameters are read from
 * the query or form first and, when blank there, from a JSON object body.
 */
package com.xq.verify.support;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONConfig;
import cn.hutool.json.JSONUtil;

import com.xq.common.ResponseBean;
import com.xq.config.ParamVerifyProperties;
import com.xq.verify.exception.ValidateException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 表单验证器的抽象实现类<br/>
 * 继承此抽象类以基于request完成自定义的表单验证
 */
public abstract class AbstractFromValidatorImpl extends ResponseBean implements ParamValidator{

    private static final Logger log = LoggerFactory.getLogger(AbstractFromValidatorImpl.class);

    /**
     * 数组最前端的标识符
     */
    protected static final String ARRAY_FRONT_PREFIX = "[";

    /**
     * 默认分割符
     */
    protected static final String DEFAULT_SPLIT = ",";

    /**
     * Supplies the code strings for missing and malformed parameters that the helpers pass to
     * addError.
     */
    @Autowired
    private ParamVerifyProperties paramVerifyProperties;


    /**
     * Subclasses put their checks here; returning normally signals success, and any addError call
     * ends it by throwing.
     */
    protected abstract void validate();


    /**
     * Set by check before validate runs; the helpers read it, so they are meant to be called from
     * within validate.
     */
    protected HttpServletRequest request;

    @Override
    public ResponseBean check(HttpServletRequest request) {
        this.request = request;
        try {
            // validate either returns, meaning no error, or exits through ValidateException from
            // addError; any other exception propagates to the caller.
            validate();
            return null;
        } catch (ValidateException validateException) {
            // 返回指定格式的
            ResponseBean responseBean = new ResponseBean();
            // These values were stored by the addError call that threw; errorMsg comes from the
            // exception itself, which carries a message only for the four-argument overload.
            responseBean.setCode(code);
            responseBean.setMessage(message);
            responseBean.setErrorMsg(validateException.getMessage());
            responseBean.setErrorCode(errorCode);
            responseBean.setErrorParam(errorParam);
            return responseBean;
        }
    }

    @Override
    public void addError(String code, String message) {
        this.code = code;
        this.message = message;
        // The message doubles as errorCode, and errorParam is not touched, so it keeps any value
        // an earlier call stored.
        this.errorCode = message;
        throw new ValidateException();
    }

    @Override
    public void addError(String code, String errorCode, String... errorParam) {
        this.code = code;
        this.errorCode = errorCode;
        // errorCode doubles as the message, so the response carries the code in both places.
        this.message = errorCode;
        this.errorParam = errorParam;
        throw new ValidateException();
    }

    @Override
    public void addError(String code, String errorCode, String errorMsg, String... errorParam) {
        this.code = code;
        this.errorCode = errorCode;
        this.message = errorCode;
        this.errorParam = errorParam;
        throw new ValidateException(errorMsg);
    }

    public String getParameter(String field){
        String fieldValue =  request.getParameter(field);
        // Blank covers null, empty and whitespace-only values; only then is the body consulted.
        if(StrUtil.isBlank(fieldValue)) {
            String bodyJson = getBodyJson();
            if(StrUtil.isBlank(bodyJson) || !JSONUtil.isTypeJSONObject(bodyJson)) {
                // Without a JSON object body, the original blank or null value is returned
                // unchanged.
                return fieldValue;
            }
            JSONConfig jsonConfig = new JSONConfig();
            jsonConfig.setIgnoreNullValue(true);
            // Null-valued JSON entries are left out, so getOrDefault falls back to the empty
            // string for them instead of returning null.
            Map jsonBody = JSONUtil.toBean(bodyJson, jsonConfig, Map.class);
            // Non-string values are turned into text, e.g. a body of {"age":18} makes
            // getParameter("age") return the string 18.
            fieldValue = jsonBody.getOrDefault(field, "").toString();
        }
        return fieldValue;
    }

    protected String getBodyJson(){
        try {
            StringBuilder sb = new StringBuilder();
            InputStream inputStream = request.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            // Lines are joined without separators, so line breaks in the body are dropped.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception exception) {
            log.error("\u83b7\u53d6body\u6570\u636e\u53d1\u751f\u9519\u8bef\uff1a{}", exception);
            // Read errors are logged and reported as null, which callers treat the same as an
            // empty body.
            return null;
        }
    }

    /**
     * The two-argument addError sets both message and errorCode to the given message.
     */
    protected void validateRequired(String field, String message) {
        String value = getParameter(field);
        if (StrUtil.isBlank(value)) {
            addError(paramVerifyProperties.getMissingParameter(), message);
        }
    }

    protected void validateRequired(String field, String errorCode, String... errorParam){
        String value = getParameter(field);
        if(StrUtil.isBlank(value)) {
            addError(paramVerifyProperties.getMissingParameter(), errorCode, errorParam);
        }
    }

    protected void validateInteger(String field, String errorCode) {
        String value = getParameter(field);
        if (StrUtil.isBlank(value)) {
            addError(paramVerifyProperties.getMissingParameter(), errorCode);
            return;
        }
        try{
            // Parsing only checks the format and the value is discarded: 12 passes, while 12.5 or
            // 3000000000 fails with NumberFormatException, whose message becomes errorMsg.
            Integer.parseInt(value);
        }catch (Exception e){
            // The null literal is taken as the errorParam array itself, so errorParam becomes null
            // rather than an empty array.
            addError(paramVerifyProperties.getErrorParameter(), errorCode, e.getMessage(), null);
        }
    }

    protected void validateStringLength(String field, int minLen, int maxLen, String errorCode) {
        String v = getParameter(field);
        if(StrUtil.isBlank(v)){
            addError(paramVerifyProperties.getMissingParameter(), errorCode);
            return;
        }
        // Length counts UTF-16 chars with inclusive bounds: with minLen 2 and maxLen 4, ab and
        // abcd pass while a and abcde fail.
        if (v.length() < minLen || v.length() > maxLen) {
            addError(paramVerifyProperties.getErrorParameter(), errorCode);
        }
    }

    /**
     * Same length rule, but a blank value is accepted, which makes the field optional.
     */
    protected void validateStringLengthIsNotNull(String field, int minLen, int maxLen, String errorCode){
        String v = getParameter(field);
        if(StrUtil.isNotBlank(v) && (v.length() < minLen || v.length() > maxLen)){
            addError(paramVerifyProperties.getErrorParameter(), errorCode);
        }
    }

    protected void validateLong(String field, String errorCode){
        String value = getParameter(field);
        if(StrUtil.isBlank(value)) {
            addError(paramVerifyProperties.getMissingParameter(), errorCode);
            return;
        }
        try{
            // Example: 3000000000 passes here even though validateInteger rejects it.
            Long.parseLong(value);
        }catch (Exception e){
            addError(paramVerifyProperties.getErrorParameter(), errorCode, e.getMessage(), null);
        }
    }

    /**
     * 当字符串没有以"["开始时将以","分割并存入List
     * @param field
     * @param errorCode
     */
    protected void validateList(String field, String errorCode){
        String value = getParameter(field);
        if(StrUtil.isBlank(value)) {
            addError(paramVerifyProperties.getMissingParameter(), errorCode);
            return;
        }
        try{
            // Spaces are removed before the prefix test, so a value with spaces before [ is still
            // treated as a JSON array; the JSON parse itself uses the original text.
            String replace = StrUtil.replace(value, " ", "");
            List<String> lists;
            if(StrUtil.startWith(replace, ARRAY_FRONT_PREFIX)) {
                // json格式数组
                lists = JSONUtil.toList(value, String.class);
            }else {
                // Example: 1, 2,3 becomes 1,2,3 and splits into three items.
                lists = StrUtil.split(replace, DEFAULT_SPLIT);
            }
            // A list with no items, e.g. from the JSON text [], counts as an error.
            if(CollUtil.isEmpty(lists)) {
                addError(paramVerifyProperties.getErrorParameter(), errorCode);
            }
        }catch (Exception e){
            addError(paramVerifyProperties.getErrorParameter(), errorCode, e.getMessage(), null);
        }
    }

    /**
     * 获取"[]"或","分割的列表字符串, 并封装为泛型类型list
     * @param field
     * @param <T>
     * @return
     */
    public <T> List<T> getParameter(String field, Class<T> clazz){
        String value = getParameter(field);
        if(StrUtil.isBlank(value)) {
            // This method takes no error code, so it reports with the errorCode value currently
            // held in the inherited field.
            addError(paramVerifyProperties.getMissingParameter(), errorCode);
            return null;
        }
        try{
            String replace = StrUtil.replace(value, " ", "");
            List<T> lists = new ArrayList<>();
            if(StrUtil.startWith(replace, ARRAY_FRONT_PREFIX)) {
                // json格式数组
                lists = JSONUtil.toList(value, clazz);
            }else {
                // Split pieces are added as Strings without conversion, whatever clazz is; only
                // the JSON branch converts elements to clazz.
                List<String> split = StrUtil.split(replace, DEFAULT_SPLIT);
                for (String s : split) {
                    lists.add((T)s);
                }
            }
            if(CollUtil.isEmpty(lists)) {
                addError(paramVerifyProperties.getErrorParameter(), errorCode);
            }
            return lists;
        }catch (Exception e){
             addError(paramVerifyProperties.getErrorParameter(), errorCode, e.getMessage(), null);
        }
        return null;
    }

    /**
     * 将body体の数据封装成list对象
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> List<T> getParameter(Class<T> clazz) {
        // The whole body is read instead of a named parameter, so a body of [1,2] with clazz
        // Integer yields a list of two Integers.
        String value = getBodyJson();
        if(StrUtil.isBlank(value)){
            addError(paramVerifyProperties.getMissingParameter(), errorCode);
            return null;
        }
        try{
            String replace = StrUtil.replace(value, " ", "");
            List<T> lists = new ArrayList<>();
            if(StrUtil.startWith(replace, ARRAY_FRONT_PREFIX)) {
                // json格式数组
                lists = JSONUtil.toList(value, clazz);
            }else {
                List<String> split = StrUtil.split(replace, DEFAULT_SPLIT);
                for (String s : split) {
                    lists.add((T)s);
                }
            }
            if(CollUtil.isEmpty(lists)) {
                addError(paramVerifyProperties.getErrorParameter(), errorCode);
            }
            return lists;
        }catch (Exception e){
            addError(paramVerifyProperties.getErrorParameter(), errorCode, e.getMessage(), null);
        }
        return null;
    }
}
