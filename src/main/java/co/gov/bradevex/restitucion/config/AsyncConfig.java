/*
 * Switches on Spring's handling of @Async methods and declares no beans.
 */
package co.gov.bradevex.restitucion.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync 
public class AsyncConfig {

}
