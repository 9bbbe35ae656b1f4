package com.xq.verify.annotation;

import com.xq.verify.support.AbstractFromValidatorImpl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数验证注解<br/>
 * The method runs only when every listed validator passes, in the listed order.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ParamValidate {

    /**
     * Validator classes, each registered as a Spring bean.
     */
    Class<? extends AbstractFromValidatorImpl>[] value();
}
