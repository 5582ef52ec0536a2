package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.ValidacionCertificacionesEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ValidacionCertificacionesRepository extends JpaRepository<ValidacionCertificacionesEntity, Long>{
	/**
	 * Consulta todas las certificaciones del proveedor
	 * 
	 * @param proveedorId
	 * @return
	 */
	List<ValidacionCertificacionesEntity> obtenerCertificacionesProveedorId(Long proveedorId);

	/**
	 * Consulta todas las certificaciones del proveedor por tipo de insumo
	 * 
	 * @param proveedorId
	 * @param tipoInsumoId
	 * @return
	 */
	List<ValidacionCertificacionesEntity> obtenerCertificacionesProveedorIdTipoInsumoId(Long proveedorId, Long tipoInsumoId);

	/**
	 * Consulta todas las certificaciones del proveedor por tipo de insumo y linea
	 * principal de certificación
	 * 
	 * @param proveedorId
	 * @param tipoInsumoId
	 * @param lineaPrincipalId
	 * @return
	 */
	List<ValidacionCertificacionesEntity> consultarCertificacionesProveedorTipoInsumoLineaPrincipal(Long proveedorId,
			Long tipoInsumoId, Long lineaPrincipalId);

	/**
	 * Obtiene las certificaciones para todos los productos del proveedor
	 * 
	 * @param proveedorId
	 * @return
	 */
	List<ValidacionCertificacionesEntity> obtenerProductosYCertificacionesProveedorId(Long proveedorId);

	/**
	 * Obtiene todas las certificaciones de un producto proveedor
	 * 
	 * @param proveedorId
	 * @param productoId
	 * @return
	 */
	List<ValidacionCertificacionesEntity> consultarCertificacionesProveedorIdProductoId(Long proveedorId, Long productoId);
}
