/*
 * Processing outcome of a single uploaded row: in process, rejected or integrated.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum EstadoRegistroEnum {
    EN_PROCESO,
    RECHAZADO,
    INTEGRADO
}
