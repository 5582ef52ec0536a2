/*
 * Carries one titular's data between layers and out as JSON. It mixes entity references
 * (municipality, plan type, plan-type lines), a nested ConvocatoriaDTO, text fields and five
 * BigDecimal amounts. Every field is reached only through plain getters and setters, with no
 * validation and no derived values. Jackson writes only non-null properties. Java serialization of
 * an instance succeeds only when every referenced type is itself Serializable.
 */
package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.entities.LineaPlanTipo;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.TipoPlan;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class TitularDTO implements Serializable {

  private Long id;

  private Long cub;

  private MunicipioEntity municipio;

  private String vereda;

  /**
   * Jackson merges the annotations on this field, getName and setName into one property. It is
   * therefore read and written under the JSON key nombre, not name.
   */
  @JsonProperty("nombre")
  private String name ;

  private String documento;

  private String confirmacionLinea;

  private TipoPlan tipoPlan;

  private ConvocatoriaDTO convocatoria;

  /**
   * NON_NULL on the class would still write an empty list, but NON_EMPTY overrides it here. Both
   * the default empty list and a null left by the setter are omitted from output.
   */
  @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
  private List<LineaPlanTipo> lineasPlanTipo = new ArrayList<>();

  /**
   * This is a single String kept apart from the list above, and nothing in this class links the
   * two.
   */
  private String lineaPlanTipo;

  private String restriccion;

  /**
   * Amounts are stored as given, with no scale or rounding applied, and a null amount is dropped
   * from the JSON.
   */
  private BigDecimal alistamientoAlPpEmitido;

  private BigDecimal deudaAySa;

  private BigDecimal deudaPpCc;

  private BigDecimal deudaPpCl;

  private BigDecimal saldoPlanInversion;

  private EstadoEnum estadoTitular;
  /**
   * A fixed value keeps the stream identifier stable when fields change, so Java deserialization
   * does not reject data over an identifier mismatch.
   */
  private static final long serialVersionUID = 1L;

  public Long getId() {
    return id;
  }

  public Long getCub() {
    return cub;
  }

  public MunicipioEntity getMunicipio() {
    return municipio;
  }

  public String getVereda() {
    return vereda;
  }

  public String getName() {
    return name;
  }

  public String getDocumento() {
    return documento;
  }

  public String getConfirmacionLinea() {
    return confirmacionLinea;
  }

  public TipoPlan getTipoPlan() {
    return tipoPlan;
  }

  public ConvocatoriaDTO getConvocatoria() {
    return convocatoria;
  }

  /**
   * Returns the stored list itself, so a caller that adds or removes elements changes this DTO.
   */
  public List<LineaPlanTipo> getLineasPlanTipo() {
    return lineasPlanTipo;
  }

  public String getLineaPlanTipo() {
    return lineaPlanTipo;
  }

  public String getRestriccion() {
    return restriccion;
  }

  public BigDecimal getAlistamientoAlPpEmitido() {
    return alistamientoAlPpEmitido;
  }

  public BigDecimal getDeudaAySa() {
    return deudaAySa;
  }

  public BigDecimal getDeudaPpCc() {
    return deudaPpCc;
  }

  public BigDecimal getDeudaPpCl() {
    return deudaPpCl;
  }

  public BigDecimal getSaldoPlanInversion() {
    return saldoPlanInversion;
  }

  public EstadoEnum getEstadoTitular() {
    return estadoTitular;
  }

  public void setId(final Long id) {
    this.id = id;
  }

  public void setCub(final Long cub) {
    this.cub = cub;
  }

  public void setMunicipio(final MunicipioEntity municipio) {
    this.municipio = municipio;
  }

  public void setVereda(final String vereda) {
    this.vereda = vereda;
  }

  @JsonProperty("nombre")
  public void setName(final String name) {
    this.name = name;
  }

  public void setDocumento(final String documento) {
    this.documento = documento;
  }

  public void setConfirmacionLinea(final String confirmacionLinea) {
    this.confirmacionLinea = confirmacionLinea;
  }

  public void setTipoPlan(final TipoPlan tipoPlan) {
    this.tipoPlan = tipoPlan;
  }

  public void setConvocatoria(final ConvocatoriaDTO convocatoria) {
    this.convocatoria = convocatoria;
  }

  /**
   * Keeps the caller's reference rather than a copy and accepts null. After a null is set,
   * getLineasPlanTipo returns null instead of an empty list.
   */
  public void setLineasPlanTipo(final List<LineaPlanTipo> lineasPlanTipo) {
    this.lineasPlanTipo = lineasPlanTipo;
  }

  public void setLineaPlanTipo(final String lineaPlanTipo) {
    this.lineaPlanTipo = lineaPlanTipo;
  }

  public void setRestriccion(final String restriccion) {
    this.restriccion = restriccion;
  }

  public void setAlistamientoAlPpEmitido(final BigDecimal alistamientoAlPpEmitido) {
    this.alistamientoAlPpEmitido = alistamientoAlPpEmitido;
  }

  public void setDeudaAySa(final BigDecimal deudaAySa) {
    this.deudaAySa = deudaAySa;
  }

  public void setDeudaPpCc(final BigDecimal deudaPpCc) {
    this.deudaPpCc = deudaPpCc;
  }

  public void setDeudaPpCl(final BigDecimal deudaPpCl) {
    this.deudaPpCl = deudaPpCl;
  }

  public void setSaldoPlanInversion(final BigDecimal saldoPlanInversion) {
    this.saldoPlanInversion = saldoPlanInversion;
  }

  public void setEstadoTitular(final EstadoEnum estadoTitular) {
    this.estadoTitular = estadoTitular;
  }
}
