/*
 * Output form of a product that a provider offers for one of its insumo links. The unit, offer
 * validity and municipios come back as resolved catalog entries, where
 * ProductoProveedorInsumoInDTO sends only their ids. Unlike most DTOs here, it is not
 * Serializable.
 */
package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class ProductoProveedorInsumoDTO {

    private Long id;

    private String nombre;

    private String marca;

    private String descripcion;

    private ParametricaDTO unidadMedida;

    private String descripcionUnidadOtro;

    private Long cantidadOfrecida;

    /**
     * This is a primitive, so it reads false when unset, and Lombok names its getter isAplicaIva.
     */
    private boolean aplicaIva;

    private Double porcentajeIva;

    /**
     * These amounts are carried as stored; nothing here derives one from another.
     */
    private Double valorSinIva;

    private Double valorIva;

    private Double valorTotal;

    private ParametricaDTO diasVigenciaOferta;

    /**
     * ParametricaDTO ids are Integer, while the input sends municipio ids as Long.
     */
    private List<ParametricaDTO> municipios;

    /**
     * The mapper copies the entity as it is, without converting it to a DTO.
     */
    private ProveedorInsumo proveedorInsumo;

    /**
     * Discount ranges come back with their id and estado, which the input form lacks.
     */
    private List<RangoDescuentoDTO> rangosDescuentos;

    private Boolean tieneDescuentosPorMayor;

    private Boolean entregaProductoRural;

    private Boolean cantidadFueraInventario;

    private EstadoProductoEnum estado;
}
