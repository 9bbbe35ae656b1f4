/*
 * Drives the validation aspect end to end through the test application's controllers. MockMvc
 * makes most calls, and a real server on a random port takes the form post. Each test starts with
 * an empty RUNS list, so it can assert which validators ran and in what order.
 */
package com.xq.verify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.NestedServletException;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class ParamValidateAspectTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private TestRestTemplate restTemplate;

    @BeforeEach
    void clearRuns() {
        // RUNS is static and shared by all tests, so without clearing it one test's validator
        // names would leak into the next test's assertion.
        TestApplication.RUNS.clear();
    }

    @Test
    void methodRunsWhenEveryValidatorPassesInOrder() throws Exception {
        mockMvc.perform(post("/rest/person").param("name", "Ann").param("age", "30"))
                .andExpect(content().string("saved"));
        // Both checks passed, so both validators ran, NameValidator before AgeValidator, as the
        // annotation lists them.
        assertEquals(Arrays.asList("name", "age"), TestApplication.RUNS);
    }

    @Test
    void firstFailureEndsTheCallAsJsonTextOfARestController() throws Exception {
        // With no name, NameValidator fails with MISSING_PARAMETER, and both message and errorCode
        // carry the key it passed.
        mockMvc.perform(post("/rest/person").param("age", "30"))
                .andExpect(jsonPath("$.code").value("MISSING_PARAMETER"))
                .andExpect(jsonPath("$.message").value("name.required"))
                .andExpect(jsonPath("$.errorCode").value("name.required"));
        // AgeValidator never ran: the first failure ends the chain.
        assertEquals(Collections.singletonList("name"), TestApplication.RUNS);
    }

    @Test
    void responseClassMethodGetsMappedInstance() throws Exception {
        // The reply is a TestResponse holding the failure's code, its key twice, its parameters
        // and its detail text, under the names TestResponse declares.
        mockMvc.perform(get("/page/response").param("rule", "addErrorMsg"))
                .andExpect(jsonPath("$.status").value("c"))
                .andExpect(jsonPath("$.text").value("e"))
                .andExpect(jsonPath("$.key").value("e"))
                .andExpect(jsonPath("$.args[0]").value("p1"))
                .andExpect(jsonPath("$.detail").value("detail"));
    }

    @Test
    void methodGetsJsonTextOnlyWhereItCanReturnAString() throws Exception {
        // /page/text returns a String with ResponseBody, so the failure still comes back as JSON
        // text even though Pages is a plain Controller.
        mockMvc.perform(get("/page/text"))
                .andExpect(jsonPath("$.code").value("MISSING_PARAMETER"));
        // A view name and a Map cannot carry the JSON text, so the failure escapes as an exception
        // that the servlet layer wraps.
        for (String path : Arrays.asList("/page/view", "/rest/map")) {
            NestedServletException thrown = assertThrows(NestedServletException.class,
                    () -> mockMvc.perform(get(path)));
            // The cause is the validation failure, and its message must equal this fixed text.
            assertEquals("\u8868\u5355\u9a8c\u8bc1\u5931\u8d25", thrown.getCause().getMessage());
        }
    }

    @Test
    void jsonBodyIsReadByEveryValidatorAndStillByTheMethod() throws Exception {
        // Both validators read name and age from the JSON body and the controller binds the same
        // body afterwards; the reply proves the body was still readable.
        mockMvc.perform(post("/rest/body").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Ann\",\"age\":30}"))
                .andExpect(content().string("Ann 30"));
        assertEquals(Arrays.asList("name", "age"), TestApplication.RUNS);
    }

    @Test
    void formPostOnARealServerIsValidated() {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("name", "Ann");
        form.add("age", "30");
        // On a real container the form fields travel in the body, so this checks that the
        // validators still see them and the method runs.
        assertEquals("saved", restTemplate.postForObject("/rest/person", form, String.class));
    }
}
