package co.gov.bradevex.restitucion.models.dto;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * Input for creating or updating a product offered for a proveedor-insumo association. The
 * related records travel as ids and are resolved by the service.
 */
@Getter
@Setter
public class ProductoProveedorInsumoInDTO {

    @NotNull
    private Long proveedorInsumoId;

    private String nombre;

    private String marca;

    private String descripcion;

    @NotNull
    private Integer unidadMedidaId;

    private String descripcionUnidadOtro;

    private Long cantidadOfrecida;

    private boolean aplicaIva;

    private Double porcentajeIva;

    private Double valorSinIva;

    private Double valorIva;

    private Double valorTotal;

    @NotNull
    private Integer diasVigenciaOfertaId;

    /**
     * Must include the municipio the provider registered with.
     */
    @NotEmpty
    private List<Long> municipioIds;

    private Boolean tieneDescuentosPorMayor;

    private List<RangoDescuentoInDTO> rangosDescuentos;

    private Boolean entregaProductoRural;

    private Boolean cantidadFueraInventario;
}
