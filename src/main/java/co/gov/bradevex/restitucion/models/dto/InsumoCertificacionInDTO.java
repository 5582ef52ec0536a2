/*
 * Same record as the certification input DTO, but the main line and input type come as plain
 * Integer ids instead of nested objects, so a caller must resolve those ids itself.
 */
package co.gov.bradevex.restitucion.models.dto;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class InsumoCertificacionInDTO {

        private Long id;
        private Integer lineaPrincipalId;
        private Integer tipoInsumoId;
        private String estado;
        private String usuarioCreacion;
        private String usuarioActualizacion;
        private LocalDateTime fechaCreacion;
        private LocalDateTime fechaActualizacion;

}
