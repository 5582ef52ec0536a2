/*
 * Data access for DepartamentoEntity. The specification executor lets callers filter with criteria
 * built at runtime, in addition to the standard CRUD methods.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.DepartamentoEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

@Repository
public interface DepartamentoRepository extends JpaRepository<DepartamentoEntity, Long>,
        JpaSpecificationExecutor<DepartamentoEntity> {

}
