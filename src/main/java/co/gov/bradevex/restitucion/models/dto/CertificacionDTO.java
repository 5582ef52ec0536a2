/*
 * Output form of a certification, including its audit fields. CertificacionInDTO is the matching
 * input.
 */
package co.gov.bradevex.restitucion.models.dto;

import java.time.LocalDateTime;
import java.util.Set;

import lombok.Data;

/**
 * codigo carries the certification's unique tipo.
 */
@Data
public class CertificacionDTO {

    private Long id;
    private String codigo;
    private String nombre;
    private String descripcion;
    private String estado;
    /**
     * These are the line and insumo-type pairs that the certification covers.
     */
    private Set<InsumoCertificacionDTO> insumosCertificacion;
    /**
     * Audit fields are set on the server, not by clients.
     */
    private String usuarioCreacion;
    private String usuarioActualizacion;
    private LocalDateTime fechaCreacion;
    private LocalDateTime fechaActualizacion;
}
