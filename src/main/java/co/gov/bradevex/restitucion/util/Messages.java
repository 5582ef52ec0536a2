package co.gov.bradevex.restitucion.util;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Resuelve los textos de messages.properties. Los textos se devuelven tal como están escritos, sin
 * formatear, de modo que los marcadores como {1} los reemplaza quien llama. Una clave que no existe
 * se devuelve a sí misma.
 */
@Component
public class Messages {

    private final MessageSource messageSource;

    public Messages(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public String getKey(String key) {
        return messageSource.getMessage(key, null, key, LocaleContextHolder.getLocale());
    }
}
