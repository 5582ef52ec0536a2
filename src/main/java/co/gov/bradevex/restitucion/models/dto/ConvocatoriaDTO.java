/*
 * Output form of a convocatoria. Municipios and provider types are expanded into nested DTOs here,
 * whereas ConvocatoriaInDTO carries only their ids.
 */
package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Set;

/**
 * A convocatoria is active from fechaInicio to fechaFin, both days included.
 */
@Getter
@Setter
public class ConvocatoriaDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String nombre;

    private String descripcion;

    private LocalDate fechaInicio;

    private LocalDate fechaFin;

    /**
     * Each municipio carries its departamento.
     */
    private Set<MunicipioDTO> municipios;

    private String urlTerminos;

    private String versionTerminos;

    private String urlBanner;

    /**
     * The Integer ids here match ConvocatoriaInDTO.tiposProveedorIds.
     */
    private Set<ParametricaDTO> tiposProveedor;
}
