/*
 * Two-value result of a processing run: successful or failed.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum ResultadoProcesamientoEnum {
    EXITOSO,
    FALLIDO
}
