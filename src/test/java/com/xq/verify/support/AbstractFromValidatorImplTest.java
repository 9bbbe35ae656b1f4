/*
 * Exercises each validation helper through /rest/rule, where rule picks the helper and v carries
 * the value. passes expects the guarded method's own text, fails expects a JSON reply with the
 * given code, and both return the result so a test can chain more checks on the reply.
 */
package com.xq.verify.support;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The helpers, through the guarded endpoint /rest/rule of the test application.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class AbstractFromValidatorImplTest {

    /**
     * Default codes from the properties: one for a missing field, one for an invalid field.
     */
    private static final String MISSING = "MISSING_PARAMETER";

    private static final String ERROR = "ERROR_PARAMETER";

    @Autowired
    private MockMvc mockMvc;

    private MockHttpServletRequestBuilder rule(String rule, String value) {
        MockHttpServletRequestBuilder builder = post("/rest/rule").param("rule", rule);
        // A null value leaves v out entirely, which is how these tests send a missing field.
        return value == null ? builder : builder.param("v", value);
    }

    private ResultActions passes(String rule, String value) throws Exception {
        return mockMvc.perform(rule(rule, value)).andExpect(content().string("passed"));
    }

    private ResultActions fails(String rule, String value, String code) throws Exception {
        return mockMvc.perform(rule(rule, value)).andExpect(jsonPath("$.code").value(code));
    }

    @Test
    void required() throws Exception {
        passes("required", "x");
        // A blank string counts as missing, and a failure without parameters leaves errorParam out
        // of the reply.
        fails("required", " ", MISSING)
                .andExpect(jsonPath("$.message").value("v.required"))
                .andExpect(jsonPath("$.errorParam").doesNotExist());
        // Extra arguments after the key become errorParam, in order, and errorCode holds the key.
        fails("requiredWithParams", null, MISSING)
                .andExpect(jsonPath("$.errorCode").value("v.required"))
                .andExpect(jsonPath("$.errorParam[1]").value("p2"));
    }

    @Test
    void integerAndLong() throws Exception {
        passes("integer", "-12");
        fails("integer", null, MISSING);
        // The rejected value appears in errorMsg.
        fails("integer", "12a", ERROR).andExpect(jsonPath("$.errorMsg", containsString("12a")));
        // 2147483648 is one above Integer.MAX_VALUE, so it passes only as a long;
        // 9223372036854775808 is one above Long.MAX_VALUE and fails.
        passes("long", "2147483648");
        fails("long", null, MISSING);
        fails("long", "9223372036854775808", ERROR);
    }

    @Test
    void lengthBoundsAreInclusive() throws Exception {
        // Bounds 2 and 5 are both allowed: lengths 2 and 5 pass, while 1 and 6 fail.
        passes("length", "ab");
        passes("length", "abcde");
        fails("length", "a", ERROR);
        fails("length", "abcdef", ERROR).andExpect(jsonPath("$.errorCode").value("v.length"));
        fails("length", null, MISSING);
        // The IfPresent form skips an absent field but still checks a present one.
        passes("lengthIfPresent", null);
        fails("lengthIfPresent", "abcdef", ERROR);
    }

    @Test
    void lists() throws Exception {
        // A JSON array and a comma list with spaces both pass, while an empty array fails as
        // invalid.
        passes("list", "[\"a\",\"b\"]");
        passes("list", " a , b ");
        fails("list", "[]", ERROR);
        fails("list", null, MISSING);
        // The code here is the addError code list, and the message shows the parsed values: 3,4
        // becomes [3, 4], so the comma form is split into integers.
        fails("fieldList", "[1, 2]", "list").andExpect(jsonPath("$.message").value("[1, 2]"));
        fails("fieldList", "3,4", "list").andExpect(jsonPath("$.message").value("[3, 4]"));
        // With no field name the helper reads the list from the JSON body.
        mockMvc.perform(rule("bodyList", null).contentType(MediaType.APPLICATION_JSON).content("[5, 6]"))
                .andExpect(jsonPath("$.message").value("[5, 6]"));
    }

    @Test
    void fieldFallsBackToJsonBody() throws Exception {
        // v is absent from the parameters, so it is read from the JSON body; a null there gives an
        // empty message.
        mockMvc.perform(rule("value", null).contentType(MediaType.APPLICATION_JSON).content("{\"v\":12}"))
                .andExpect(jsonPath("$.message").value("12"));
        mockMvc.perform(rule("value", null).contentType(MediaType.APPLICATION_JSON).content("{\"v\":null}"))
                .andExpect(jsonPath("$.message").value(""));
        // When v is both a parameter and a body field, the parameter wins.
        mockMvc.perform(rule("value", "query").contentType(MediaType.APPLICATION_JSON).content("{\"v\":\"body\"}"))
                .andExpect(jsonPath("$.message").value("query"));
    }

    @Test
    void addErrorForms() throws Exception {
        // Two-argument form: the second argument fills both message and errorCode, and errorMsg
        // stays absent.
        fails("addError", null, "c")
                .andExpect(jsonPath("$.message").value("m"))
                .andExpect(jsonPath("$.errorCode").value("m"))
                .andExpect(jsonPath("$.errorMsg").doesNotExist());
        fails("addErrorParams", null, "c")
                .andExpect(jsonPath("$.message").value("e"))
                .andExpect(jsonPath("$.errorCode").value("e"))
                .andExpect(jsonPath("$.errorParam[0]").value("p1"))
                .andExpect(jsonPath("$.errorParam[1]").value("p2"));
        // Four-argument form: the third argument lands in errorMsg and the array in errorParam.
        fails("addErrorMsg", null, "c")
                .andExpect(jsonPath("$.errorMsg").value("detail"))
                .andExpect(jsonPath("$.errorParam[0]").value("p1"));
    }
}
