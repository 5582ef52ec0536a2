/*
 * Declares a plain enum of five constants, with no fields or methods.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum TipoDocumentoValidadorEnum {
    SARLAFT,
    CAD,
    CAF,
    CAJ,
    RNMC;
}
