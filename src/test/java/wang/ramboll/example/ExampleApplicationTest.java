/*
 * Drives the example through MockMvc with the default version set to 2.0. It checks the echoed
 * header, the field chosen for a given, missing or non-numeric version, and reading a body. It
 * also checks that turning version control off leaves both fields written.
 */
package wang.ramboll.example;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = "wang.ramboll.apiversion.control.default-json-api-version=2.0")
@AutoConfigureMockMvc
class ExampleApplicationTest {
    @Autowired
    MockMvc mockMvc;

    @Test
    void writesTheRequestedVersion() throws Exception {
        // Version 1.0 is below both @Until(2.0) and @Since(2.0), so only phone is written.
        mockMvc.perform(get("/user").header("Api-Version", "1.0"))
                .andExpect(header().string("Api-Version", "1.0"))
                .andExpect(content().string("{\"phone\":\"123\"}"));
    }

    @Test
    void missingOrNonNumericVersionGivesTheDefault() throws Exception {
        mockMvc.perform(get("/user")).andExpect(content().string("{\"mobile\":\"456\"}"));
        mockMvc.perform(get("/user").header("Api-Version", "two")).andExpect(content().string("{\"mobile\":\"456\"}"));
    }

    @Test
    void readsTheBody() throws Exception {
        // The request has no header, so both reading and writing use 2.0 and mobile round-trips.
        mockMvc.perform(post("/user").contentType("application/json").content("{\"mobile\":\"9\"}"))
                .andExpect(content().string("{\"mobile\":\"9\"}"));
    }

    @Nested
    @TestPropertySource(properties = "wang.ramboll.apiversion.control.use-json-api-version-control=false")
    class WithoutVersionControl {
        @Autowired
        MockMvc mockMvc;

        @Test
        void keepsJackson() throws Exception {
            mockMvc.perform(get("/user")).andExpect(content().string("{\"phone\":\"123\",\"mobile\":\"456\"}"));
        }
    }
}
