package co.gov.bradevex.restitucion.util;

import java.util.IdentityHashMap;
import java.util.Map;

public class ExcepcionUtil {

    private ExcepcionUtil() {
        throw new UnsupportedOperationException("Esta es una clase de utilidades y no debe ser instanciada.");
    }

    /**
     * Indica si la excepción, o alguna de sus causas, es una instancia de la clase indicada.
     * Una cadena de causas circular se recorre una sola vez.
     */
    public static boolean contains(Throwable throwable, Class<? extends Throwable> clase) {
        Map<Throwable, Boolean> visitadas = new IdentityHashMap<>();
        Throwable actual = throwable;
        while (actual != null && visitadas.put(actual, Boolean.TRUE) == null) {
            if (clase.isInstance(actual)) {
                return true;
            }
            actual = actual.getCause();
        }
        return false;
    }
}
