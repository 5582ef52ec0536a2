package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A funcionario together with its user account. estado and roles come from the account and stay
 * null when no account is linked.
 */
@Getter
@Setter
public class UsuarioFuncionarioResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long funcionarioId;

    private String nombreFuncionario;

    private String numeroDocumento;

    private String correoElectronico;

    private LocalDateTime fechaCreacion;

    private LocalDateTime fechaActualizacion;

    private String usuarioCreacion;

    private String nombreUsuario;

    private Long usuarioId;

    private String estado;

    private List<ParametricaDTO> roles;
}
