/*
 * Declares the provider validation workflow: registering a validation or a rejection for a
 * provider, attaching uploaded documents described by JSON, paged listings filtered by request
 * parameters, reading validation history by validation or by provider, and exporting chosen
 * validations as a file. Every operation except the export returns a RespuestaServicioDTO inside a
 * ResponseEntity. The export returns raw bytes as a ByteArrayResource instead.
 */
package co.gov.bradevex.restitucion.service.task;

import co.gov.bradevex.restitucion.models.dto.HistorialConProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionDTO;

import java.util.List;
import java.util.Map;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.data.domain.Page;
import org.springframework.http.ResponseEntity;
import org.springframework.web.multipart.MultipartFile;

public interface ValidacionServiceTask {

  ResponseEntity<RespuestaServicioDTO<ValidacionDTO>> registrarValidacion(ValidacionDTO validacionDTO, Long proveedorId);

  ResponseEntity<RespuestaServicioDTO<Page<ValidacionDTO>>> getAll(Map<String, String> allRequestParams);

  /**
   * Attaches the uploaded files, described by dtosJson, to a validation of provider proveedorId.
   */
  ResponseEntity<RespuestaServicioDTO<ValidacionDTO>> addDocuments(ValidacionDTO validacionDTO, Long proveedorId, String dtosJson, List<MultipartFile> documentos);

  /**
   * Looks up history by validation id, while getValidacionesProveedor looks it up by provider id;
   * both return HistorialConProveedorDTO.
   */
  ResponseEntity<RespuestaServicioDTO<HistorialConProveedorDTO>> getValidaciones(Long validacionId);

  ResponseEntity<RespuestaServicioDTO<HistorialConProveedorDTO>> getValidacionesProveedor(Long proveedorId);

  /**
   * Returns the file body directly, not wrapped in RespuestaServicioDTO, for the validations whose
   * ids are listed.
   */
  ResponseEntity<ByteArrayResource> getValidacionesExcel(List<Long> ids);

  /**
   * Registers a rejection for provider proveedorId.
   */
  ResponseEntity<RespuestaServicioDTO<ValidacionDTO>> registrarRechazo(ValidacionDTO validacionDTO, Long proveedorId);

  /**
   * Takes the same parameter map and returns the same page type as getAll.
   */
  ResponseEntity<RespuestaServicioDTO<Page<ValidacionDTO>>> getAllNotValid(Map<String, String> allRequestParams);
}
