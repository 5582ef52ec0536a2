/*
 * Finds the convocatoria linked to a municipio, using the municipio's name and its departamento's
 * name.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Convocatoria;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ConvocatoriaRepository extends JpaRepository<Convocatoria, Long> {

    /**
     * Joins each convocatoria to its municipios and compares names after applying upper and
     * unaccent to both sides, so "BOGOTÁ" and "bogota" match. The Optional result expects at most
     * one convocatoria per municipio and departamento pair.
     */
    @Query("SELECT c FROM Convocatoria c JOIN c.municipios m WHERE unaccent(upper(m.nombre)) = unaccent(upper(:municipio)) AND unaccent(upper(m.departamento.nombre)) = unaccent(upper(:departamento))")
    Optional<Convocatoria> findConvocatoriaByMunicipioAndDepartamentoIgnoreAccents(@Param("municipio") String municipio,
                                                                                   @Param("departamento") String departamento);
}
