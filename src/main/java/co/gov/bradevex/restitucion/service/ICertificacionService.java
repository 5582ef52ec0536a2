package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.CertificacionDTO;
import co.gov.bradevex.restitucion.models.dto.CertificacionInDTO;

import java.util.List;

/**
 * eliminarCertificacion is separate from inactivarCertificacion and reactivarCertificacion. Only
 * the create, update, inactivate and reactivate operations take a usuario argument.
 */
public interface ICertificacionService {
	/**
	 * Crea una nueva certificacion
	 * 
	 * @param certificacion
	 * @param usuario
	 * @return
	 */
	CertificacionDTO crearCertificacion(CertificacionInDTO certificacion, String usuario);
	
	/**
	 * Actualiza una certificacion
	 * 
	 * @param certificacionId
	 * @param certificacionDto
	 * @param usuario
	 * @return
	 */
	CertificacionDTO actualizarCertificacion(Long certificacionId, CertificacionInDTO certificacionDto, String usuario);
	
	/**
	 * Consulta todas las certificaciones existentes
	 * 
	 * @return
	 */
	List<CertificacionDTO> listarCertificaciones();
	
	/**
	 * Elimina una certificacion
	 * 
	 * @param certificacionId
	 */
	void eliminarCertificacion(Long certificacionId);
	
	/**
	 * Inactiva una certificacion
	 * 
	 * @param certificacionId
	 * @param usuario
	 */
	void inactivarCertificacion(Long certificacionId, String usuario);
	
	/**
	 * Reactiva una certificacion
	 * 
	 * @param certificacionId
	 * @param usuario
	 */
	void reactivarCertificacion(Long certificacionId, String usuario);

	/**
	 * Looks up one certificacion by id and takes no usuario argument, like listarCertificaciones.
	 */
	CertificacionDTO consultarCertificacion(Long id);
}
