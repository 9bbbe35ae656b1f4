/*
 * Intercepts methods annotated with ParamValidate, runs each listed validator bean against the
 * current request before the method body, and stops at the first failure. A failure's ResponseBean
 * becomes an instance of the configured response class when the method returns exactly that class,
 * JSON text for string-compatible REST handlers, or a RuntimeException otherwise. With no failure,
 * the method runs normally through proceed.
 */
package com.xq.verify;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.json.JSONUtil;

import com.xq.common.ResponseBean;
import com.xq.config.ParamVerifyProperties;
import com.xq.verify.annotation.ParamValidate;
import com.xq.verify.support.AbstractFromValidatorImpl;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 表单验证切面
 */
@Aspect
public class ParamValidateAspect {

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Spring injects a proxy that resolves to the request bound to the current thread, so this
     * singleton aspect still sees each call's own request.
     */
    @Autowired
    private HttpServletRequest httpServletRequest;

    @Autowired
    private ParamVerifyProperties paramVerifyProperties;


    @Around("@annotation(com.xq.verify.annotation.ParamValidate)")
    @Order(1)
    public Object paramValidate(ProceedingJoinPoint pjp) throws Throwable{
        // 切方法
        MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
        Method method = methodSignature.getMethod();
        ParamValidate paramValidate = method.getAnnotation(ParamValidate.class);
        // 获取注解中配置的验证器类
        Class<? extends AbstractFromValidatorImpl>[] validators = paramValidate.value();
        for(Class<? extends AbstractFromValidatorImpl> validatorClass : validators) {
            // Validators are looked up as Spring beans, so each listed class must be registered in
            // the context; otherwise getBean throws and the handler never runs.
            AbstractFromValidatorImpl fromValidatorImpl = applicationContext.getBean(validatorClass);
            // 调用validators中的具体验证实现方法
            ResponseBean responseBean = fromValidatorImpl.check(httpServletRequest);
            // A null result means this validator passed and the loop moves on, so validators run
            // in the order listed and only the first failure is reported.
            if(null != responseBean) {
                // 方法返回类型为配置的响应类时, 转换为该类实例返回
                if(Class.forName(paramVerifyProperties.getResponseClass()).equals(method.getReturnType())) {
                    // The return type must equal the configured class exactly; a subclass or
                    // supertype falls through to the JSON branch.
                    return toBean(responseBean);
                } else {
                    // For other return types, the failure is returned as JSON text only for
                    // RestController methods whose return type can hold a String, or ResponseBody
                    // methods returning String. Any other method gets a RuntimeException.
                    boolean isSatisfy = (method.getDeclaringClass().isAnnotationPresent(RestController.class)
                            && method.getReturnType().isAssignableFrom(String.class)) ||
                            (method.isAnnotationPresent(ResponseBody.class) && String.class.equals(method.getReturnType()));
                    if(isSatisfy){
                        // Example: a RestController method declared to return Object or String
                        // gets the failure as a JSON string, while one returning some other object
                        // type throws below.
                        return JSONUtil.toJsonStr(responseBean);
                    } else {
                        throw new RuntimeException("\u8868\u5355\u9a8c\u8bc1\u5931\u8d25");
                    }
                }
            }
        }
        // Reached only when every validator returned null, including when the annotation lists
        // none.
        return pjp.proceed();
    }

    /**
     * 将responseBean响应属性赋值给responseClass实例对象内同样属性
     * @param responseBean 验证失败的响应
     * @return 配置的响应类实例
     */
    private Object toBean(ResponseBean responseBean) {
        String responseClass = paramVerifyProperties.getResponseClass();
        Object obj = ReflectUtil.newInstance(responseClass);
        CopyOptions copyOptions = new CopyOptions();
        // Keys are ResponseBean property names and values are the target class's names for them,
        // so a configured code of status makes ResponseBean.code land in the target's status
        // property.
        HashMap<String,String> fieldMapping = new HashMap<>();
        // 字段之间的映射
        fieldMapping.put("code", paramVerifyProperties.getCode());
        fieldMapping.put("message", paramVerifyProperties.getMessage());
        fieldMapping.put("errorCode", paramVerifyProperties.getErrorCode());
        fieldMapping.put("errorParam", paramVerifyProperties.getErrorParam());
        fieldMapping.put("errorMsg", paramVerifyProperties.getErrorMsg());
        copyOptions.setFieldMapping(fieldMapping);
        BeanUtil.copyProperties(responseBean, obj, copyOptions);
        return obj;
    }

}
