/*
 * Relays validation notifications: each message mapped to /validate is returned unchanged and
 * broadcast to subscribers of /topic/validating, while exceptions from that handling go out as
 * text on /topic/errors.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.dto.ValidationNotificationDTO;

import org.springframework.messaging.handler.annotation.MessageExceptionHandler;
import org.springframework.messaging.handler.annotation.MessageMapping;
import org.springframework.messaging.handler.annotation.SendTo;
import org.springframework.stereotype.Controller;

@Controller
public class ProveedorWebSocketController {

  @MessageMapping("/validate")
  @SendTo("/topic/validating")
  public ValidationNotificationDTO startValidating(ValidationNotificationDTO val) {
    // The payload is not checked here, so subscribers receive every field exactly as the sender
    // set it.
    return val;
  }

  /**
   * Handles exceptions from this controller's message methods, broadcasting the error's text on
   * /topic/errors.
   */
  @MessageExceptionHandler
  @SendTo("/topic/errors")
  public String handleException(Exception errors) {
    return errors.getMessage();
  }
}
