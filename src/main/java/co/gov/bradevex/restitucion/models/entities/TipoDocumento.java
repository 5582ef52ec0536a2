/*
 * Describes a kind of document with a code, a description, a free-text state and six flags named
 * for the cases that require it. Plain getters and setters expose each field with no checks.
 * Unlike the Lombok entities beside it, its accessors are written out by hand.
 */
package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

@Entity
public class TipoDocumento {

  /**
   * Assigned by the database identity column on insert, and null before that.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  private String tipoDocumento;
  private String descripcionTipoDocumento;
  /**
   * Kept as a plain String, so any value is accepted, unlike the enum state of Producto.
   */
  private String estado;

  /**
   * Primitive booleans start as false on a new instance and can never hold null.
   */
  private boolean requeridoPersonaNatural;
  private boolean requeridoPersonaJuridica;
  private boolean requeridoContador;
  private boolean requeridoRevisorFiscal;
  private boolean requeridoRepresentanteLegal;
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

  public boolean isRequeridoRepresentanteLegal() {
    return requeridoRepresentanteLegal;
  }

  public void setRequeridoRepresentanteLegal(boolean requeridoRepresentanteLegal) {
    this.requeridoRepresentanteLegal = requeridoRepresentanteLegal;
  }

  public boolean isRequeridoResolucionFacturacion() {
    return requeridoResolucionFacturacion;
  }

  public void setRequeridoResolucionFacturacion(boolean requeridoResolucionFacturacion) {
    this.requeridoResolucionFacturacion = requeridoResolucionFacturacion;
  }
}
