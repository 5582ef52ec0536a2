/*
 * Wraps a service result of type T with a MensajeDTO and an ok flag under the JSON keys business,
 * message and ok. Null values are left out on output and unknown keys are ignored on input.
 */
package co.gov.bradevex.restitucion.models.dto;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Respuesta genérica de los servicios
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RespuestaServicioDTO<T> {
  /**
   * T is erased at runtime, so callers must give Jackson the full generic type, or negocio arrives
   * as a plain map or list.
   */
  @JsonAlias
  @JsonProperty(value = "business")
  private T negocio;

  @JsonProperty(value = "message")
  private MensajeDTO mensajeDTO;

  private boolean ok;

  public T getNegocio() {
    return negocio;
  }

  public MensajeDTO getMensajeDTO() {
    return mensajeDTO;
  }

  public boolean isOk() {
    return ok;
  }

  @JsonAlias
  @JsonProperty(value = "business")
  public void setNegocio(final T negocio) {
    this.negocio = negocio;
  }

  @JsonProperty(value = "message")
  public void setMensajeDTO(final MensajeDTO mensajeDTO) {
    this.mensajeDTO = mensajeDTO;
  }

  public void setOk(final boolean ok) {
    this.ok = ok;
  }
}
