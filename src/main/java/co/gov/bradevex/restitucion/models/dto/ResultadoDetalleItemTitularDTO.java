/*
 * Pairs a Titular entity with a DetalleItemTitularDTO and a flag that marks whether the item has
 * an error. Each of the three fields is set on its own, and nothing checks that they belong
 * together.
 */
package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.entities.Titular;

/**
 * Resultado del detalle de un titular, indicando si posee error
 */
public class ResultadoDetalleItemTitularDTO {

  private Titular titular;
  private DetalleItemTitularDTO detalleArchivoTitular;
  /**
   * This is a Boolean wrapper, so null means unset, and unboxing it in a condition throws
   * NullPointerException.
   */
  private Boolean poseeError;

  public Titular getTitular() {
    return titular;
  }

  public DetalleItemTitularDTO getDetalleArchivoTitular() {
    return detalleArchivoTitular;
  }

  public Boolean getPoseeError() {
    return poseeError;
  }

  public void setTitular(final Titular titular) {
    this.titular = titular;
  }

  public void setDetalleArchivoTitular(final DetalleItemTitularDTO detalleArchivoTitular) {
    this.detalleArchivoTitular = detalleArchivoTitular;
  }

  public void setPoseeError(final Boolean poseeError) {
    this.poseeError = poseeError;
  }
}
