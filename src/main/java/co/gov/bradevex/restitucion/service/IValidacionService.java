package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.HistorialConProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionDTO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.web.multipart.MultipartFile;

/**
 * Interface de servicio de validación
 * 
 */
public interface IValidacionService {

	/**
	 * Método para registrar una validación
	 * 
	 * @param validacionDTO
	 * @param proveedorId
	 * @return ValidacionDTO
	 * @throws RestitucionException
	 */
	public ValidacionDTO registrarValidacion(ValidacionDTO validacionDTO, Long proveedorId)
			throws RestitucionException;

	/**
	 * Método para obtener la data del datatable paginado
	 * 
	 * @param filtros
	 * @return
	 */
	public Page<ValidacionDTO> getPageData(Map<String, String> filtros) throws RestitucionException;

	/**
	 * Método para adicionar documentos
	 * 
	 * @param validacionDTO
	 * @param proveedorId
	 * @param dtosJson
	 * @param files
	 * @return ValidacionDTO
	 * @throws RestitucionException
	 * @throws IOException
	 */
	public ValidacionDTO addDocuments(ValidacionDTO validacionDTO, Long proveedorId, String dtosJson, List<MultipartFile> files)throws RestitucionException, IOException;

	/**
	 * Método para obtener el historial de una validación
	 * 
	 * @param validacionId
	 */
	public HistorialConProveedorDTO getValidaciones(Long validacionId) throws RestitucionException ;

	/**
	 * Método para obtener las validaciones de un proveedor con su id
	 * 
	 * @param proveedorId
	 */
	public HistorialConProveedorDTO getValidacionesProveedor(Long proveedorId) throws RestitucionException;

	/**
	 * Método para obtener excel de validaciones
	 * 
	 * @param ids
	 */
	public byte[] getValidacionesExcel(List<Long> ids) throws RestitucionException, IOException;

	/**
	 * Método para registrar un rechazo
	 * 
	 * @param validacionDTO
	 * @param proveedorId
	 * @return ValidacionDTO
	 * @throws RestitucionException
	 */
	public ValidacionDTO registrarRechazo(ValidacionDTO validacionDTO, Long proveedorId)
			throws RestitucionException;

	/**
	 * Método para obtener la data en revalidación del datatable paginado
	 * 
	 * @param filtros
	 * @return
	 */
	public Page<ValidacionDTO> getPageDataNotValid(Map<String, String> filtros) throws RestitucionException;

}
