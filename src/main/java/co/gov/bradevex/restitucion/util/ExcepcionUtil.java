package co.gov.bradevex.restitucion.util;

public class ExcepcionUtil {

    private ExcepcionUtil() {
        throw new UnsupportedOperationException("Esta es una clase de utilidades y no debe ser instanciada.");
    }

    /**
     * Indica si la excepción, o alguna de sus causas, es una instancia de la clase indicada.
     */
    public static boolean contains(Throwable throwable, Class<? extends Throwable> clase) {
        for (Throwable actual = throwable; actual != null; actual = actual.getCause()) {
            if (clase.isInstance(actual)) {
                return true;
            }
        }
        return false;
    }
}
