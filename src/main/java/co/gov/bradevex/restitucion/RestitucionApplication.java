/*
 * Starts the Spring Boot application; the annotation turns on component scanning and
 * auto-configuration from this package downward.
 */
package co.gov.bradevex.restitucion;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class RestitucionApplication {

    public static void main(String[] args) {
        SpringApplication.run(RestitucionApplication.class, args);
    }
}
