/*
 * Reports, for one product, whether it needs a certification, which one is required, which one the
 * supplier holds, whether it meets shipping requirements, and any errors as one string.
 */
package co.gov.bradevex.restitucion.models.dto;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@Builder
public class RespuestaEnvioProductosValidacionDTO {

    private Long productoId;

    private String nombreProducto;

    private boolean requiereCertificacion;

    private String nombreCertificacionRequerida;

    private String nombreCertificacionProveedor;

    private boolean cumpleRequisitosEnvio;

    private String errores;

}
