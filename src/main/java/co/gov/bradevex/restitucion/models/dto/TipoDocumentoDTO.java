/*
 * Describes one document type with an id, a code, a readable description, a status text and five
 * flags. The flags say whether the type is required for persona natural, persona jurídica,
 * contador, revisor fiscal and resolución de facturación. It is a plain mutable bean with no
 * annotations or logic, so equality is by identity.
 */
package co.gov.bradevex.restitucion.models.dto;

public class TipoDocumentoDTO {

  private Long id;
  private String tipoDocumento;
  private String descripcionTipoDocumento;
  /**
   * Status is free text, and no allowed values are enforced here.
   */
  private String estado;
  /**
   * The five flags are primitives, so they can never be null. A new instance marks the type as not
   * required in every case until a setter changes it.
   */
  private boolean requeridoPersonaNatural;
  private boolean requeridoPersonaJuridica;
  private boolean requeridoContador;
  private boolean requeridoRevisorFiscal;
  private boolean requeridoResolucionFacturacion;


  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getTipoDocumento() {
    return tipoDocumento;
  }

  public void setTipoDocumento(String tipoDocumento) {
    this.tipoDocumento = tipoDocumento;
  }

  public String getDescripcionTipoDocumento() {
    return descripcionTipoDocumento;
  }

  public void setDescripcionTipoDocumento(String descripcionTipoDocumento) {
    this.descripcionTipoDocumento = descripcionTipoDocumento;
  }

  public String getEstado() {
    return estado;
  }

  public void setEstado(String estado) {
    this.estado = estado;
  }

  /**
   * These is-prefixed accessors follow the JavaBeans boolean convention, so bean-based tools
   * expose them under names such as requeridoPersonaNatural.
   */
  public boolean isRequeridoPersonaNatural() {
    return requeridoPersonaNatural;
  }

  public void setRequeridoPersonaNatural(boolean requeridoPersonaNatural) {
    this.requeridoPersonaNatural = requeridoPersonaNatural;
  }

  public boolean isRequeridoPersonaJuridica() {
    return requeridoPersonaJuridica;
  }

  public void setRequeridoPersonaJuridica(boolean requeridoPersonaJuridica) {
    this.requeridoPersonaJuridica = requeridoPersonaJuridica;
  }

  public boolean isRequeridoContador() {
    return requeridoContador;
  }

  public void setRequeridoContador(boolean requeridoContador) {
    this.requeridoContador = requeridoContador;
  }

  public boolean isRequeridoRevisorFiscal() {
    return requeridoRevisorFiscal;
  }

  public void setRequeridoRevisorFiscal(boolean requeridoRevisorFiscal) {
    this.requeridoRevisorFiscal = requeridoRevisorFiscal;
  }

  public boolean isRequeridoResolucionFacturacion() {
    return requeridoResolucionFacturacion;
  }

  public void setRequeridoResolucionFacturacion(boolean requeridoResolucionFacturacion) {
    this.requeridoResolucionFacturacion = requeridoResolucionFacturacion;
  }
}
