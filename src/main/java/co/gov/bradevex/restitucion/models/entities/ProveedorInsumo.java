package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An insumo a provider offers, with the offer's own product data. idUnidadMedida holds the id of
 * a Unidad as a plain value.
 */
@Entity
@Table(name = "proveedor_insumo")
@Getter
@Setter
@NoArgsConstructor
public class ProveedorInsumo {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    @JoinColumn(name = "proveedor_id")
    private ProveedorEntity proveedor;

    @ManyToOne
    @JoinColumn(name = "insumo_id")
    private Insumo insumo;

    private Double valorUnidad;

    private Long cantidadOfrecida;

    private String descripcionProducto;

    private Integer idUnidadMedida;

    private Boolean cuentaConCertificacionProducto;

    private String nombreProducto;
}
