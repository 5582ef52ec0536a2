/*
 * Reads the action history of validations in chronological order.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.HistorialAccion;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface HistorialAccionRepository extends JpaRepository<HistorialAccion, Long> {
    List<HistorialAccion> findByValidacionIdOrderByFechaAccionAsc(Long validacionId);

    /**
     * Navigates validacion.proveedor.id, so one list gathers the actions from every validacion of
     * a supplier, oldest first.
     */
    @Query("SELECT ha FROM HistorialAccion ha " +
            "WHERE ha.validacion.proveedor.id = :proveedorId " +
            "ORDER BY ha.fechaAccion ASC")
    List<HistorialAccion> findByValidacionProveedorIdOrderByFechaAccionAsc(@Param("proveedorId") Long proveedorId);
}
