/*
 * Plain CRUD access to InsumoCertificacion entities through the inherited JpaRepository methods,
 * with no custom queries.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.InsumoCertificacion;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InsumoCertificacionRepository extends JpaRepository<InsumoCertificacion, Long> {

}
