package co.gov.bradevex.restitucion;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

class RestitucionApplicationTests extends IntegrationTest {

    @Test
    void startsAndSignsInTheSeededUserOnly() throws Exception {
        mvc.perform(get("/api/preguntas").with(httpBasic("admin", "Restitucion2026"))).andExpect(status().isOk());
        mvc.perform(get("/api/preguntas").with(httpBasic("admin", "otra"))).andExpect(status().isUnauthorized());
    }
}
