package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositorio JPA para la entidad ProveedorInsumo.
 */
@Repository
public interface ProveedorInsumoRepository extends JpaRepository<ProveedorInsumo, Long> {

    /**
     * Obtiene todos los insumos de un proveedor.
     *
     * @param proveedor Proveedor a consultar.
     * @return Lista de insumos asociados al proveedor.
     */
    List<ProveedorInsumo> findByProveedor(ProveedorEntity proveedor);

    /**
     * Elimina todos los insumos de un proveedor.
     *
     * @param proveedor Proveedor.
     */
    void deleteByProveedor(ProveedorEntity proveedor);

    /**
     * Obtiene todos los insumos de un proveedor por su id.
     *
     * @param proveedorId Identificador del proveedor.
     * @return Lista de insumos asociados al proveedor.
     */
    List<ProveedorInsumo> findByProveedorId(Long proveedorId);

    /**
     * Busca ProveedorInsumo por proveedor e insumo.
     *
     * @param proveedorId Identificador del proveedor.
     * @param insumoId    Identificador del insumo.
     * @return Optional con el ProveedorInsumo si existe.
     */
    Optional<ProveedorInsumo> findByProveedorIdAndInsumoId(Long proveedorId, Long insumoId);
}
