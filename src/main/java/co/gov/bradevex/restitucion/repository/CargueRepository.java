package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Cargue;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.enums.EstadoCargueEnum;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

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

    /**
     * Moves the cargue to nuevo only while it still holds actual, and returns the rows changed: 0
     * when another run changed it first. The row stays locked until the caller's transaction ends.
     */
    @Modifying
    @Transactional
    @Query("UPDATE Cargue c SET c.estado = :nuevo WHERE c.id = :id AND c.estado = :actual")
    int cambiarEstado(@Param("id") Long id, @Param("actual") EstadoCargueEnum actual, @Param("nuevo") EstadoCargueEnum nuevo);
}
