package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * The same id/nombre/estado shape as ParametricaDTO, kept as its own type for provider-type lists.
 */
@Getter
@Setter
public class TipoProveedorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String nombre;

    private String estado;
}
