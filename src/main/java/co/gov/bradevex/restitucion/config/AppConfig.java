/*
 * Registers a shared ModelMapper bean, and a registry post-processor that deletes the
 * jobRegistryBeanPostProcessor bean definition before that bean is created.
 */
package co.gov.bradevex.restitucion.config;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppConfig {

    @Bean
    ModelMapper modelMapper() {
        return new ModelMapper();
    }

    /**
     * Elimina la definición del bean jobRegistryBeanPostProcessor
     */
    @Bean
    static BeanDefinitionRegistryPostProcessor jobRegistryBeanPostProcessorRemover() {
        // Static so Spring can run it before instantiating this class. removeBeanDefinition throws
        // NoSuchBeanDefinitionException when no bean of that name is defined.
        return registry -> registry.removeBeanDefinition("jobRegistryBeanPostProcessor");
    }

}
