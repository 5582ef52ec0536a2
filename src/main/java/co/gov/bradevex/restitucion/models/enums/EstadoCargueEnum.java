/*
 * States an upload batch can hold, from registered through processing to processed, failed or
 * rejected.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum EstadoCargueEnum {
    REGISTRADO,
    EN_PROCESO,
    PROCESADO,
    FALLIDO,
    RECHAZADO;
}
