package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Wholesale discount of a product for a quantity range. The owning product writes the
 * producto_proveedor_insumo_id column.
 */
@Entity
@Table(name = "rango_descuento_producto")
@Getter
@Setter
@NoArgsConstructor
public class RangoDescuentoProducto {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private Long cantidadDesde;

    private Long cantidadHasta;

    private Double porcentajeDescuento;

    private String estado;
}
