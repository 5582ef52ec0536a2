/*
 * Serves the validator's document types from IParametricasService as a list in
 * RespuestaServicioDTO, with a localized success message and status 200. It uses the same error
 * split as the approval service: 409 with the exception message as a Messages key for a
 * RestitucionException found by ExcepcionUtil.contains, and 500 otherwise with a generic message
 * carrying a fresh UUID.
 */
package co.gov.bradevex.restitucion.service.task.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.TipoDocumentoDTO;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.service.IParametricasService;
import co.gov.bradevex.restitucion.service.task.ParametricaServiceTask;
import co.gov.bradevex.restitucion.util.ExcepcionUtil;
import co.gov.bradevex.restitucion.util.Messages;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class ParametricaServiceTaskImpl implements ParametricaServiceTask {

  private static final Logger log = LoggerFactory.getLogger(ParametricaServiceTaskImpl.class);
  /**
   * The '{}' is an SLF4J placeholder, filled with the exception message at the log call.
   */
  private static final String ERROR_INESPERADO_PARAMETRICA = "error inesperado parametrica -> '{}'";
  private IParametricasService parametricaService;
  private Messages messages;

  public ParametricaServiceTaskImpl(IParametricasService parametricaService, Messages messages) {
    this.parametricaService = parametricaService;
    this.messages = messages;
  }

  @Override
  public ResponseEntity<RespuestaServicioDTO<List<TipoDocumentoDTO>>> getDocumentoValidador() {
    RespuestaServicioDTO<List<TipoDocumentoDTO>> respuestaServicioDTO = new RespuestaServicioDTO<>();
    // Generated on every call, even successful ones, and used only to fill {1} in the generic
    // error text.
    String uuid = UUID.randomUUID().toString();
    try {
      // Called before any envelope field is set, so a failure leaves only the error message added
      // in the catch.
      var respuesta = parametricaService.getDocumentoValidador();

      respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"),
        messages.getKey("success.detalle")));
      respuestaServicioDTO.setOk(true);

      respuestaServicioDTO.setNegocio(respuesta);

    } catch (Exception e) {
      if (ExcepcionUtil.contains(e, RestitucionException.class)) {
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CONFLICT);
      }

      // Only e.getMessage() fills the placeholder, so no stack trace is logged, and a null message
      // prints as "null".
      log.error(ERROR_INESPERADO_PARAMETRICA, e.getMessage());

      respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
        messages.getKey("error.generico").replace("{1}", uuid)));
      return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
    }
    // 200 here for a read, where the approval write in AprobacionServiceTaskImpl answers 201.
    return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
  }
}
