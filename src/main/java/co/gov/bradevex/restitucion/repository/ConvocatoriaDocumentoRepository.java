/*
 * Queries DocumentoConvocatoria rows by their convocatoria, given either as an entity or by id,
 * with tipoDocumento and estado matched as strings.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.DocumentoConvocatoria;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConvocatoriaDocumentoRepository extends JpaRepository<DocumentoConvocatoria, Long> {
    List<DocumentoConvocatoria> findByConvocatoriaAndTipoDocumentoAndEstado(Convocatoria convocatoria, String tipoDocumento, String estado);
    List<DocumentoConvocatoria> findByConvocatoriaIdAndTipoDocumentoAndEstado(Long convocatoriaId, String tipoDocumento, String estado);
    List<DocumentoConvocatoria> findByConvocatoriaAndEstado(Convocatoria convocatoria, String estado);

    /**
     * Including the convocatoria id means a document id cannot resolve under a different
     * convocatoria; a mismatch returns an empty Optional.
     */
    Optional<DocumentoConvocatoria> findByConvocatoriaIdAndId(Long convocatoriaId, Long id);
}
