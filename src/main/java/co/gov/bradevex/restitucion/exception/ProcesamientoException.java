/*
 * Unchecked exception that carries only a message, so methods that throw it need not declare it.
 */
package co.gov.bradevex.restitucion.exception;

public class ProcesamientoException extends RuntimeException {

    public ProcesamientoException(String message) {
        super(message);
    }
}
