package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.DetalleItemTitularDTO;
import co.gov.bradevex.restitucion.models.dto.ResultadoDetalleItemTitularDTO;

/**
 * process only checks a detail against the database and returns a result. Nothing is stored until
 * write receives that result.
 */
public interface ITitularBatchService {

  /**
   * Procesa un detalle de titular para validar los datos en bd
   * 
   * @param detalle
   * @return
   */
  ResultadoDetalleItemTitularDTO process(DetalleItemTitularDTO detalle);

  /**
   * Escribe en bd los resultados del procesamiento de detalles de titular
   * 
   * @param resultadoDetalleItem
   */
  void write(ResultadoDetalleItemTitularDTO resultadoDetalleItem);
}
