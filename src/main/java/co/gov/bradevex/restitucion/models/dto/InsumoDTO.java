/*
 * A catalog insumo with its departamento. Each classification is given as an id/nombre/estado
 * ParametricaDTO, the shape ParametricasMapper produces.
 */
package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class InsumoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private DepartamentoDTO departamento;

    private ParametricaDTO tipoPlan;

    private ParametricaDTO lineaPrincipal;

    private ParametricaDTO lineaPlanTipo;

    private ParametricaDTO unidad;

    private ParametricaDTO tipoInsumo;

    private String descripcion;

    /**
     * Money amounts are Double values, with no currency or rounding applied here.
     */
    private Double costo;

    private Double precioBase;

    private Double precioTecho;

    /**
     * A null value means no quantity is suggested.
     */
    private Long cantidadSugerida;
}
