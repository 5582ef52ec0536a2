/*
 * Bundles a provider with its certifications and the set of required certifications, and can be
 * serialized.
 */
package co.gov.bradevex.restitucion.models.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

public class ProveedorConCertificacionesDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    @Getter
    @Setter
    private ProveedorResponseDTO proveedor;

    @Getter
    @Setter
    private List<CertificacionProveedorDTO> certificaciones;

    /**
     * This field is package-private, and as a Set it holds each element only once, as decided by
     * the element type's equals.
     */
    @Getter
    @Setter
    Set<CertificacionesRequeridasProveedorDTO> certificacionesReq;

}
