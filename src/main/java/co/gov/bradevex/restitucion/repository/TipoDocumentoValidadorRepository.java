/*
 * Looks up validator document types by code and estado, with the estado typed as EstadoEnum rather
 * than a free string.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.TipoDocumentoValidador;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TipoDocumentoValidadorRepository extends JpaRepository<TipoDocumentoValidador, Long> {

    /**
     * Returns only the description field. Because the estado is an EstadoEnum, callers can pass
     * only defined states. Null comes back when nothing matches, and an exception is raised when
     * several rows match.
     */
    @Query("SELECT tpd.descripcion FROM TipoDocumentoValidador tpd WHERE tpd.tipoDocumento= :tipoDocumento AND tpd.estado= :estado")
    String findDescripcionTipoDocumento(@Param("tipoDocumento") String tipoDocumento,
            @Param("estado") EstadoEnum estado);

    /**
     * Lists every validator document type in the given EstadoEnum state; the list is empty when
     * none match.
     */
    List<TipoDocumentoValidador> findByEstado(EstadoEnum estado);
}
