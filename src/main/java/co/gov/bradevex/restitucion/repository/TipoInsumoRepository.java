/*
 * Reads tipo de insumo rows by estado, or by exact name and estado, through derived queries.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.TipoInsumo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TipoInsumoRepository extends JpaRepository<TipoInsumo, Integer> {

    List<TipoInsumo> findByEstado(String estado);
    
    /**
     * Exact, case-sensitive match on both fields; returns null when no row matches.
     */
    TipoInsumo findByNombreAndEstado(String nombre, String estado);
}
