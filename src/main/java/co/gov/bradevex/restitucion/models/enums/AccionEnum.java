/*
 * Names the two kinds of action that can be recorded: validation or approval.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum AccionEnum {
    VALIDACION,
    APROBACION
}
