/*
 * Holds one product's supplier input paired with one certification as a flat row, with product,
 * supplier, input type, input and certification fields, their linking IDs and the certificate
 * file's name and update time. Lombok generates accessors, equals/hashCode and both constructors.
 */
package co.gov.bradevex.restitucion.models.dto;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor

public class ValidacionCertificacionesDTO {

    private Long productoId;
    private String nombreProducto;
    private String estadoProducto;

    private Long proveedorInsumoId;
    private Long proveedorId;
    private String nitProveedor;
    private String razonSocialProveedor;

    private Integer tipoInsumoId;
    private String nombreTipoInsumo;
    private Integer lineaPrincipalId;
    private String lineaPrincipalNombre;

    private Long insumoId;
    private String descripcionInsumo;

    private Long certificacionId;
    private String tipoCertificacion;
    private String nombreCertificacion;
    private String descripcionCertificacion;

    private Long insumoCertificacionId;
    private Long certificacionProveedorInsumoId;
    private String nombreArchivoCertificacion;
    private Timestamp fechaActualizacionCertificacion;
}
