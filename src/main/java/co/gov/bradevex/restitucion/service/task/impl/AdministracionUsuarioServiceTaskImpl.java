/*
 * Turns a user notification request into one service call and an HTTP answer. The notification
 * type, together with whether the user id is all digits, picks one of four calls on
 * IAdministracionUsuarioService. Reset requests return the service's own response envelope, while
 * plain notifications get a success message built here from Messages. Failures are split by
 * ExcepcionUtil.contains into 400 with a business message for a RestitucionException, and 500 with
 * a generic message for anything else.
 */
package co.gov.bradevex.restitucion.service.task.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.NotificacionDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioResponseDTO;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.models.enums.TipoNotificacionEnum;
import co.gov.bradevex.restitucion.service.IAdministracionUsuarioService;
import co.gov.bradevex.restitucion.service.task.AdministracionUsuarioServiceTask;
import co.gov.bradevex.restitucion.util.ExcepcionUtil;
import co.gov.bradevex.restitucion.util.Messages;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class AdministracionUsuarioServiceTaskImpl implements AdministracionUsuarioServiceTask {

  private static final Logger log = LoggerFactory.getLogger(AdministracionUsuarioServiceTaskImpl.class);
  /**
   * Prefix of the log line for unexpected failures; the exception is passed as the throwable, so
   * its stack trace is logged too.
   */
  private static final String ERROR_INESPERADO_NOTIFICACION = "error inesperado notificacion -> ";
  /**
   * Messages key for the success detail shared by both plain notification branches.
   */
  private static final String KEY_SUCCESS_NOTIFICACION_EXITOSA = "envio.notificacion.exitosa";
  private final IAdministracionUsuarioService administracionUsuarioService;
  private final Messages messages;

  public AdministracionUsuarioServiceTaskImpl(
    final IAdministracionUsuarioService administracionUsuarioService,
    final Messages messages
  ) {
    this.administracionUsuarioService = administracionUsuarioService;
    this.messages = messages;
  }

  @Override
  public ResponseEntity<RespuestaServicioDTO<UsuarioResponseDTO>> sendNotification(
    String idUsuario, NotificacionDTO notificacionDTO
  ) {
    RespuestaServicioDTO<UsuarioResponseDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();
    // A fresh random id per call, used only to fill the {1} placeholder of the generic error text;
    // it is not written to the log line.
    String uuid = UUID.randomUUID().toString();
    // StringUtils.isNumeric is true only for non-empty all-digit strings, so "12345" takes the
    // provider branches while "jperez", "" or "-5" take the funcionario branches. A type other
    // than RESET_PASSWORD or SEND_NOTIFICATION matches no branch, and an empty response is
    // returned with 200. A null notificacionDTO or type throws inside the try and ends in the
    // catch.
    try {
            // Un usuario numérico es un proveedor; cualquier otro, un funcionario
            if (notificacionDTO.getTipoNotificacion().equals(TipoNotificacionEnum.RESET_PASSWORD)
            && StringUtils.isNumeric(idUsuario)) {
                // The service builds the whole envelope, so it replaces the empty one created
                // above, including its ok flag and message.
                respuestaServicioDTO = this.administracionUsuarioService.restablecerAccesoProveedor(idUsuario);
            } else if (notificacionDTO.getTipoNotificacion().equals(TipoNotificacionEnum.RESET_PASSWORD)
                    && !StringUtils.isNumeric(idUsuario)) {
                respuestaServicioDTO = this.administracionUsuarioService.restablecerAccesoFuncionario(idUsuario);
            } else if (notificacionDTO.getTipoNotificacion().equals(TipoNotificacionEnum.SEND_NOTIFICATION)
                && StringUtils.isNumeric(idUsuario)) {
                // This call returns nothing, so success is recorded only after it finishes without
                // throwing.
                this.administracionUsuarioService.enviarNotificacionProveedor(idUsuario, notificacionDTO.getMensaje());
                respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"), messages.getKey(KEY_SUCCESS_NOTIFICACION_EXITOSA)));
                respuestaServicioDTO.setOk(true);
            } else if (notificacionDTO.getTipoNotificacion().equals(TipoNotificacionEnum.SEND_NOTIFICATION)
                    && !StringUtils.isNumeric(idUsuario)) {
                this.administracionUsuarioService.enviarNotificacionFuncionario(idUsuario, notificacionDTO.getMensaje());
                respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"), messages.getKey(KEY_SUCCESS_NOTIFICACION_EXITOSA)));
                respuestaServicioDTO.setOk(true);
            }
        } catch (Exception e) {

      // Business errors are checked first: the exception message itself is used as a Messages key,
      // and the status is 400, where the other task services answer 409.
      if (ExcepcionUtil.contains(e, RestitucionException.class)) {
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
      } else {

        log.error(ERROR_INESPERADO_NOTIFICACION, e);
        // The uuid replaces {1} in the generic error text so the 500 answer carries this call's
        // id.
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
          messages.getKey("error.generico").replace("{1}", uuid)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
      }
    }
    // Reached by every branch that finished without throwing, including the case where no branch
    // matched.
    return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
  }
}
