package co.gov.bradevex.restitucion.util;

/**
 * The user acting on the current thread, read when an audit revision is written.
 */
public class UsuarioThreadAttribute {

    private static final ThreadLocal<String> USUARIO = new ThreadLocal<>();

    private UsuarioThreadAttribute() {
        throw new UnsupportedOperationException("Esta es una clase de utilidades y no debe ser instanciada.");
    }

    public static String get() {
        return USUARIO.get();
    }

    public static void set(String usuario) {
        USUARIO.set(usuario);
    }
}
