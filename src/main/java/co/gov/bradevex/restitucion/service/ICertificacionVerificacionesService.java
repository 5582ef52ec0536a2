package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.CertificacionesRequeridasProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesProductoDTO;

import java.util.Set;

/**
 * Interfaz que define los métodos necesarios para gestionar las verificaciones de certificaciones
 * de productos proveedores en el sistema. Estos métodos permiten consultar certificaciones
 * según diversos criterios como tipo de insumo, línea principal de producto, y productos específicos.
 */
public interface ICertificacionVerificacionesService {

    /**
     * Consulta todas las certificaciones de un proveedor.
     *
     * @param idProveedor Identificador único del proveedor.
     * @return Un conjunto de {@link ValidacionCertificacionesProductoDTO} con las certificaciones del proveedor.
     */
    Set<ValidacionCertificacionesProductoDTO> consultarCertificacionesProveedor(Long idProveedor);

    /**
     * Consulta las certificaciones de un proveedor filtradas por tipo de insumo.
     *
     * @param idProveedor  Identificador único del proveedor.
     * @param idTipoInsumo Identificador único del tipo de insumo.
     * @return Un conjunto de {@link ValidacionCertificacionesProductoDTO} con las certificaciones del proveedor.
     */
    Set<ValidacionCertificacionesProductoDTO> consultarCertificacionesProveedorTipoInsumo(Long idProveedor, Long idTipoInsumo);

    /**
     * Consulta las certificaciones de un proveedor filtradas por tipo de insumo y línea principal.
     *
     * @param idProveedor             Identificador único del proveedor.
     * @param idTipoInsumo            Identificador único del tipo de insumo.
     * @param idLineaPrincipalProducto Identificador de la línea principal del producto.
     * @return Un conjunto de {@link ValidacionCertificacionesProductoDTO} con las certificaciones del proveedor.
     */
    Set<ValidacionCertificacionesProductoDTO> consultarCertificacionesProveedorTipoInsumoLineaPrincipal(
    		Long idProveedor, Long idTipoInsumo, Long idLineaPrincipalProducto);
    
    /**
     * Consulta las certificaciones requeridas de un proveedor por línea principal de producto.
     *
     * @param idProveedor Identificador único del proveedor.
     * @return Un conjunto de {@link CertificacionesRequeridasProveedorDTO} con las certificaciones requeridas.
     */
    Set<CertificacionesRequeridasProveedorDTO> consultarCertificacionesRequeridasProveedor(Long idProveedor);

    /**
     * Obtiene las certificaciones de todos los productos asociados a un proveedor.
     *
     * @param idProveedor Identificador único del proveedor.
     * @return Un conjunto de {@link ValidacionCertificacionesProductoDTO} con las certificaciones de todos los productos del proveedor.
     */
    Set<ValidacionCertificacionesProductoDTO> obtenerProductosYCertificacionesProveedorId(Long idProveedor);

    /**
     * Consulta las certificaciones de un producto específico asociado a un proveedor.
     *
     * @param idProveedor Identificador único del proveedor.
     * @param idProducto  Identificador único del producto.
     * @return Un conjunto de {@link ValidacionCertificacionesProductoDTO} con las certificaciones del producto específico.
     */
    Set<ValidacionCertificacionesProductoDTO> consultarCertificacionesProveedorIdProductoId(Long idProveedor, Long idProducto);
}
