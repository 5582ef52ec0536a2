package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.entities.Cargue;

import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.scheduling.annotation.Async;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Proporciona operaciones para el procesamiento de cargues y archivos de
 * datos.
 */
public interface IProcesamientoService {

	/**
	 * Carga un archivo en el sistema y lo registra como cargue.
	 * 
	 * @param archivo el archivo a cargar.
	 * @param usuario el usuario que realiza la carga.
	 */
	@Transactional
	void cargarArchivo(MultipartFile archivo, String usuario);

	/**
	 * Procesa de forma asíncrona todos los cargues pendientes.
	 */
	@Async
	void procesarCarguesPendientes();

	/**
	 * Procesa el contenido de un archivo asociado a un cargue específico.
	 * 
	 * @param cargue el cargue que contiene el archivo.
	 * @throws Exception si ocurre un error durante el procesamiento del archivo.
	 */
	@Transactional
	void procesarArchivo(Cargue cargue) throws Exception;

	/**
	 * Reinicia el procesamiento de un cargue específico.
	 * 
	 * @param id el ID del cargue a reiniciar.
	 */
	void reiniciarProcesamiento(Long id);

	/**
	 * Obtiene todos los cargues asociados a un proveedor específico.
	 * 
	 * @param nit el NIT del proveedor.
	 * @return una lista de cargues del proveedor.
	 */
	List<Cargue> obtenerCarguesPorProveedor(String nit);

	/**
	 * Verifica si un cargue específico pertenece a un proveedor.
	 * 
	 * @param cargueId el ID del cargue.
	 * @param nit      el NIT del proveedor.
	 * @return verdadero si el cargue pertenece al proveedor, falso en caso
	 *         contrario.
	 */
	boolean carguePerteneceAProveedor(Long cargueId, String nit);

	/**
	 * Genera un boletín para un cargue específico.
	 * 
	 * @param idCargue el ID del cargue.
	 * @return un recurso con el contenido del boletín.
	 */
	Resource generarBoletin(Long idCargue);
}
