/*
 * Looks up document types by code and estado through JPQL and derived queries on TipoDocumento.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.TipoDocumento;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TipoDocumentoRepository extends JpaRepository<TipoDocumento, Long> {

    /**
     * Returns only the description column. It gives null when no row matches both code and estado,
     * and Spring throws when more than one does.
     */
    @Query("SELECT tpd.descripcionTipoDocumento FROM TipoDocumento tpd WHERE tpd.tipoDocumento= :tipoDocumento AND tpd.estado= :estado")
    String findDescripcionTipoDocumento(@Param("tipoDocumento") String tipoDocumento,
            @Param("estado") String estado);

    /**
     * Lists every document type with the given estado, compared as a plain string; the list is
     * empty when none match.
     */
    List<TipoDocumento> findByEstado(String estado);
}
