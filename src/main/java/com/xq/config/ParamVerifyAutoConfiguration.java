package com.xq.config;

import com.xq.verify.ParamValidateAspect;
import com.xq.verify.support.RepeatableBodyFilter;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 参数验证自动配置<br/>
 * Binds the param-verify settings and registers the validation aspect, and the filter that lets
 * its validators read a request body that the controller reads too.
 */
@Configuration
@EnableConfigurationProperties(ParamVerifyProperties.class)
public class ParamVerifyAutoConfiguration {

    @Bean
    public ParamValidateAspect paramValidateAspect() {
        return new ParamValidateAspect();
    }

    @Bean
    public RepeatableBodyFilter repeatableBodyFilter() {
        return new RepeatableBodyFilter();
    }
}
