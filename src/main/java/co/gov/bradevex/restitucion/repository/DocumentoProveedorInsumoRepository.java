/*
 * Looks up documents attached to a proveedor insumo by id, by file name, or by tipo and estado;
 * each method is limited to a single proveedorInsumoId.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.DocumentoProveedorInsumo;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DocumentoProveedorInsumoRepository extends JpaRepository<DocumentoProveedorInsumo, Long> {

    Optional<DocumentoProveedorInsumo> findByIdAndProveedorInsumoId(Long documentoId, Long proveedorInsumoId);
    List<DocumentoProveedorInsumo> findByProveedorInsumoId(Long proveedorInsumoId);
    Optional<DocumentoProveedorInsumo> findByProveedorInsumoIdAndNombreArchivo(Long proveedorInsumoId, String nombre);
    /**
     * tipo and estado are plain strings in an equality match, so they must match the stored values
     * as written.
     */
    List<DocumentoProveedorInsumo> findByProveedorInsumoIdAndTipoAndEstado(Long proveedorInsumoId, String tipo, String estado);
}
