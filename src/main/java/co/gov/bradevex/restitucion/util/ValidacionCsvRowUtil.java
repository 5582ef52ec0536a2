/*
 * Holds five string values, all set once by the constructor and read back through getters, with no
 * setters. Because every field is final, an instance never changes after it is built.
 */
package co.gov.bradevex.restitucion.util;

public class ValidacionCsvRowUtil {

    private final String fechaRegistro;
    private final String nombreRazonsocial;
    private final String nit;
    /**
     * Provider types are kept as one string and are never split or parsed here.
     */
    private final String tiposProveedorString;
    private final String validaciones;

    /**
     * Each argument is stored as given, with no null check, trimming or format check, so a null or
     * empty argument is returned unchanged by its getter.
     */
    public ValidacionCsvRowUtil(final String pFechaRegistro, final String pNombreRazonsocial, final String pNit,
            final String pTiposProveedorString, final String pValidaciones) {
        this.fechaRegistro = pFechaRegistro;
        this.nombreRazonsocial = pNombreRazonsocial;
        this.nit = pNit;
        this.tiposProveedorString = pTiposProveedorString;
        this.validaciones = pValidaciones;
    }

    /**
     * @return the fechaRegistro
     */
    public String getFechaRegistro() {
        return fechaRegistro;
    }

    /**
     * @return the nombreRazonsocial
     */
    public String getNombreRazonsocial() {
        return nombreRazonsocial;
    }

    /**
     * @return the nit
     */
    public String getNit() {
        return nit;
    }

    /**
     * @return the tiposProveedorString
     */
    public String getTiposProveedorString() {
        return tiposProveedorString;
    }

    /**
     * @return the validaciones
     */
    public String getValidaciones() {
        // This is the same single string passed to the constructor.
        return validaciones;
    }
}
