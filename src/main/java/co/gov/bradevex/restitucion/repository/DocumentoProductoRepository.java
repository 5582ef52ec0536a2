/*
 * Looks up the documents attached to a product: one by document id, one by file name, or all of
 * them.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.DocumentoProducto;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DocumentoProductoRepository extends JpaRepository<DocumentoProducto, Long> {

    /**
     * Requiring productoId means a document id from another product returns an empty Optional
     * rather than that document.
     */
    Optional<DocumentoProducto> findByIdAndProductoId(Long documentoId, Long productoId);
    List<DocumentoProducto> findByProductoId(Long productoId);
    Optional<DocumentoProducto> findByProductoIdAndNombreArchivo(Long productoId, String nombre);
}
