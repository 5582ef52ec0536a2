package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Cargue;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.enums.EstadoCargueEnum;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CargueRepository extends JpaRepository<Cargue, Long> {

    boolean existsByEstado(EstadoCargueEnum estadoCargue);

    /**
     * Sorted oldest first by fechaRegistro, so callers walk uploads in the order they were
     * registered.
     */
    List<Cargue> findByEstadoOrderByFechaRegistroAsc(EstadoCargueEnum estadoCargue);

    List<Cargue> findByProveedor(ProveedorEntity proveedor);

    /**
     * True only when the upload with that id belongs to the given provider.
     */
    boolean existsByIdAndProveedor(Long id, ProveedorEntity proveedorEntity);
}
