package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Input for linking an insumo to a provider, with the offer the provider makes for it.
 */
@Getter
@Setter
public class ProveedorInsumoInDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long insumoId;

    private Double valorUnidad;

    private Long cantidadOfrecida;

    private String descripcionProducto;

    private Integer idUnidadMedida;

    private Boolean cuentaConCertificacionProducto;

    private String nombreProducto;
}
