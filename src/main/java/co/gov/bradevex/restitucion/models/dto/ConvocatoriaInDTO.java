package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;

/**
 * Input for creating or updating a convocatoria; municipios and tipos de proveedor travel as ids.
 */
@Getter
@Setter
public class ConvocatoriaInDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String nombre;

    private String descripcion;

    private LocalDate fechaInicio;

    private LocalDate fechaFin;

    private List<Long> municipiosIds;

    private String urlTerminos;

    private String versionTerminos;

    private String urlBanner;

    private List<Integer> tiposProveedorIds;
}
