/*
 * Reads measurement units filtered by estado, through a derived query keyed on Integer ids.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Unidad;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UnidadRepository extends JpaRepository<Unidad, Integer> {

    /**
     * Exact string match on estado; returns an empty list when no unit has it.
     */
    List<Unidad> findByEstado(String estado);
}
