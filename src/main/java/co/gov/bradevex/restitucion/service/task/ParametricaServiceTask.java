/*
 * Declares one operation that returns the validator's document types as a list inside an HTTP
 * response envelope.
 */
package co.gov.bradevex.restitucion.service.task;

import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.TipoDocumentoDTO;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface ParametricaServiceTask {

  ResponseEntity<RespuestaServicioDTO<List<TipoDocumentoDTO>>> getDocumentoValidador();
}
