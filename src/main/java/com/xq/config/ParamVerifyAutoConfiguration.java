package com.xq.config;

import com.xq.verify.ParamValidateAspect;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 参数验证自动配置<br/>
 * Binds the param-verify settings and registers the validation aspect in the application.
 */
@Configuration
@EnableConfigurationProperties(ParamVerifyProperties.class)
public class ParamVerifyAutoConfiguration {

    @Bean
    public ParamValidateAspect paramValidateAspect() {
        return new ParamValidateAspect();
    }
}
