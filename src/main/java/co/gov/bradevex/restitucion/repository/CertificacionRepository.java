/*
 * Data access for Certificacion, plus a check for whether any certification already has a given
 * tipo.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Certificacion;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CertificacionRepository extends JpaRepository<Certificacion, Long> {

    boolean existsByTipo(String tipo);
}
