package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Cargue;
import co.gov.bradevex.restitucion.models.entities.Producto;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Repositorio JPA para la entidad Producto.
 */
public interface ProductoRepository extends JpaRepository<Producto, Long> {

    /**
     * Verifica si existe un producto con el mismo nombre, marca, descripción técnica
     * y unidad de medida para un proveedor específico.
     *
     * @param nombreProducto Nombre del producto.
     * @param marca Marca del producto.
     * @param descripcion Descripción técnica.
     * @param unidadMedida Unidad de medida.
     * @param proveedor Proveedor.
     * @return true si el producto ya existe para ese proveedor.
     */
    boolean existsByNombreProductoAndMarcaProductoAndDescripcionTecnicaAndUnidadMedidaPresentacionAndProveedor(
            String nombreProducto, String marca, String descripcion, String unidadMedida,
            ProveedorEntity proveedor
    );

    /**
     * Elimina todos los productos vinculados a un cargue.
     *
     * @param cargue Cargue padre.
     */
    void deleteByCargue(Cargue cargue);
}
