/*
 * Handles supplier documents: lookups scoped to one proveedor id, checks by estado and tipo, and a
 * bulk update that retires a supplier's active documents of one type.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Documento;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface DocumentoRepository extends JpaRepository<Documento, Long> {

    Optional<Documento> findByIdAndProveedorId(Long documentoId, Long proveedorId);
    List<Documento> findByProveedorId(Long proveedorId);
    Optional<Documento> findByProveedorIdAndNombreArchivo(Long proveedorId, String nombre);
    List<Documento> findByProveedorIdAndTipoAndEstado(Long proveedorId, String tipo, String estado);

    /**
     * Changes only rows that are still ACTIVO to INACTIVO and returns how many changed, which is 0
     * when none were active. As a bulk JPQL update it bypasses the persistence context, so
     * Documento entities already loaded keep their old estado.
     */
    @Modifying
    @Transactional
    @Query("UPDATE Documento d SET d.estado = 'INACTIVO' " +
            "WHERE d.proveedor.id = :proveedorId AND d.tipo = :tipoDocumento AND d.estado = 'ACTIVO'")
    int inactivarDocumentosPorProveedorYTipo(@Param("proveedorId") Long proveedorId, @Param("tipoDocumento") String tipoDocumento);

    boolean existsByProveedorIdAndEstadoAndTipo(Long proveedorId, String estado, String tipo);
    /**
     * Returns one supplier's documents that have the given estado and a tipo equal to any value in
     * the list.
     */
    List<Documento> findByProveedorIdAndEstadoAndTipoIn(Long proveedorId, String validado, List<String> certificacionDocs);
}
