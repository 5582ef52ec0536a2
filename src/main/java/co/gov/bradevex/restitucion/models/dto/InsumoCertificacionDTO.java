/*
 * Holds one certification input record for output, with its main line and input type as nested
 * parametric objects plus a status string and creation and update audit fields; Lombok's @Data
 * generates the accessors.
 */
package co.gov.bradevex.restitucion.models.dto;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class InsumoCertificacionDTO {

    private Long id;
    private ParametricaDTO lineaPrincipal;
    private ParametricaDTO tipoInsumo;
    private String estado;
    private String usuarioCreacion;
    private String usuarioActualizacion;
    private LocalDateTime fechaCreacion;
    private LocalDateTime fechaActualizacion;
}
