package co.gov.bradevex.restitucion.repository.security;

import co.gov.bradevex.restitucion.entity.security.Rol;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * nombre and estado are matched exactly as given. findAllByEstadoOrderById returns roles in
 * ascending id order.
 */
@Repository
public interface RolRepository extends JpaRepository<Rol, Long> {

	/**
	 * Consultar rol por el nombre
	 * @param nombre
	 * @return
	 */
	Optional<Rol> findByNombre(String nombre);

	/**
	 * Consultar todos los roles por estado
	 * @param estado
	 * @return
	 */
	List<Rol> findAllByEstadoOrderById(String estado);
}
