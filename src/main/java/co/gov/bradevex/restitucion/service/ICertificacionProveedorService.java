package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.CertificacionProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesDTO;
import co.gov.bradevex.restitucion.models.entities.CertificacionProveedor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Interfaz que define los métodos necesarios para gestionar los certificados
 * relacionados con los proveedores, incluyendo la creación, edición, eliminación
 * y consulta de certificaciones.
 */
public interface ICertificacionProveedorService {
	
	/**
	 * Crear las certificaciones de un proveedor
	 * 
	 * @param proveedorId
	 * @param certificacionId
	 * @param documento
	 * @param usuario
	 * @return
	 * @throws IOException
	 */
	CertificacionProveedorDTO crearCertificacionProveedor(Long proveedorId, Long certificacionId, 
			MultipartFile documento, String usuario) throws IOException;
	
	/**
	 * Actualiza una certificacion de un proveedor
	 *  
	 * @param proveedorId
	 * @param certificacionId
	 * @param documento
	 * @param usuario
	 * @return
	 * @throws IOException
	 */
	CertificacionProveedorDTO actualizarCertificacionProveedor(Long proveedorId, Long certificacionId, 
			MultipartFile documento, String usuario) throws IOException;
	
	/**
	 * Elimina una certificacion de un proveedor
	 * 
	 * @param idCertificacion
	 * @param proveedorId
	 */
	void eliminarCertificacionProveedor(Long idCertificacion, Long proveedorId);
	
	/**
	 * Consulta todas las certificaciones de un proveedor
	 * 
	 * @param proveedorId
	 * @return
	 */
	List<CertificacionProveedorDTO> consultarCertificacionesProveedor(Long proveedorId);
	
	/**
	 * Consulta el documento de una certificacion
	 * 
	 * @param certificacionProveedorId
	 * @param proveedorId
	 * @return
	 * @throws FileNotFoundException
	 */
	CertificacionProveedor getDocumento(Long certificacionProveedorId, Long proveedorId) throws FileNotFoundException;
	
	/**
	 * Descarga un documento de un proveedor
	 * 
	 * @param relativePath
	 * @return
	 */
	byte[] descargarCertificacion(String relativePath) throws IOException;
	
	/**
	 * Returns ValidacionCertificacionesDTO for one proveedor and one product, not
	 * CertificacionProveedorDTO like consultarCertificacionesProveedor. Unlike the document and
	 * file methods above, it declares no checked exception, so callers handle no IOException or
	 * FileNotFoundException here.
	 */
	List<ValidacionCertificacionesDTO> getCertificaciones(Long idProducto, Long idProveedor);
}
