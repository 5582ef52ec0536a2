/*
 * Declares provider operations: registering a provider, changing a provider's status from a
 * validation notification, and two paged listings driven by a map of request parameters, one of
 * them named for providers that are not valid.
 */
package co.gov.bradevex.restitucion.service.task;

import co.gov.bradevex.restitucion.models.dto.ProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorResponseDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.ValidationNotificationDTO;

import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.http.ResponseEntity;

public interface ProveedorServiceTask {

  ResponseEntity<RespuestaServicioDTO<ProveedorDTO>> registarProveedor(ProveedorDTO proveedorDTO);

  /**
   * No separate provider id is passed, so the ValidationNotificationDTO alone must identify which
   * provider changes status.
   */
  ResponseEntity<RespuestaServicioDTO<ValidationNotificationDTO>> updateProviderStatus(ValidationNotificationDTO validationNotificationDTO);

  ResponseEntity<RespuestaServicioDTO<Page<ProveedorResponseDTO>>> getAll(Map<String, String> allRequestParams);

  /**
   * Takes the same parameter map and returns the same page type as getAll.
   */
  ResponseEntity<RespuestaServicioDTO<Page<ProveedorResponseDTO>>> getAllNotValid(Map<String, String> allRequestParams);

}
