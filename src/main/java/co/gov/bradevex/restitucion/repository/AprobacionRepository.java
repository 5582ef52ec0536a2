/*
 * Data access for Aprobacion. The derived finder follows the validacion association to its id and
 * expects at most one approval per validacion.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Aprobacion;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AprobacionRepository extends JpaRepository<Aprobacion, Long> {
    Optional<Aprobacion> findByValidacion_Id(Long validacionId);
}
