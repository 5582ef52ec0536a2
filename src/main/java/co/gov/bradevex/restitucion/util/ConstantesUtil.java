/*
 * Holds shared string constants: the input and results folder paths for holder uploads, and the
 * keys for error, generic error, success and detail messages.
 */
package co.gov.bradevex.restitucion.util;

public class ConstantesUtil {

    /**
     * Throws so that even reflective construction fails; callers use only the static fields.
     */
    private ConstantesUtil() {
        // Constructor privado para evitar instanciación
        throw new UnsupportedOperationException("Esta es una clase de utilidades y no debe ser instanciada.");
    }
    //RUTAS
    public static final String RUTA_ENTRADA_TITULARES= "uploads/titulares/crear";
    public static final String RUTA_SALIDA_TITULARES= "uploads/titulares/crear/resultados";

    //KEY MESSAGES
    public static final String KEY_ERROR_LABEL = "error";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_ERROR_GENERICO ="error.generico";
    public static final String SUCCESS_DETALLE ="success.detalle";
}
