/*
 * Maps each mail template constant to an HTML file name, which getName returns. That name differs
 * from name(), which still gives the constant's identifier.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum TemplateMailEnum {
    PLANTILLA_REGISTRO_USUARIO_PROVEEDOR("plantillaregistrousuarioproveedor.html"),
    PLANTILLA_REGISTRO_USUARIO_FUNCIONARIO("plantillaregistrousuariofuncionario.html"),
    PANTILLA_RESULTADOS_TITULARES("plantillaresultadostitulares.html"),
    PANTILLA_JOB_TITULARES_FALLO("plantillajobtitularesfallo.html"),
    PLANTILLA_NOTIFICACION("plantillanotificacion.html"),
    PLANTILLA_CERTIFICACION_NO_APROBADA("plantillacertificacionnoaprobada.html");

    private String name;

    private TemplateMailEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
