package com.xq.example;

import com.xq.verify.annotation.ParamValidate;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PersonController {

    /**
     * Runs only when PersonValidator passes; otherwise the failure comes back as JSON text.
     */
    @PostMapping("/person")
    @ParamValidate(PersonValidator.class)
    public String save(@RequestBody Map<String, Object> person) {
        return "saved " + person.get("name") + " with tags " + person.get("tags");
    }
}
