/*
 * Persists a provider's product offer for one of its ProveedorInsumo entries: the product data,
 * the VAT and total amounts, the validity option, the delivery municipios and the wholesale
 * discount ranges. It also holds an enum state stored by name.
 */
package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A product a provider offers for one of its insumos. The delivery municipios and the discount
 * ranges are loaded with the product, since it is mapped to a DTO outside a transaction.
 */
@Entity
@Table(name = "producto_proveedor_insumo")
@Getter
@Setter
@NoArgsConstructor
public class ProductoProveedorInsumo {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    @JoinColumn(name = "proveedor_insumo_id")
    private ProveedorInsumo proveedorInsumo;

    private String nombre;

    private String marca;

    /**
     * length only sizes the column when the schema is generated from this mapping.
     */
    @Column(length = 3000)
    private String descripcion;

    @ManyToOne
    @JoinColumn(name = "unidad_medida_id")
    private Unidad unidadMedida;

    private String descripcionUnidadOtro;

    private Long cantidadOfrecida;

    /**
     * This is a primitive boolean, so a missing value reads as false, unlike the Boolean flags
     * below, which can be null.
     */
    private boolean aplicaIva;

    /**
     * The amounts are stored as given, and nothing in this class derives valorIva or valorTotal
     * from valorSinIva and porcentajeIva.
     */
    private Double porcentajeIva;

    private Double valorSinIva;

    private Double valorIva;

    private Double valorTotal;

    /**
     * The reports join dias_vigencia_oferta on this column name.
     */
    @ManyToOne
    @JoinColumn(name = "producto_proveedor_insumo_id")
    private DiasVigenciaOferta diasVigenciaOferta;

    /**
     * This side owns producto_municipio, so saving the product rewrites its links. With no
     * cascade, the municipios must already exist.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(
            name = "producto_municipio",
            joinColumns = @JoinColumn(name = "producto_proveedor_insumo_id"),
            inverseJoinColumns = @JoinColumn(name = "municipio_id")
    )
    private Set<MunicipioEntity> municipios = new HashSet<>();

    private Boolean tieneDescuentosPorMayor;

    /**
     * This is a unidirectional one-to-many with a join column, so the product writes
     * producto_proveedor_insumo_id on each range. Cascade ALL saves and deletes the ranges with
     * it. Without orphanRemoval, taking a range out of the list only nulls its foreign key.
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "producto_proveedor_insumo_id")
    private List<RangoDescuentoProducto> rangosDescuentos = new ArrayList<>();

    private Boolean entregaProductoRural;

    private Boolean cantidadFueraInventario;

    /**
     * Stored as the constant's name, so renaming an EstadoProductoEnum constant leaves existing
     * rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    private EstadoProductoEnum estado;

    private String usuarioActualizacion;
}
