/*
 * Wraps each call to IProductNotificationService in a RespuestaServicioDTO envelope plus an HTTP
 * status, so all four endpoints share one response pattern. Each method builds a fresh envelope
 * and a random UUID, calls the service once, and on success fills a SUCCESS message, ok=true and
 * the returned payload with status 200. Failures split in two: when ExcepcionUtil.contains matches
 * a RestitucionException, the exception message is resolved as an i18n key and 400 is returned.
 * Anything else is logged with its stack trace and answered with 500 and the generic error text
 * carrying the UUID.
 */
package co.gov.bradevex.restitucion.service.task.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.ProductoConProveedorClasificacionDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorConCertificacionesDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionProductoDTO;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.service.IProductNotificationService;
import co.gov.bradevex.restitucion.service.task.ProductNotificationServiceTask;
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
public class ProductNotificacionServiceTaskImpl implements ProductNotificationServiceTask {

  private static final Logger log = LoggerFactory.getLogger(ProductNotificacionServiceTaskImpl.class);

  /** Clave i18n del mensaje de registro exitoso de validación de certificación. */
  private static final String VALIDACION_REGISTRO_EXITOSO = "validacion.registro.exitoso";

  /** Mensaje de log para errores al consultar proveedores en el flujo del analista. */
  private static final String ERROR_CONSULTANDO_PROVEEDORES_PARA_FLUJO_ANALISTA =
      "error consultando proveedores para flujo analista";

  /**
   * Performs the actual queries and registrations; every method here calls it exactly once, inside
   * its try block.
   */
  private final IProductNotificationService productNotificationService;
  /**
   * Resolves i18n keys into the titles and detail texts placed in the envelope, on both success
   * and error paths.
   */
  private final Messages messages;

  @Override
  public ResponseEntity<RespuestaServicioDTO<Page<ProveedorConCertificacionesDTO>>> getProviders(Map<String, String> parametros) {

    // Created before the try so the success path and both catch branches fill and return the same
    // envelope; ok is set only on success.
    RespuestaServicioDTO<Page<ProveedorConCertificacionesDTO>> respuestaServicioDTO = new RespuestaServicioDTO<>();
    // Generated on every call but read only in the 500 branch, where it replaces "{1}" in the
    // error.generico text so a reported failure can be matched to this request.
    String uuid = UUID.randomUUID().toString();
    try {

      // Any exception from here on, including one from messages.getKey below, skips setOk(true)
      // and lands in the catch.
      Page<ProveedorConCertificacionesDTO> proveedorPag = productNotificationService.getProviders(parametros);

      respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"), messages.getKey("success.detalle")));
      respuestaServicioDTO.setOk(true);
      respuestaServicioDTO.setNegocio(proveedorPag);

    } catch (Exception e) {
      // A single catch handles both cases by testing e with ExcepcionUtil; the key used below is
      // the outer e's message, even when the RestitucionException is found nested in it.
      if (ExcepcionUtil.contains(e, RestitucionException.class)) {
        // The exception message is treated as a message key, so a service throwing with message
        // "x.y" yields the detail text stored under "x.y"; nothing is logged on this path.
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);

      } else {
        // The exception is passed as the second argument, so the stack trace is logged, unlike the
        // 400 branch.
        log.error(ERROR_CONSULTANDO_PROVEEDORES_PARA_FLUJO_ANALISTA , e);
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey("error.generico").replace("{1}", uuid)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
      }
    }

    // Reached only when no exception was thrown, so a 200 body always carries ok=true.
    return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
  }

  /**
   * Same flow as getProviders; providerId is passed unchanged to the service along with the
   * parameter map.
   */
  @Override
  public ResponseEntity<RespuestaServicioDTO<Page<ProductoConProveedorClasificacionDTO>>> getProductsProviders(Map<String, String> parametros, Long providerId) {

    RespuestaServicioDTO<Page<ProductoConProveedorClasificacionDTO>> respuestaServicioDTO = new RespuestaServicioDTO<>();
    String uuid = UUID.randomUUID().toString();
    try {

      Page<ProductoConProveedorClasificacionDTO> proveedorPag = productNotificationService.getProductsProviders(parametros, providerId);

      respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"), messages.getKey("success.detalle")));
      respuestaServicioDTO.setOk(true);
      respuestaServicioDTO.setNegocio(proveedorPag);

    } catch (Exception e) {
      if (ExcepcionUtil.contains(e, RestitucionException.class)) {
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);

      } else {
        log.error(ERROR_CONSULTANDO_PROVEEDORES_PARA_FLUJO_ANALISTA , e);
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey("error.generico").replace("{1}", uuid)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
      }
    }

    return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
  }

  /**
   * Same flow, but the success detail uses VALIDACION_REGISTRO_EXITOSO instead of success.detalle,
   * and the payload is the DTO the service returns.
   */
  @Override
  public ResponseEntity<RespuestaServicioDTO<ValidacionCertificacionProductoDTO>> registrarValidacionCertificacionProveedor(ValidacionCertificacionProductoDTO validacionCertificacionProductoDTO, Long providerId) {

    RespuestaServicioDTO<ValidacionCertificacionProductoDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();
    String uuid = UUID.randomUUID().toString();
    try {

      ValidacionCertificacionProductoDTO resp = productNotificationService.registrarValidacionCertificacionProveedor(validacionCertificacionProductoDTO, providerId);

      respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"), messages.getKey(VALIDACION_REGISTRO_EXITOSO)));
      respuestaServicioDTO.setOk(true);
      respuestaServicioDTO.setNegocio(resp);

    } catch (Exception e) {
      if (ExcepcionUtil.contains(e, RestitucionException.class)) {
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);

      } else {
        // Reuses the provider-query log text, so the log line alone does not tell which of the
        // four methods failed; the stack trace does.
        log.error(ERROR_CONSULTANDO_PROVEEDORES_PARA_FLUJO_ANALISTA, e);
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey("error.generico").replace("{1}", uuid)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
      }
    }

    return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
  }

  /**
   * Same flow with a String payload; the success detail is the same registration text used by
   * registrarValidacionCertificacionProveedor.
   */
  @Override
  public ResponseEntity<RespuestaServicioDTO<String>> validarProductosProveedor(ValidacionCertificacionProductoDTO validacionCertificacionProductoDTO, Long providerId) {

    RespuestaServicioDTO<String> respuestaServicioDTO = new RespuestaServicioDTO<>();
    String uuid = UUID.randomUUID().toString();
    try {

      String resp = productNotificationService.validarProductosProveedor(validacionCertificacionProductoDTO, providerId);

      respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"), messages.getKey(VALIDACION_REGISTRO_EXITOSO)));
      respuestaServicioDTO.setOk(true);
      respuestaServicioDTO.setNegocio(resp);

    } catch (Exception e) {
      if (ExcepcionUtil.contains(e, RestitucionException.class)) {
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);

      } else {
        log.error(ERROR_CONSULTANDO_PROVEEDORES_PARA_FLUJO_ANALISTA, e);
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey("error.generico").replace("{1}", uuid)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
      }
    }

    return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
  }

  public ProductNotificacionServiceTaskImpl(final IProductNotificationService productNotificationService, final Messages messages) {
    this.productNotificationService = productNotificationService;
    this.messages = messages;
  }
}
