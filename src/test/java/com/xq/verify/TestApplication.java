/*
 * Provides the controllers and validators the tests drive. Two simple validators record their
 * names in RUNS and then check one field; a third runs whichever helper the query parameter rule
 * names. Endpoints differ in controller type and return type, so the tests can see where a failure
 * becomes JSON text, a filled TestResponse or an exception.
 */
package com.xq.verify;

import com.xq.verify.annotation.ParamValidate;
import com.xq.verify.support.AbstractFromValidatorImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Application that uses the library as a caller would: it gets the aspect by auto-configuration.
 */
@SpringBootApplication
public class TestApplication {

    /**
     * Names of the validators that ran, in order.
     */
    public static final List<String> RUNS = new CopyOnWriteArrayList<>();

    /**
     * Prototype scope makes Spring build a new instance on each lookup, so request-bound state is
     * not shared between lookups.
     */
    @Component
    @Scope("prototype")
    public static class NameValidator extends AbstractFromValidatorImpl {
        @Override
        protected void validate() {
            // Recording before validating means a failing validator still shows in RUNS, while one
            // listed after it does not.
            RUNS.add("name");
            validateRequired("name", "name.required");
        }
    }

    @Component
    @Scope("prototype")
    public static class AgeValidator extends AbstractFromValidatorImpl {
        @Override
        protected void validate() {
            RUNS.add("age");
            // The tests expect a missing age to fail as missing and a non-integer one as invalid.
            validateInteger("age", "age.invalid");
        }
    }

    /**
     * Runs the helper named by the query parameter "rule" on the field "v". Values that a helper
     * reads are put into an error's message, so that the reply shows them.
     */
    @Component
    @Scope("prototype")
    public static class RuleValidator extends AbstractFromValidatorImpl {
        @Override
        protected void validate() {
            // The rule is read from the request field inherited from the base class, so a query or
            // form parameter selects the helper.
            switch (request.getParameter("rule")) {
                case "required": validateRequired("v", "v.required"); break;
                case "requiredWithParams": validateRequired("v", "v.required", "p1", "p2"); break;
                case "integer": validateInteger("v", "v.integer"); break;
                case "long": validateLong("v", "v.long"); break;
                case "length": validateStringLength("v", 2, 5, "v.length"); break;
                case "lengthIfPresent": validateStringLengthIsNotNull("v", 2, 5, "v.length"); break;
                case "list": validateList("v", "v.list"); break;
                // The tests expect both a JSON array and a comma list in v to print as a bracketed
                // list; for example 3,4 gives [3, 4].
                case "fieldList": addError("list", String.valueOf(getParameter("v", Integer.class))); break;
                // Without a field name the whole JSON body is read; a body of [5, 6] prints as [5,
                // 6].
                case "bodyList": addError("list", String.valueOf(getParameter(Integer.class))); break;
                // The tests expect v to come from the JSON body when it is absent from the
                // parameters, and a JSON null to give an empty message.
                case "value": addError("value", getParameter("v")); break;
                // These three forms take a code and a key, then optional parameters and detail
                // text; the tests check which reply properties each one fills.
                case "addError": addError("c", "m"); break;
                case "addErrorParams": addError("c", "e", new String[]{"p1", "p2"}); break;
                case "addErrorMsg": addError("c", "e", "detail", new String[]{"p1"}); break;
                // An unknown rule adds no error, so the guarded method runs and returns passed.
                default: break;
            }
        }
    }

    @RestController
    public static class RestApi {

        /**
         * The annotation's order is the order the tests see in RUNS.
         */
        @PostMapping("/rest/person")
        @ParamValidate({NameValidator.class, AgeValidator.class})
        public String person() {
            return "saved";
        }

        @PostMapping("/rest/body")
        @ParamValidate({NameValidator.class, AgeValidator.class})
        public String body(@RequestBody Map<String, Object> body) {
            // Reads the body after both validators have read it.
            return body.get("name") + " " + body.get("age");
        }

        @PostMapping("/rest/rule")
        @ParamValidate(RuleValidator.class)
        public String rule() {
            return "passed";
        }

        /**
         * A Map return cannot hold the failure's JSON text, so a failed check surfaces here as an
         * exception.
         */
        @GetMapping("/rest/map")
        @ParamValidate(NameValidator.class)
        public Map<String, Object> map() {
            return new HashMap<>();
        }
    }

    @Controller
    public static class Pages {

        /**
         * A plain Controller with ResponseBody that returns the configured response class, so a
         * failure arrives as a filled TestResponse.
         */
        @GetMapping("/page/response")
        @ParamValidate(RuleValidator.class)
        @ResponseBody
        public TestResponse response() {
            return new TestResponse();
        }

        @GetMapping("/page/text")
        @ParamValidate(NameValidator.class)
        @ResponseBody
        public String text() {
            return "text";
        }

        @GetMapping("/page/view")
        @ParamValidate(NameValidator.class)
        public String view() {
            return "view";
        }
    }

    /**
     * The configured response class, with other property names than ResponseBean's.
     */
    public static class TestResponse {
        /**
         * Public fields let Jackson write them without getters.
         */
        public String status;
        public String text;
        public String key;
        public String[] args;
        public String detail;
    }
}
