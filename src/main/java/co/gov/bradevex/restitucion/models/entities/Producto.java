/*
 * Maps one row of the producto table, with foreign keys to a supply type, a supplier and an upload
 * batch. A persist callback stamps the registration time and starting state. Lombok generates the
 * accessors, builder and constructors, so the class itself holds only the mapping.
 */
package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "producto")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Producto {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  private String nombreProducto;

  private String marcaProducto;

  /**
   * Widened from the JPA default of 255 characters to 3000.
   */
  @Column(length = 3000)
  private String descripcionTecnica;

  private String unidadMedidaPresentacion;

  private Double precioUnitarioIncluidoIVA;

  @ManyToOne
  @JoinColumn(name = "tipo_insumo_id")
  private TipoInsumo tipoInsumo;

  @ManyToOne
  @JoinColumn(name = "proveedor_id")
  private ProveedorEntity proveedor;

  @ManyToOne
  @JoinColumn(name = "cargue_id")
  private Cargue cargue;

  /**
   * Stored as the constant's name, so renaming a constant leaves old rows unreadable.
   */
  @Enumerated(EnumType.STRING)
  private EstadoProductoEnum estado;

  private LocalDateTime fechaRegistro;

  @PrePersist
  public void prePersist() {
    this.fechaRegistro = LocalDateTime.now();
    this.estado = EstadoProductoEnum.REGISTRADO;
  }
}
