/*
 * Describes one history action: its kind, state, comment and user, and optionally the validation,
 * document or approval it concerns; null fields are left out of JSON.
 */
package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.models.enums.AccionEnum;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HistorialAccionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String comentario;

    private String estadoAccion;

    private AccionEnum accion;

    private ValidacionDTO validacion;

    private DocumentoDTO documento;

    private AprobacionDTO aprobacion;

    /**
     * Holds the user entity itself, not a DTO.
     */
    private Usuario usuario;

    private Date fechaAccion;

    /**
     * Jackson reads this from incoming JSON but never writes it to responses.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Date createAt;
}
