package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Input form of a wholesale discount range; id and estado are assigned by the service.
 */
@Getter
@Setter
public class RangoDescuentoInDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long cantidadDesde;

    private Long cantidadHasta;

    private Double porcentajeDescuento;
}
