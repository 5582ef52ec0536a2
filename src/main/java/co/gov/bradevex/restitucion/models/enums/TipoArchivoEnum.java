/*
 * Describes the supported file kinds; each carries a label, a file extension with its leading dot
 * and a MIME type. For example, EXCEL gives ".xlsx" and the spreadsheetml content type.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum TipoArchivoEnum {
    PDF("PDF", ".pdf", "application/pdf"),
    EXCEL("EXCEL", ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    WORD("WORD", ".doc", "application/msword");

    String tipo;
    String extension;
    String mime;

    TipoArchivoEnum(String tipo, String extension, String mime) {
        this.tipo = tipo;
        this.extension = extension;
        this.mime = mime;
    }

    public String getTipo() {
        return tipo;
    }

    public String getExtension() {
        return extension;
    }

    public String getMime() {
        return mime;
    }
}
