/*
 * Records one message about one line of an upload batch: the line number, the message and the
 * line's raw text, linked to its Cargue through cargue_id.
 */
package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name = "resultado_procesamiento")
@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ResultadoProcesamiento {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;
  private Integer numeroLinea;
  private String mensaje;

  @ManyToOne
  @JoinColumn(name = "cargue_id")
  private Cargue cargue;

  /**
   * Holds the line's full text, so the column is widened from the default 255 characters to 2000.
   */
  @Column(length = 2000)
  private String contenidoLinea;
}
