/*
 * Checked exception that keeps its own message text apart from the one Throwable holds, plus an
 * optional list of parameters. Only the constructor taking a message and a list sets parametros;
 * the other three leave it null. getMensaje prefers the stored text and falls back to getMessage
 * when that text is null or empty.
 */
package co.gov.bradevex.restitucion.exception;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RestitucionException extends Exception{

private static final Logger log = LogManager.getLogger(RestitucionException.class);

private final String mensaje;
private final List<String> parametros;

private static final long serialVersionUID = 1L;

public RestitucionException(String mensaje) {
	super(mensaje);
	
	this.mensaje = mensaje;
	this.parametros = null;
}

public RestitucionException(String mensaje, List<String> parametros) {
	super(mensaje);
	
	this.parametros = parametros;
	this.mensaje = mensaje;
}

/**
 * Here super receives only the cause, so getMessage returns the cause's toString form while
 * mensaje holds the given text.
 */
public RestitucionException(String mensaje, Throwable cause) {
	super(cause);
	this.mensaje = mensaje;
	this.parametros = null;
}

/**
 * getLocalizedMessage of the wrapped exception can be null; getMensaje then falls back to
 * getMessage, which for a cause-only Throwable is the cause's toString.
 */
public RestitucionException(Exception e) {
	super(e);
	this.mensaje = e.getLocalizedMessage();
	this.parametros = null;
}

public String getMensaje() {
	if (this.mensaje != null && !mensaje.isEmpty()) {
		return mensaje;
	} else {
		log.warn("Se intenta obtener un mensaje de excepcion vacio. Imprimiendo traza de excepcion", this.getMessage());
		return this.getMessage();
	}
}

public List<String> getParametros() {
	return this.parametros;
}
}
