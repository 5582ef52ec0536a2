/*
 * Carries three certification-check flags and one detail row; it is built through the Lombok
 * builder, where unset flags stay false.
 */
package co.gov.bradevex.restitucion.models.dto;

import lombok.Builder;
import lombok.Data;

@Data
@Builder

public class ValidacionCertificacionesProductoDTO {

    private boolean requiereCertificacion;
    private boolean tieneCertificacion;
    private boolean cumpleRequisitos;
    private ValidacionCertificacionesDTO detalle;
}
