/*
 * Generic two-value status that marks a record as active or inactive.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum EstadoEnum {
    ACTIVO,
    INACTIVO
}
