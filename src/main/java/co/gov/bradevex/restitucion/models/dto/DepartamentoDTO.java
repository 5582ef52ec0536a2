/*
 * Departamento reference in lookups, and as the parent of MunicipioDTO and InsumoDTO.
 */
package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class DepartamentoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String nombre;
}
