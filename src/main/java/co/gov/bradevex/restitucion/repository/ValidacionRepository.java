/*
 * Spring Data JPA repository for Validacion entities that also accepts Specification filters, with
 * lookups by provider, by a set of states with paging, and a projection of provider and user
 * pairs.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Validacion;
import co.gov.bradevex.restitucion.models.enums.EstadoValidacionEnum;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface ValidacionRepository extends JpaRepository<Validacion, Long>, JpaSpecificationExecutor<Validacion> {

	/**
	 * The underscore fixes the property path as proveedor.id. More than one validation for the
	 * same provider makes this Optional lookup throw.
	 */
	Optional<Validacion> findByProveedor_Id(Long id);
	
	Page<Validacion> findByEstadoValidacionIn(List<EstadoValidacionEnum> estadoValidacion,Pageable pageable);

	/**
	 * Each array holds the provider id at index 0 and the user id at index 1. DISTINCT applies to
	 * the pair, so a provider repeats once per distinct user.
	 */
	@Query("SELECT DISTINCT v.proveedor.id, v.usuario.id FROM Validacion v")
    List<Object[]> findAllProveedorIdsAndUserIds();
	
}
