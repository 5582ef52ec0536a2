package co.gov.bradevex.restitucion.models.dto;

import java.util.Set;

import lombok.Data;

/**
 * tipo is the unique code of the certification; insumosCertificacion lists the (línea principal,
 * tipo de insumo) pairs it applies to.
 */
@Data
public class CertificacionInDTO {

    private String tipo;
    private String nombre;
    private String descripcion;
    private Set<InsumoCertificacionInDTO> insumosCertificacion;
}
