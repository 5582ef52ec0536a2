package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.enums.EstadoAprobacionEnum;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

/** DTO de entrada para Validacion Certificacion producto.*/
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ValidacionCertificacionProductoDTO {

  /**
   * This is the only field with a constraint. The ID, comment and products may all be absent.
   */
  @NotNull
  private EstadoAprobacionEnum estadoAprobacion;

  private Long certificacionProveedorId;

  private String comentario;

  /**
   * Starts empty, so getProductos returns a list and not null when the JSON omits "productos". An
   * explicit JSON null goes through the setter and leaves the field null.
   */
  private List<Long> productos = new ArrayList<Long>();

  /**
   * Retorna el estadoAprobacion.
   * @return El estadoAprobacion.
   */
  public EstadoAprobacionEnum getEstadoAprobacion() {
    return estadoAprobacion;
  }
  
  /**
   * Retorna el certificacionProveedorId.
   *
   * @return El certificacionProveedorId.
   */
  public Long getCertificacionProveedorId() {
    return certificacionProveedorId;
  }

  /**
   * Retorna el comentario.
   * @return El comentario.
   */
  public String getComentario() {
    return comentario;
  }

  /**
   * Retorna el productos.
   *
   * @return El productos.
   */
  public List<Long> getProductos() {
    return productos;
  }

  /**
   * Establece el estadoAprobacion.
   * @param estadoAprobacion El estadoAprobacion a establecer.
   */
  public void setEstadoAprobacion(final EstadoAprobacionEnum estadoAprobacion) {
    this.estadoAprobacion = estadoAprobacion;
  }

  /**
   * Establece el certificacionProveedorId.
   * @param certificacionProveedorId El certificacionProveedorId a establecer.
   */
  public void setCertificacionProveedorId(final Long certificacionProveedorId) {
    this.certificacionProveedorId = certificacionProveedorId;
  }

  /**
   * Establece el comentario.
   * @param comentario El comentario a establecer.
   */
  public void setComentario(final String comentario) {
    this.comentario = comentario;
  }

  /**
   * Establece el productos.
   * @param productos El productos a establecer.
   */
  public void setProductos(final List<Long> productos) {
    // Stores the given reference without copying, so later changes to the caller's list show up
    // here. Null is accepted.
    this.productos = productos;
  }

}
