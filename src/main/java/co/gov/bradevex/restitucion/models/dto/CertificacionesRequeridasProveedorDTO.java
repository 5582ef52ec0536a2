/*
 * Flat record pairing a supplier with one required certification and the uploaded file for it;
 * Lombok supplies accessors, equality and constructors.
 */
package co.gov.bradevex.restitucion.models.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.sql.Timestamp;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CertificacionesRequeridasProveedorDTO implements Serializable {
    /**
     * The all-args constructor takes its arguments in this declaration order, so reordering fields
     * breaks its callers.
     */
    private Long proveedorId;
    private String nitProveedor;
    private String razonSocialProveedor;
    private Long certificacionId;
    private String tipoCertificacion;
    private String nombreCertificacion;
    private String descripcionCertificacion;
    private Long certificacionProveedorInsumoId;
    private String nombreArchivoCertificacion;
    private Timestamp fechaActualizacionCertificacion;

    private static final long serialVersionUID = 1L;
}
