/*
 * Lists provider types with a given estado, through a derived query keyed on Integer ids.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.TipoProveedor;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TipoProveedorRepository extends JpaRepository<TipoProveedor, Integer> {

    /**
     * Plain string comparison on estado; returns an empty list when nothing matches.
     */
    List<TipoProveedor> findByEstado(String estado);
}
