package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.DatosUsuarioDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorResponseDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaPreguntaProveedorInDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaPreguntaProveedorResponseDTO;
import co.gov.bradevex.restitucion.models.dto.ValidationNotificationDTO;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Interfaz para proveedores
 */
public interface IProveedorService {
	
	/**
	 * Obtiene un proveedor por su Identificador
	 * 
	 * @param id
	 * @return
	 */
	ProveedorResponseDTO obtenerProveedor(Long id);

	/**
	 * Obtiene datos del proveedor por su nit
	 * 
	 * @param nit
	 * @return
	 */
	DatosUsuarioDTO obtenerDatosUsuarioProveedorPorNit(String nit);

	/**
	 * Filtra proveedores
	 * 
	 * @param nit
	 * @param razonSocial
	 * @param municipio
	 * @param lugarEntregaProducto
	 * @param nombreRepresentanteLegal
	 * @param nombreActividadEconomica
	 * @param codigoCIIU
	 * @param nombreInsumo
	 * @param pageable
	 * @return
	 */
	Page<ProveedorResponseDTO> filtrarProveedores(String nit, String razonSocial, String municipio, String lugarEntregaProducto,
			String nombreRepresentanteLegal, String nombreActividadEconomica, String codigoCIIU, String nombreInsumo, Pageable pageable);

	/**
	 * Crea un nuevo proveedor.
	 * 
	 * @param proveedor
	 * @return proveedor creado
	 * @throws RestitucionException 
	 */
	ProveedorDTO registrarProveedor(ProveedorDTO proveedor) throws RestitucionException;

	/**
	 * Elimina el proveedor
	 * 
	 * @param id
	 */
	void deleteProveedor(Long id);

	/**
	 * Crea proveedor.
	 * 
	 * @param dto
	 * @param convocatoriaId
	 * @return proveedor creado
	 * @throws RestitucionException 
	 */
	ProveedorResponseDTO saveProveedor(ProveedorDTO dto, Long convocatoriaId) throws RestitucionException;

	/**
	 * Modifica proveedor.
	 * 
	 * @param id
	 * @param dto
	 * @return proveedor modificado
	 */
	ProveedorResponseDTO updateProveedor(Long id, ProveedorDTO dto);

	/**
	 * Completa el registro de proveedor
	 * 
	 * @param id
	 * @return proveedor modificado
	 */
	ProveedorResponseDTO completarRegistroProveedor(Long id);

	/**
	 * Actualiza el estado del proveedor
	 * 
	 * @param idProveedor
	 * @param estadoProveedor
	 * @return
	 * @throws RestitucionException 
	 */
	ValidationNotificationDTO updateProviderStatus(Long idProveedor, EstadoProveedorEnum estadoProveedor) throws RestitucionException;

	/**
	 * Obtiene la data paginada de los proveedores
	 * 
	 * @param filters
	 * @return
	 * @throws RestitucionException
	 */
	Page<ProveedorResponseDTO> getPageData(Map<String, String> filters) throws RestitucionException;
	
	/**
	 * Guarda las respuestas de las preguntas realizadas al proveedor
	 * @param idProveedor
	 * @param respuestas
	 * @return
	 */
	List<RespuestaPreguntaProveedorResponseDTO> guardarRespuestasPreguntas(Long idProveedor, List<RespuestaPreguntaProveedorInDTO> respuestas);

	/**
	 * Procesa los proveedores para el cambio de estado según sus documentos
	 * 
	 * @param usuario
	 */
	public void procesarProveedores(String usuario);
	
	/**
	 * Takes the same filters map as getPageData and, like it, may throw RestitucionException.
	 */
	Page<ProveedorResponseDTO> getPageDataNotValid(Map<String, String> filters) throws RestitucionException;
	
	 /**
	  * Returns a List, not a Page, so all proveedores of the convocatoria are loaded in a single
	  * call.
	  */
	 List<ProveedorResponseDTO> findByConvocatoriaId(Long convocatoriaId);
	 
	 /**
	  * estado is a plain String here, unlike updateProviderStatus, which takes
	  * EstadoProveedorEnum. A value outside that enum is therefore not caught at compile time.
	  */
	 ProveedorResponseDTO actualizarEstadoProveedor(Long idProveedor, String estado);
	
}
