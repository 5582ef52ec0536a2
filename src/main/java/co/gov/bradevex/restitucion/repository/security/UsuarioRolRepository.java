package co.gov.bradevex.restitucion.repository.security;

import co.gov.bradevex.restitucion.entity.security.UsuarioRolConfirmacion;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * At most one confirmation row is expected per user. A second row makes findByUsuarioId throw.
 */
@Repository
public interface UsuarioRolRepository extends JpaRepository<UsuarioRolConfirmacion, Long> {

	/**
	 * Consultar el rol de confirmación de un usuario
	 * 
	 * @param usuarioId
	 * @return
	 */
	Optional<UsuarioRolConfirmacion> findByUsuarioId(Long usuarioId);
}
