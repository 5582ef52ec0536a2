package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * A provider's answer to one question. respuestaBool holds the yes/no answer and respuesta the
 * free text; either may be null.
 */
@Getter
@Setter
public class RespuestaPreguntaProveedorInDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long preguntaId;

    private Boolean respuestaBool;

    private String respuesta;
}
