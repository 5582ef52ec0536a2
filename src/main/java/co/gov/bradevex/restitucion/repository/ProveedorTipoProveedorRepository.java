package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorTipoProveedor;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositorio de acceso a datos para la entidad ProveedorTipoProveedor.
 *
 * <p>Gestiona la relación entre proveedores y sus tipos.</p>
 */
@Repository
public interface ProveedorTipoProveedorRepository extends JpaRepository<ProveedorTipoProveedor, Long> {

    /**
     * Obtiene todos los tipos de proveedor de un proveedor.
     *
     * @param proveedor Proveedor a consultar.
     * @return Lista de relaciones tipo-proveedor.
     */
    List<ProveedorTipoProveedor> findByProveedor(ProveedorEntity proveedor);

    /**
     * Elimina todas las relaciones de tipo-proveedor para un proveedor.
     *
     * @param proveedor Proveedor.
     */
    void deleteByProveedor(ProveedorEntity proveedor);

    /**
     * Busca todos los tipos de proveedor por ID de proveedor.
     *
     * @param proveedorId Identificador del proveedor.
     * @return Lista de relaciones encontradas.
     */
    List<ProveedorTipoProveedor> findByProveedorId(Long proveedorId);

    /**
     * Busca ProveedorTipoProveedor por proveedor y tipo.
     *
     * @param proveedorId    Identificador del proveedor.
     * @param tipoProveedorId Identificador del tipo proveedor.
     * @return Optional con el ProveedorTipoProveedor si existe.
     */
    Optional<ProveedorTipoProveedor> findByProveedorIdAndTipoProveedorId(Long proveedorId, Long tipoProveedorId);
}
