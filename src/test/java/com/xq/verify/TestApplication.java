package com.xq.verify;

import com.xq.verify.annotation.ParamValidate;
import com.xq.verify.support.AbstractFromValidatorImpl;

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

    @Component
    @Scope("prototype")
    public static class NameValidator extends AbstractFromValidatorImpl {
        @Override
        protected void validate() {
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
            String rule = request.getParameter("rule");
            if ("required".equals(rule)) {
                validateRequired("v", "v.required");
            } else if ("requiredWithParams".equals(rule)) {
                validateRequired("v", "v.required", "p1", "p2");
            } else if ("integer".equals(rule)) {
                validateInteger("v", "v.integer");
            } else if ("long".equals(rule)) {
                validateLong("v", "v.long");
            } else if ("length".equals(rule)) {
                validateStringLength("v", 2, 5, "v.length");
            } else if ("lengthIfPresent".equals(rule)) {
                validateStringLengthIsNotNull("v", 2, 5, "v.length");
            } else if ("list".equals(rule)) {
                validateList("v", "v.list");
            } else if ("fieldList".equals(rule)) {
                addError("list", String.valueOf(getParameter("v", Integer.class)));
            } else if ("bodyList".equals(rule)) {
                addError("list", String.valueOf(getParameter(Integer.class)));
            } else if ("value".equals(rule)) {
                addError("value", getParameter("v"));
            } else if ("addError".equals(rule)) {
                addError("c", "m");
            } else if ("addErrorParams".equals(rule)) {
                addError("c", "e", new String[]{"p1", "p2"});
            } else if ("addErrorMsg".equals(rule)) {
                addError("c", "e", "detail", new String[]{"p1"});
            }
        }
    }

    @RestController
    public static class RestApi {

        @PostMapping("/rest/person")
        @ParamValidate({NameValidator.class, AgeValidator.class})
        public String person() {
            return "saved";
        }

        @PostMapping("/rest/body")
        @ParamValidate({NameValidator.class, AgeValidator.class})
        public String body(@RequestBody Map<String, Object> body) {
            return body.get("name") + " " + body.get("age");
        }

        @PostMapping("/rest/rule")
        @ParamValidate(RuleValidator.class)
        public String rule() {
            return "passed";
        }
    }

    @Controller
    public static class Pages {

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

        private String status;

        private String text;

        private String key;

        private String[] args;

        private String detail;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String[] getArgs() {
            return args;
        }

        public void setArgs(String[] args) {
            this.args = args;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
