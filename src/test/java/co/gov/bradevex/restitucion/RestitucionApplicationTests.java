package co.gov.bradevex.restitucion;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class RestitucionApplicationTests {

    @Test
    void contextLoads() {
    }
}
