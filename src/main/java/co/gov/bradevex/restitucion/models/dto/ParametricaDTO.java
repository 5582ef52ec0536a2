package co.gov.bradevex.restitucion.models.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;

/**
 * Shared id/nombre/estado shape of the catalog records. The all-args constructor is used by JPQL
 * constructor expressions, so its parameter order must stay id, nombre, estado.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ParametricaDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String nombre;

    private String estado;
}
