/*
 * Validation verdicts for a record or its documents, including the outcomes of the validator load
 * step.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum EstadoValidacionEnum {
    VALIDO,
    NO_VALIDO,
    DOCUMENTO_VALIDO,
    DOCUMENTO_NO_VALIDO,
    REVALIDAR,
    CARGADO_VALIDADOR,
    CARGADO_VALIDADOR_VALIDO,
    CARGADO_VALIDADOR_NO_VALIDO
}
