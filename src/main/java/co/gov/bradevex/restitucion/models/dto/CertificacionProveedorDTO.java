package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.enums.EstadoAprobacionEnum;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * A certification file uploaded by a provider. estadoAprobacion is filled only where the active
 * validation of the certification is looked up.
 */
@Getter
@Setter
public class CertificacionProveedorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long certificacionId;

    private Long proveedorId;

    private String nombreArchivo;

    private String estado;

    private EstadoAprobacionEnum estadoAprobacion;
}
