package co.gov.bradevex.restitucion.repository.security;

import co.gov.bradevex.restitucion.entity.security.Usuario;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * findByUsername returns an empty Optional when no user matches. It throws if two users share the
 * username.
 */
@Repository
public interface UsuarioRepository extends JpaRepository<Usuario, Long> {

	/**
	 * Consultar usuario por el nombre de usuario
	 * 
	 * @param username
	 * @return
	 */
	Optional<Usuario> findByUsername(String username);

}
