package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Contact data of a user, whether a provider or a funcionario.
 */
@Getter
@Setter
public class DatosUsuarioDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String nombreCompleto;

    private String correoElectronico;
}
