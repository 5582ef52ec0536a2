/*
 * Declares operations on titulares keyed by the number cub: loading an uploaded file in the
 * background, reading one titular, updating one from a TitularDTO, and creating a new one.
 */
package co.gov.bradevex.restitucion.service.task;

import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.TitularDTO;
import co.gov.bradevex.restitucion.models.dto.TitularInDTO;

import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Async;
import org.springframework.web.multipart.MultipartFile;

public interface TitularServiceTask {

  /**
   * With Spring async support active, the call returns at once and the work runs on an executor
   * thread; being void, it gives the caller no result, and its exceptions don't reach the caller.
   */
  @Async
  void iniciarProcesamientoArchivo(MultipartFile file, String usuario);

  ResponseEntity<RespuestaServicioDTO<TitularDTO>> consultarTitularPorCub(Long cub);

  ResponseEntity<RespuestaServicioDTO<TitularDTO>> actualizarLineaTitular(Long cub, TitularDTO linea);

  /**
   * Takes a TitularInDTO rather than a TitularDTO and answers with that same input type.
   */
  ResponseEntity<RespuestaServicioDTO<TitularInDTO>> crearTitular(TitularInDTO titular);
}
