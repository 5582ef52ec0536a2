/*
 * Holds one supplier's answer to a question: the question id and text, the supplier id and type,
 * and the answer as a Boolean or as free text. It is an unannotated mutable bean, so equality is
 * by identity and every field may be null.
 */
package co.gov.bradevex.restitucion.models.dto;

public class RespuestaPreguntaProveedorResponseDTO {

  private Long id;
  /**
   * Both answer forms are stored side by side, and nothing here requires exactly one of them to be
   * set.
   */
  private Boolean respuestaBool;
  private String respuesta;
  private Long proveedorId;
  private Integer tipoProveedorId;
  private Long preguntaId;
  private String pregunta;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getPreguntaId() {
    return preguntaId;
  }

  public void setPreguntaId(Long preguntaId) {
    this.preguntaId = preguntaId;
  }

  public Boolean getRespuestaBool() {
    return respuestaBool;
  }

  public void setRespuestaBool(Boolean respuestaBool) {
    this.respuestaBool = respuestaBool;
  }

  public String getRespuesta() {
    return respuesta;
  }

  public void setRespuesta(String respuesta) {
    this.respuesta = respuesta;
  }

  public Long getProveedorId() {
    return proveedorId;
  }

  public void setProveedorId(Long proveedorId) {
    this.proveedorId = proveedorId;
  }

  public Integer getTipoProveedorId() {
    return tipoProveedorId;
  }

  public void setTipoProveedorId(Integer tipoProveedorId) {
    this.tipoProveedorId = tipoProveedorId;
  }

  public String getPregunta() {
    return pregunta;
  }

  public void setPregunta(String pregunta) {
    this.pregunta = pregunta;
  }

}
