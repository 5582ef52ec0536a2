/*
 * Declares one operation that records an approval for the validation validacionId and returns the
 * stored approval inside an HTTP response envelope.
 */
package co.gov.bradevex.restitucion.service.task;

import co.gov.bradevex.restitucion.models.dto.AprobacionDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;

import org.springframework.http.ResponseEntity;

public interface AprobacionServiceTask {

    ResponseEntity<RespuestaServicioDTO<AprobacionDTO>> registrarAprobacion(AprobacionDTO aprobacionDTO, Long validacionId);
}
