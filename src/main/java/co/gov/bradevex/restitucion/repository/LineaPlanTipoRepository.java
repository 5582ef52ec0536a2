/*
 * Reads LineaPlanTipo entries either by a string estado or by name, ignoring case and accents.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.LineaPlanTipo;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface LineaPlanTipoRepository extends JpaRepository<LineaPlanTipo, Long> {

    List<LineaPlanTipo> findByEstado(String activo);

    /**
     * Applies upper and unaccent to both sides, so "Línea" and "LINEA" match. The Optional expects
     * at most one line per normalized name.
     */
    @Query("SELECT lpt FROM LineaPlanTipo lpt WHERE unaccent(upper(lpt.nombre)) = unaccent(upper(:lineaPlanTipo))")
    Optional<LineaPlanTipo> findByNombreIgnoreAccents(@Param("lineaPlanTipo") String lineaPlanTipo);
}
