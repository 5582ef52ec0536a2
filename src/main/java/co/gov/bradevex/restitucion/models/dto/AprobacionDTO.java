/*
 * Holds one approval: an id, a comment that validation requires to be non-blank, and a required
 * approval state.
 */
package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.enums.EstadoAprobacionEnum;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class AprobacionDTO implements Serializable {

    private Long id;

    @NotBlank
    private String comentario;

    @NotNull
    private EstadoAprobacionEnum estadoAprobacion;

    /**
     * Jackson accepts this from incoming JSON but never writes it out, and it is transient, so
     * Java serialization drops it.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private transient ValidacionDTO validacion;

    private static final long serialVersionUID = 1L;

}
