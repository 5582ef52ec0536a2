/*
 * Turns IProveedorService results into RespuestaServicioDTO envelopes with HTTP statuses for
 * provider registration, provider status change and two paged provider listings. Each method
 * builds a new envelope and UUID, calls the service once, and on success sets a SUCCESS message,
 * ok=true and the payload; registration answers 201, the rest 200. A failure that
 * ExcepcionUtil.contains matches to RestitucionException becomes 400, with the exception message
 * resolved as an i18n key. Any other failure logs only its message text and becomes 500 with the
 * generic text carrying the UUID.
 */
package co.gov.bradevex.restitucion.service.task.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorResponseDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.ValidationNotificationDTO;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.service.IProveedorService;
import co.gov.bradevex.restitucion.service.task.ProveedorServiceTask;
import co.gov.bradevex.restitucion.util.ExcepcionUtil;
import co.gov.bradevex.restitucion.util.Messages;

import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class ProveedorServiceTaskImpl implements ProveedorServiceTask {

  private static final Logger log = LoggerFactory.getLogger(ProveedorServiceTaskImpl.class);

  /** Clave i18n del mensaje de inicio de validación de cambio de estado. */
  private static final String EXITO_INICIO_VALIDACION_CAMBIO_ESTADO = "exito.inicio.validacion.cambio.estado";

  /** Mensaje de log para errores inesperados en el módulo de proveedores. */
  private static final String ERROR_INESPERADO_PROVEEDOR = "error inesperado proveedor -> ";

  /** Clave i18n del mensaje de registro exitoso de proveedor. */
  private static final String KEY_SUCCESS_REG_EXITOSO = "proveedor.registro.exitoso";

  /**
   * Performs registration, status changes and paged queries; each method calls it once inside its
   * try block.
   */
  private final IProveedorService iProveedorService;
  /**
   * Resolves i18n keys for the titles and detail texts of every envelope.
   */
  private final Messages messages;

  /**
   * Constructor de la clase.
   */
  public ProveedorServiceTaskImpl(IProveedorService iProveedorService
      ,Messages messages) {
    // Single constructor, so Spring injects both collaborators through it when creating the bean.
    this.iProveedorService = iProveedorService;
    this.messages = messages;
  }

  @Override
  public ResponseEntity<RespuestaServicioDTO<ProveedorDTO>> registarProveedor(final ProveedorDTO proveedorDTO) {

    // Created before the try so both the success path and the catch branches fill and return the
    // same envelope.
    RespuestaServicioDTO<ProveedorDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();
    // Only used in the 500 branch, where it replaces "{1}" in error.generico so the caller can
    // quote it.
    String uuid = UUID.randomUUID().toString();
    
    try {

      ProveedorDTO respuesta = iProveedorService.registrarProveedor(proveedorDTO);

      // "{1}" is filled from the request DTO's razonSocial, not from the returned respuesta; if it
      // is null, String.replace throws NullPointerException, which the catch turns into a 500
      // although registrarProveedor has already returned.
      respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"), messages.getKey(KEY_SUCCESS_REG_EXITOSO).replace("{1}", proveedorDTO.getRazonSocial())));
      respuestaServicioDTO.setOk(true);
      respuestaServicioDTO.setNegocio(respuesta);

    } catch (Exception e) {
      // The key looked up below is the outer exception's message, even when the
      // RestitucionException is nested inside it.
      if (ExcepcionUtil.contains(e, RestitucionException.class)) {
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
      } else {
        // Only the message text is logged, not the stack trace; for an exception without a message
        // the log line ends in "null".
        log.error(ERROR_INESPERADO_PROVEEDOR + e.getMessage());
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey("error.generico").replace("{1}", uuid)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
      }
    }
    // A successful registration answers 201 rather than the 200 used by the other methods.
    return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CREATED);
  }

  @Override
  public ResponseEntity<RespuestaServicioDTO<ValidationNotificationDTO>> updateProviderStatus(ValidationNotificationDTO notification) {

    RespuestaServicioDTO<ValidationNotificationDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();
    String uuid = UUID.randomUUID().toString();
    try {

      // A null notification throws NullPointerException here, inside the try, so it yields 500
      // rather than 400.
      ValidationNotificationDTO res = iProveedorService.updateProviderStatus(notification.getProviderId(), notification.getStatus());

      // The detail text comes from EXITO_INICIO_VALIDACION_CAMBIO_ESTADO instead of
      // success.detalle.
      respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"), messages.getKey(EXITO_INICIO_VALIDACION_CAMBIO_ESTADO)));
      respuestaServicioDTO.setOk(true);
      respuestaServicioDTO.setNegocio(res);

    } catch (Exception e) {
      if (ExcepcionUtil.contains(e, RestitucionException.class)) {
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
      } else {
        log.error(ERROR_INESPERADO_PROVEEDOR + e.getMessage());
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey("error.generico").replace("{1}", uuid)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
      }
    }

    return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
  }

  @Override
  public ResponseEntity<RespuestaServicioDTO<Page<ProveedorResponseDTO>>> getAll(Map<String, String> parametros) {

    RespuestaServicioDTO<Page<ProveedorResponseDTO>> respuestaServicioDTO = new RespuestaServicioDTO<>();
    String uuid = UUID.randomUUID().toString();
    try {

      // The parameter map is passed unchanged; its keys are read only by the service.
      Page<ProveedorResponseDTO> proveedorPag = iProveedorService.getPageData(parametros);

      respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"), messages.getKey("success.detalle")));
      respuestaServicioDTO.setOk(true);
      respuestaServicioDTO.setNegocio(proveedorPag);

    } catch (Exception e) {
      if (ExcepcionUtil.contains(e, RestitucionException.class)) {
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
      } else {
        log.error(ERROR_INESPERADO_PROVEEDOR + e.getMessage());
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey("error.generico").replace("{1}", uuid)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
      }
    }

    return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
  }

  @Override
  public ResponseEntity<RespuestaServicioDTO<Page<ProveedorResponseDTO>>> getAllNotValid(Map<String, String> parametros) {

    RespuestaServicioDTO<Page<ProveedorResponseDTO>> respuestaServicioDTO = new RespuestaServicioDTO<>();
    String uuid = UUID.randomUUID().toString();
    try {

      // Same envelope and error handling as getAll; only the service query differs.
      Page<ProveedorResponseDTO> proveedorNotValidPag = iProveedorService.getPageDataNotValid(parametros);

      respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"), messages.getKey("success.detalle")));
      respuestaServicioDTO.setOk(true);
      respuestaServicioDTO.setNegocio(proveedorNotValidPag);

    } catch (Exception e) {
      if (ExcepcionUtil.contains(e, RestitucionException.class)) {
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
      } else {
        log.error(ERROR_INESPERADO_PROVEEDOR + e.getMessage());
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey("error.generico").replace("{1}", uuid)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
      }
    }
    // Reached only without an exception, so every 200 body here carries ok=true and the page.
    return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
  }
}
