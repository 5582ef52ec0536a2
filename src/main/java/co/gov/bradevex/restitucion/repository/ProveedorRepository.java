package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

/**
 * Repositorio JPA para la entidad ProveedorEntity.
 */
@Repository
public interface ProveedorRepository extends JpaRepository<ProveedorEntity, Long>,
        JpaSpecificationExecutor<ProveedorEntity> {

    /**
     * Returns a list because a NIT is not assumed unique here; the list is empty when nothing
     * matches.
     */
    List<ProveedorEntity> findByNit(String nit);

    /**
     * Returns one page of suppliers whose estadoEnSistema is any of the given states, paged and
     * sorted by the given Pageable.
     */
    Page<ProveedorEntity> findByEstadoEnSistemaIn(List<EstadoProveedorEnum> estados, Pageable pageable);

    /**
     * Obtiene todos los proveedores asociados a una convocatoria específica.
     *
     * @param convocatoriaId Identificador de la convocatoria.
     * @return Lista de proveedores asociados a la convocatoria.
     */
    List<ProveedorEntity> findByConvocatoriaId(Long convocatoriaId);
}
