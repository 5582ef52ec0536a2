/*
 * Declares one operation that takes a user identifier and a notification request, triggers a
 * notification or an access reset, and returns the user result wrapped in an HTTP response.
 */
package co.gov.bradevex.restitucion.service.task;

import co.gov.bradevex.restitucion.models.dto.NotificacionDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioResponseDTO;

import org.springframework.http.ResponseEntity;

public interface AdministracionUsuarioServiceTask {

  ResponseEntity<RespuestaServicioDTO<UsuarioResponseDTO>> sendNotification(
    String idUsuario, NotificacionDTO notificacionDTO);
}
