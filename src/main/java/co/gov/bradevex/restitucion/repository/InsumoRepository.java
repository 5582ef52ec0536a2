/*
 * Data access for Insumo with runtime specifications, plus two queries that return the lines
 * linked to insumos.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.entities.Insumo;
import co.gov.bradevex.restitucion.models.entities.LineaPlanTipo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface InsumoRepository extends JpaRepository<Insumo, Long>, JpaSpecificationExecutor<Insumo> {

    /**
     * Builds a ParametricaDTO from each active linea principal of insumos that have the given tipo
     * insumo. DISTINCT keeps a single entry when several insumos share a line.
     */
    @Query("SELECT DISTINCT new co.gov.bradevex.restitucion.models.dto.ParametricaDTO(lp.id, lp.nombre, lp.estado) " +
           "FROM Insumo i " +
           "JOIN i.lineaPrincipal lp " +
           "JOIN i.tipoInsumo ti " +
           "WHERE ti.id = :tipoInsumoId AND lp.estado = 'ACTIVO'")
    List<ParametricaDTO> findLineasPrincipalesByTipoInsumoId(Long tipoInsumoId);

    /**
     * Returns each lineaPlanTipo used by insumos of the given tipo plan once; note that the id
     * here is an Integer.
     */
    @Query("SELECT DISTINCT i.lineaPlanTipo FROM Insumo i WHERE i.tipoPlan.id = :tipoPlanId")
    List<LineaPlanTipo> findDistinctLineaPlanTipoByTipoPlanId(@Param("tipoPlanId") Integer tipoPlanId);
}
