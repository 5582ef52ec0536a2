/*
 * Status values for a supplier across registration, validation, revalidation, approval, rejection
 * and deletion.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum EstadoProveedorEnum {
    REGISTRADO,
    POR_VALIDAR,
    EN_VALIDACION,
    VALIDADO,
    RECHAZADO,
    POR_REVALIDAR,
    POR_APROBAR,
    ELIMINADO,
    APROBADO
}
