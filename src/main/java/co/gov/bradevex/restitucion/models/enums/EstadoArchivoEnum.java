/*
 * Processing states of an uploaded file: in process, rejected or processed.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum EstadoArchivoEnum {
    EN_PROCESO,
    RECHAZADO,
    PROCESADO
}
