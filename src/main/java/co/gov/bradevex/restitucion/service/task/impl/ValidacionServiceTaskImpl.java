/*
 * Wraps each IValidacionService operation in an HTTP response so callers get a uniform envelope.
 * Every method runs one service call in a try block and, on success, fills a RespuestaServicioDTO
 * with a localized SUCCESS message, the ok flag and the service result. When
 * ExcepcionUtil.contains reports a RestitucionException, the exception message is resolved as a
 * message key and answered with a client-error status. Any other exception is logged and answered
 * with the generic error text, into which a per-request UUID is substituted. The Excel export
 * follows the same two-way split but returns raw bytes instead of the DTO envelope.
 */
package co.gov.bradevex.restitucion.service.task.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.HistorialConProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionDTO;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.service.IValidacionService;
import co.gov.bradevex.restitucion.service.task.ValidacionServiceTask;
import co.gov.bradevex.restitucion.util.ExcepcionUtil;
import co.gov.bradevex.restitucion.util.Messages;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring bean holding no per-request state: each call builds its own response DTO and UUID, so the
 * only shared fields are the two collaborators set once in the constructor.
 */
@Service
public class ValidacionServiceTaskImpl implements ValidacionServiceTask {

	private static final Logger log = LoggerFactory.getLogger(ValidacionServiceTaskImpl.class);
	/**
	 * Message key for the success detail shared by the three write operations:
	 * registrarValidacion, addDocuments and registrarRechazo.
	 */
	private static final String KEY_SUCCESS_REG_EXITOSO = "validacion.registro.exitoso";
	/**
	 * Prefix for error log lines; every method uses it only on its unexpected-error path.
	 */
	private static final String ERROR_INESPERADO_VALIDACION = "error inesperado validacion -> ";
	
	private IValidacionService validacionService;
	private Messages messages;
		
	/**
	 * Sole constructor, so Spring injects both dependencies through it; the fields are not
	 * reassigned afterwards.
	 */
	public ValidacionServiceTaskImpl(IValidacionService validacionService, Messages messages) {
		this.validacionService = validacionService;
		this.messages = messages;
	}

