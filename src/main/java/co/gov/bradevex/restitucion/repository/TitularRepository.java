/*
 * Checks and fetches titulares by their cub number or document through derived queries.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Titular;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TitularRepository extends JpaRepository<Titular, Long> {

    /**
     * Runs an existence check on cub without loading the entity.
     */
    boolean existsByCub(Long cub);

    boolean existsByDocumento(String documento);

    /**
     * Empty Optional when no titular has this cub; throws if several do.
     */
    Optional<Titular> findByCub(Long cub);
}
