package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repositorio JPA para la entidad {@code MunicipioEntity}.
 *
 * <p>Extiende {@link JpaSpecificationExecutor} para soportar consultas dinámicas
 * construidas con Criteria API. Incluye una consulta con la función {@code unaccent}
 * para búsquedas insensibles a mayúsculas y acentos.
 */
@Repository
public interface MunicipioRepository extends JpaRepository<MunicipioEntity, Long>, JpaSpecificationExecutor<MunicipioEntity> {

    /**
     * Busca municipios cuyo nombre y departamento coincidan ignorando acentos y mayúsculas.
     *
     * @param nombre       Nombre del municipio.
     * @param departamento Nombre del departamento al que pertenece.
     * @return Lista de municipios que coinciden con los criterios de búsqueda.
     */
    @Query("SELECT m FROM MunicipioEntity m WHERE " +
            "unaccent(upper(m.nombre)) = unaccent(upper(:nombre)) AND " +
            "unaccent(upper(m.departamento.nombre)) = unaccent(upper(:departamento))")
    List<MunicipioEntity> findByNombreAndDepartamentoIgnoreAccents(
            @Param("nombre") String nombre,
            @Param("departamento") String departamento);
}