	@Override
	public ResponseEntity<RespuestaServicioDTO<ValidacionDTO>> registrarValidacion(ValidacionDTO validacionDTO,
			Long proveedorId) {
		var respuestaServicioDTO = new RespuestaServicioDTO<ValidacionDTO>();
		// Generated before the call even though it is used only when an unexpected exception
		// occurs. It then replaces the {1} placeholder in the "error.generico" text, so a template
		// reading "ref {1}" becomes "ref " followed by the 36-character UUID.
		String uuid = UUID.randomUUID().toString();

		try {
			ValidacionDTO respuesta = validacionService.registrarValidacion(validacionDTO, proveedorId);
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"),
					messages.getKey(KEY_SUCCESS_REG_EXITOSO)));
			respuestaServicioDTO.setOk(true);
			respuestaServicioDTO.setNegocio(respuesta);

		} catch (Exception e) {
			// Business-error branch: the exception message is treated as a message key, not as
			// display text, so messages.getKey turns it into the user-facing detail. These errors
			// answer 409 Conflict and are not logged.
			if (ExcepcionUtil.contains(e, RestitucionException.class)) {
				respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
						messages.getKey(e.getMessage())));
				return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CONFLICT);
			}
			// Only the exception message is logged here, not the stack trace. The UUID is not part
			// of this log line.
			log.error(ERROR_INESPERADO_VALIDACION + e.getMessage());
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                    messages.getKey("error.generico").replace("{1}", uuid)));
			return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// Reached only when the try block completed, so the envelope already has ok set to true
		// and the saved validation; a successful registration answers 201 Created.
		return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CREATED);
	}

	@Override
	public ResponseEntity<RespuestaServicioDTO<Page<ValidacionDTO>>> getAll(Map<String, String> parametros) {
		var respuestaServicioDTO = new RespuestaServicioDTO<Page<ValidacionDTO>>();
		String uuid = UUID.randomUUID().toString();
		try {
			// The query parameters are passed through unchanged; how they select the page is left
			// entirely to the service.
			Page<ValidacionDTO> proveedorPag = validacionService.getPageData(parametros);
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"),
					messages.getKey("success.detalle")));
			respuestaServicioDTO.setOk(true);
			respuestaServicioDTO.setNegocio(proveedorPag);
		} catch (Exception e) {
			if (ExcepcionUtil.contains(e, RestitucionException.class)) {
				respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
						messages.getKey(e.getMessage())));
				return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CONFLICT);
			}
			log.error(ERROR_INESPERADO_VALIDACION + e.getMessage());
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                    messages.getKey("error.generico").replace("{1}", uuid)));
			return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// A successful listing answers 200 OK with the Page object as the business payload.
		return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
	}

	@Override
	public ResponseEntity<RespuestaServicioDTO<ValidacionDTO>> addDocuments(ValidacionDTO validacionDTO, Long proveedorId,
			String dtosJson, List<MultipartFile> documentos) {
		var respuestaServicioDTO = new RespuestaServicioDTO<ValidacionDTO>();
		String uuid = UUID.randomUUID().toString();

		try {
			// The JSON string and the uploaded files go to the service untouched; this layer does
			// not parse or check them.
			ValidacionDTO respuesta = validacionService.addDocuments(validacionDTO, proveedorId, dtosJson, documentos);
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"),
					messages.getKey(KEY_SUCCESS_REG_EXITOSO)));
			respuestaServicioDTO.setOk(true);
			respuestaServicioDTO.setNegocio(respuesta);

		} catch (Exception e) {
			if (ExcepcionUtil.contains(e, RestitucionException.class)) {
				respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
						messages.getKey(e.getMessage())));
				return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CONFLICT);
			}
			log.error(ERROR_INESPERADO_VALIDACION + e.getMessage());
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                    messages.getKey("error.generico").replace("{1}", uuid)));
			return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// Although it reuses the registration success key, adding documents answers 200 OK rather
		// than 201 Created.
		return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
	}

	@Override
	public ResponseEntity<RespuestaServicioDTO<HistorialConProveedorDTO>> getValidaciones(Long validacionId) {
		var respuestaServicioDTO = new RespuestaServicioDTO<HistorialConProveedorDTO>();
		String uuid = UUID.randomUUID().toString();

		try {
			// Looks up the history by validation id; the result type is the same one
			// getValidacionesProveedor returns.
			HistorialConProveedorDTO respuesta = validacionService.getValidaciones(validacionId);
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"),
					messages.getKey("success.detalle")));
			respuestaServicioDTO.setOk(true);
			respuestaServicioDTO.setNegocio(respuesta);

		} catch (Exception e) {
			if (ExcepcionUtil.contains(e, RestitucionException.class)) {
				respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
						messages.getKey(e.getMessage())));
				return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CONFLICT);
			}
			log.error(ERROR_INESPERADO_VALIDACION + e.getMessage());
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                    messages.getKey("error.generico").replace("{1}", uuid)));
			return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
	}

	@Override
	public ResponseEntity<RespuestaServicioDTO<HistorialConProveedorDTO>> getValidacionesProveedor(Long proveedorId) {
		var respuestaServicioDTO = new RespuestaServicioDTO<HistorialConProveedorDTO>();
		String uuid = UUID.randomUUID().toString();

		try {
			// Same shape of result as getValidaciones, but selected by provider id instead of
			// validation id.
			HistorialConProveedorDTO respuesta = validacionService.getValidacionesProveedor(proveedorId);
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"),
					messages.getKey("success.detalle")));
			respuestaServicioDTO.setOk(true);
			respuestaServicioDTO.setNegocio(respuesta);

		} catch (Exception e) {
			if (ExcepcionUtil.contains(e, RestitucionException.class)) {
				respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
						messages.getKey(e.getMessage())));
				return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CONFLICT);
			}
			log.error(ERROR_INESPERADO_VALIDACION + e.getMessage());
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                    messages.getKey("error.generico").replace("{1}", uuid)));
			return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
	}

	@Override
	public ResponseEntity<ByteArrayResource> getValidacionesExcel(List<Long> convocatoriaIds) {
		// Stays null only until the service returns. Every catch path returns early, so after the
		// try block this holds the service's byte array.
		byte[] excelContent = null;
		String uuid = UUID.randomUUID().toString();

		try {
			excelContent = validacionService.getValidacionesExcel(convocatoriaIds);
		} catch (Exception e) {
			// Unlike the other methods, this logs the full exception with its stack trace, and it
			// does so before checking the type, so business errors are logged as well.
			log.error(ERROR_INESPERADO_VALIDACION, e);
			
			if(ExcepcionUtil.contains(e, RestitucionException.class)) {
	            // Business errors answer 400 with a plain byte body of "Error: " plus the resolved
	            // message. getBytes without an argument encodes the text with the platform default
	            // charset.
	            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(new ByteArrayResource(("Error: "+messages.getKey(e.getMessage())).getBytes()));
	        }
	        // Unexpected errors answer 500 with the generic message, its {1} placeholder replaced
	        // by this request's UUID, sent in the same byte-body form.
	        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(new ByteArrayResource(("Error: "+messages.getKey("error.generico").replace("{1}", uuid)).getBytes()));
		}

		// Past the catch, excelContent holds whatever the service returned. The attachment header
		// makes the client save the bytes as validaciones_proveedores.xlsx, served as
		// application/octet-stream.
		return ResponseEntity.ok().header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"validaciones_proveedores.xlsx\"")
				.contentType(MediaType.APPLICATION_OCTET_STREAM)
				.body(new ByteArrayResource(excelContent));
	}

	/**
	 * Same flow as registrarValidacion, but it delegates to registrarRechazo and maps business
	 * errors to a different status.
	 */
	@Override
	public ResponseEntity<RespuestaServicioDTO<ValidacionDTO>> registrarRechazo(ValidacionDTO validacionDTO,
			Long proveedorId) {
		var respuestaServicioDTO = new RespuestaServicioDTO<ValidacionDTO>();
		String uuid = UUID.randomUUID().toString();

		try {
			ValidacionDTO respuesta = validacionService.registrarRechazo(validacionDTO, proveedorId);
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"),
					messages.getKey(KEY_SUCCESS_REG_EXITOSO)));
			respuestaServicioDTO.setOk(true);
			respuestaServicioDTO.setNegocio(respuesta);

		} catch (Exception e) {
			if (ExcepcionUtil.contains(e, RestitucionException.class)) {
				respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
						messages.getKey(e.getMessage())));
				// Business errors in a rejection answer 400 Bad Request, whereas the other
				// DTO-returning methods answer 409 Conflict for the same exception type.
				return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
			}
			log.error(ERROR_INESPERADO_VALIDACION + e.getMessage());
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                    messages.getKey("error.generico").replace("{1}", uuid)));
			return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		// A recorded rejection answers 201 Created, matching registrarValidacion.
		return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CREATED);
	}
	
	@Override
	public ResponseEntity<RespuestaServicioDTO<Page<ValidacionDTO>>> getAllNotValid(Map<String, String> parametros) {
		var respuestaServicioDTO = new RespuestaServicioDTO<Page<ValidacionDTO>>();
		String uuid = UUID.randomUUID().toString();
		try {
			// Same envelope and status mapping as getAll; only the service query differs, using
			// getPageDataNotValid.
			Page<ValidacionDTO> valNotValidPag = validacionService.getPageDataNotValid(parametros);
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"),
					messages.getKey("success.detalle")));
			respuestaServicioDTO.setOk(true);
			respuestaServicioDTO.setNegocio(valNotValidPag);
		} catch (Exception e) {
			if (ExcepcionUtil.contains(e, RestitucionException.class)) {
				respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
						messages.getKey(e.getMessage())));
				return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CONFLICT);
			}
			log.error(ERROR_INESPERADO_VALIDACION + e.getMessage());
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                    messages.getKey("error.generico").replace("{1}", uuid)));
			return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
		}
		return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
	}

}
