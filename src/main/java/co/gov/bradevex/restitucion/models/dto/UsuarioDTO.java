package co.gov.bradevex.restitucion.models.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * Input for registering a funcionario user. usuario becomes the username; roles are matched by
 * nombre and may be empty but not null.
 */
@Getter
@Setter
public class UsuarioDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @NotBlank
    private String usuario;

    private String nombreFuncionario;

    @NotBlank
    private String correoElectronico;

    private String numeroDocumento;

    @NotNull
    private List<ParametricaDTO> roles;
}
