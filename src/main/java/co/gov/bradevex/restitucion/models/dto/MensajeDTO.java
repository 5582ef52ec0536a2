package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.enums.SeverityEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.io.Serializable;

/**
 * Message returned with a service response: its severity, a short summary and the detail text.
 */
@Getter
@AllArgsConstructor
public class MensajeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private SeverityEnum severity;

    private String summary;

    private String detail;
}
