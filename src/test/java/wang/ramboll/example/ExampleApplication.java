/*
 * Runs a Spring Boot host with one endpoint that returns a fresh User and one that echoes a posted
 * User, showing how the requested api version changes the JSON.
 */
package wang.ramboll.example;

import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The host's part. Kept outside wang.ramboll.extend.apiversion: scanning the library's package would
 * register its classes and skip the auto-configuration's beans.
 */
@SpringBootApplication
@RestController
public class ExampleApplication {
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @GetMapping("/user")
    public User getUser() {
        return new User();
    }

    @PostMapping("/user")
    public User postUser(@RequestBody User user) {
        return user;
    }

    public static class User {
        @Until(2.0)
        public String phone = "123";
        @Since(2.0)
        public String mobile = "456";
    }
}
