package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;
import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

/**
 * JPA repository for ProductoProveedorInsumo. Underscores in the derived query names mark property
 * path boundaries, so ProveedorInsumo_Proveedor_Id filters on proveedorInsumo.proveedor.id.
 * Specification support allows dynamic filters.
 */
@Repository
public interface ProductoProveedorInsumoRepository
        extends JpaRepository<ProductoProveedorInsumo, Long>,
        JpaSpecificationExecutor<ProductoProveedorInsumo> {

    /** Todos los productos del proveedor (todos los insumos). */
    List<ProductoProveedorInsumo> findAllByProveedorInsumo_Proveedor_Id(Long proveedorId);

    /** Todos los productos de un insumo concreto del proveedor. */
    List<ProductoProveedorInsumo> findAllByProveedorInsumo_Id(Long proveedorInsumoId);

    /** Productos con el estado dado de los proveedor-insumo indicados. */
    List<ProductoProveedorInsumo> findByEstadoAndProveedorInsumo_IdIn(
            EstadoProductoEnum estado, List<Long> proveedorInsumoIds);
}
