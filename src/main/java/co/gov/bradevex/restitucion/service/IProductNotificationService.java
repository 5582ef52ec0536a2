package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.ProductoConProveedorClasificacionDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorConCertificacionesDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionProductoDTO;

import java.util.Map;

import org.springframework.data.domain.Page;

/**
 * Servicio para la gestión de notificaciones relacionadas con productos y
 * proveedores del sistema de restitución.
 * 
 * Este servicio permite realizar operaciones como consultar proveedores y
 * productos con filtros personalizados, registrar validaciones de
 * certificaciones, y validar productos de proveedores.
 */

public interface IProductNotificationService {

	/**
	 * Obtiene una lista paginada de proveedores basada en los filtros
	 * proporcionados.
	 * 
	 * @param filtros mapa de filtros para la búsqueda de proveedores.
	 * @return página con la lista de proveedores que cumplen con los filtros.
	 * @throws RestitucionException si ocurre algún error al consultar los
	 *                              proveedores.
	 */
	Page<ProveedorConCertificacionesDTO> getProviders(Map<String, String> filtros) throws RestitucionException;

	/**
	 * Obtiene una lista paginada de productos relacionados con un proveedor
	 * específico.
	 * 
	 * @param filtros     mapa de filtros para la búsqueda de productos.
	 * @param idProveedor identificador del proveedor para filtrar los productos.
	 * @return página con la lista de productos que cumplen con los filtros.
	 * @throws RestitucionException si ocurre algún error al consultar los
	 *                              productos.
	 */
	Page<ProductoConProveedorClasificacionDTO> getProductsProviders(Map<String, String> filtros, Long idProveedor)
			throws RestitucionException;

	/**
	 * Registra una validación de certificación para un proveedor.
	 * 
	 * @param validacionCertificacionProductoProveedor datos de la validación de
	 *                                                 certificación.
	 * @param idFuncionario                            identificador del funcionario
	 *                                                 que está registrando la
	 *                                                 validación.
	 * @return DTO con los datos de la validación registrada.
	 * @throws RestitucionException si ocurre algún error al registrar la
	 *                              validación.
	 */
	ValidacionCertificacionProductoDTO registrarValidacionCertificacionProveedor(
			ValidacionCertificacionProductoDTO validacionCertificacionProductoProveedor, Long idFuncionario)
			throws RestitucionException;

	/**
	 * Valida los productos de un proveedor.
	 * 
	 * @param validacion datos necesarios para realizar la validación.
	 * @param idProveedor identificador del proveedor dueño de los productos.
	 * @return mensaje de resultado de la validación.
	 */
	String validarProductosProveedor(ValidacionCertificacionProductoDTO validacion, Long idProveedor);

}
