/*
 * Output form of a provider-insumo link. ProveedorMapper.mapInsumos builds it through
 * ProveedorInsumoMapper. Unlike ProveedorInsumoInDTO, it nests the whole insumo in place of
 * insumoId.
 */
package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class ProveedorInsumoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private InsumoDTO insumo;

    private Double valorUnidad;

    private Long cantidadOfrecida;

    private String descripcionProducto;

    private Integer idUnidadMedida;

    private Boolean cuentaConCertificacionProducto;

    private String nombreProducto;
}
