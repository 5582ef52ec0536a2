/*
 * Serializable view of a user account with its id, username, estado and roles; the roles are held
 * as a Set of ParametricaDTO entries.
 */
package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Set;

@Getter
@Setter
public class UsuarioResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String username;

    private String estado;

    private Set<ParametricaDTO> roles;
}
