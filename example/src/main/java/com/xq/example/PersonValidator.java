package com.xq.example;

import com.xq.verify.support.AbstractFromValidatorImpl;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Checks a person: a required name, an integer age and a list of tags.
 */
@Component
@Scope("prototype")
public class PersonValidator extends AbstractFromValidatorImpl {

    @Override
    protected void validate() {
        validateRequired("name", "name.required");
        validateInteger("age", "age.invalid");
        validateList("tags", "tags.invalid");
    }
}
