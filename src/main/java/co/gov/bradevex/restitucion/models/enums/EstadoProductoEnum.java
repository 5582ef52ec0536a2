/*
 * Status values a product can hold, from registered through validation to certification approval.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum EstadoProductoEnum {
    REGISTRADO,
    INACTIVO,
    ACTIVO,
    VALIDADO,
    POR_VALIDAR,
    PENDIENTE_APROBACION_CERTIFICACION,
    APROBADO
}
