package co.gov.bradevex.restitucion.models.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.Digits;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Positive;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * DTO de entrada para Titular.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class TitularInDTO implements Serializable {

  /**
   * Has no constraint, so it may be null on input.
   */
  private Long id;

  @NotBlank
  @Pattern(regexp = "^[0-9]{4,20}$")
  private String cub;

  @NotBlank
  private String departamento;

  @NotBlank
  private String municipio;

  @NotBlank
  private String vereda;

  @NotBlank
  @JsonProperty("nombre")
  private String name;

  @NotBlank
  private String documento;

  @NotBlank
  private String confirmacionLinea;

  @NotBlank
  private String tipoPlan;

  @NotBlank
  private String lineaPlanTipo;

  /**
   * Optional. It has no constraint, and when null it is left out of the JSON because of NON_NULL.
   */
  private String restriccion;

  @NotNull
  @Digits(integer = 10, fraction = 2)
  @Positive
  private BigDecimal alistamientoAlPpEmitido;

  @NotNull
  @Digits(integer = 10, fraction = 2)
  private BigDecimal deudaAySa;

  @NotNull
  @Digits(integer = 10, fraction = 2)
  private BigDecimal deudaPpCc;

  @NotNull
  @Digits(integer = 10, fraction = 2)
  private BigDecimal deudaPpCl;

  @NotNull
  @Digits(integer = 10, fraction = 2)
  private BigDecimal saldoPlanInversion;

  /**
   * Changing this value makes previously Java-serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Retorna el id.
   * 
   * @return El id.
   */
  public Long getId() {
    return id;
  }

  /**
   * Retorna el cub.
   * 
   * @return El cub.
   */
  public String getCub() {
    return cub;
  }

  /**
   * Retorna el departamento.
   * 
   * @return El departamento.
   */
  public String getDepartamento() {
    return departamento;
  }

  /**
   * Retorna el municipio.
   * 
   * @return El municipio.
   */
  public String getMunicipio() {
    return municipio;
  }

  /**
   * Retorna el vereda.
   * 
   * @return El vereda.
   */
  public String getVereda() {
    return vereda;
  }

  /**
   * Retorna el name.
   * 
   * @return El name.
   */
  public String getName() {
    return name;
  }

  /**
   * Retorna el documento.
   * 
   * @return El documento.
   */
  public String getDocumento() {
    return documento;
  }

  /**
   * Retorna el confirmacionLinea.
   * 
   * @return El confirmacionLinea.
   */
  public String getConfirmacionLinea() {
    return confirmacionLinea;
  }

  /**
   * Retorna el tipoPlan.
   * 
   * @return El tipoPlan.
   */
  public String getTipoPlan() {
    return tipoPlan;
  }

  /**
   * Retorna el lineaPlanTipo.
   * 
   * @return El lineaPlanTipo.
   */
  public String getLineaPlanTipo() {
    return lineaPlanTipo;
  }

  /**
   * Retorna el restriccion.
   * 
   * @return El restriccion.
   */
  public String getRestriccion() {
    return restriccion;
  }

  /**
   * Retorna el alistamientoAlPpEmitido.
   * 
   * @return El alistamientoAlPpEmitido.
   */
  public BigDecimal getAlistamientoAlPpEmitido() {
    return alistamientoAlPpEmitido;
  }

  /**
   * Retorna el deudaAySa.
   * 
   * @return El deudaAySa.
   */
  public BigDecimal getDeudaAySa() {
    return deudaAySa;
  }

  /**
   * Retorna el deudaPpCc.
   * 
   * @return El deudaPpCc.
   */
  public BigDecimal getDeudaPpCc() {
    return deudaPpCc;
  }

  /**
   * Retorna el deudaPpCl.
   * 
   * @return El deudaPpCl.
   */
  public BigDecimal getDeudaPpCl() {
    return deudaPpCl;
  }

  /**
   * Retorna el saldoPlanInversion.
   * 
   * @return El saldoPlanInversion.
   */
  public BigDecimal getSaldoPlanInversion() {
    return saldoPlanInversion;
  }

  /**
   * Establece el id.
   * 
   * @param id El id a establecer.
   */
  public void setId(final Long id) {
    this.id = id;
  }

  /**
   * Establece el cub.
   * 
   * @param cub El cub a establecer.
   */
  public void setCub(final String cub) {
    this.cub = cub;
  }

  /**
   * Establece el departamento.
   * 
   * @param departamento El departamento a establecer.
   */
  public void setDepartamento(final String departamento) {
    this.departamento = departamento;
  }

  /**
   * Establece el municipio.
   * 
   * @param municipio El municipio a establecer.
   */
  public void setMunicipio(final String municipio) {
    this.municipio = municipio;
  }

  /**
   * Establece el vereda.
   * 
   * @param vereda El vereda a establecer.
   */
  public void setVereda(final String vereda) {
    this.vereda = vereda;
  }

  /**
   * Establece el name.
   * 
   * @param name El name a establecer.
   */
  @JsonProperty("nombre")
  public void setName(final String name) {
    this.name = name;
  }

  /**
   * Establece el documento.
   * 
   * @param documento El documento a establecer.
   */
  public void setDocumento(final String documento) {
    this.documento = documento;
  }

  /**
   * Establece el confirmacionLinea.
   * 
   * @param confirmacionLinea El confirmacionLinea a establecer.
   */
  public void setConfirmacionLinea(final String confirmacionLinea) {
    this.confirmacionLinea = confirmacionLinea;
  }

  /**
   * Establece el tipoPlan.
   * 
   * @param tipoPlan El tipoPlan a establecer.
   */
  public void setTipoPlan(final String tipoPlan) {
    this.tipoPlan = tipoPlan;
  }

  /**
   * Establece el lineaPlanTipo.
   * 
   * @param lineaPlanTipo El lineaPlanTipo a establecer.
   */
  public void setLineaPlanTipo(final String lineaPlanTipo) {
    this.lineaPlanTipo = lineaPlanTipo;
  }

  /**
   * Establece el restriccion.
   * 
   * @param restriccion El restriccion a establecer.
   */
  public void setRestriccion(final String restriccion) {
    this.restriccion = restriccion;
  }

  /**
   * Establece el alistamientoAlPpEmitido.
   * 
   * @param alistamientoAlPpEmitido El alistamientoAlPpEmitido a establecer.
   */
  public void setAlistamientoAlPpEmitido(final BigDecimal alistamientoAlPpEmitido) {
    this.alistamientoAlPpEmitido = alistamientoAlPpEmitido;
  }

  /**
   * Establece el deudaAySa.
   * 
   * @param deudaAySa El deudaAySa a establecer.
   */
  public void setDeudaAySa(final BigDecimal deudaAySa) {
    this.deudaAySa = deudaAySa;
  }

  /**
   * Establece el deudaPpCc.
   * 
   * @param deudaPpCc El deudaPpCc a establecer.
   */
  public void setDeudaPpCc(final BigDecimal deudaPpCc) {
    this.deudaPpCc = deudaPpCc;
  }

  /**
   * Establece el deudaPpCl.
   * 
   * @param deudaPpCl El deudaPpCl a establecer.
   */
  public void setDeudaPpCl(final BigDecimal deudaPpCl) {
    this.deudaPpCl = deudaPpCl;
  }

  /**
   * Establece el saldoPlanInversion.
   * 
   * @param saldoPlanInversion El saldoPlanInversion a establecer.
   */
  public void setSaldoPlanInversion(final BigDecimal saldoPlanInversion) {
    this.saldoPlanInversion = saldoPlanInversion;
  }

}
