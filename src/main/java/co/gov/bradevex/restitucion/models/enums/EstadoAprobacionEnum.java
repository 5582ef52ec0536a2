/*
 * Outcome of an approval decision: approved or not approved.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum EstadoAprobacionEnum {
    APROBADO,
    NO_APROBADO
}
