/*
 * Lists the validation and processing errors for a titular row, each pairing a numeric code with a
 * Spanish message. Codes run from 1 to 28 in declaration order with no repeats, and
 * obtenerEnumXCodigo turns a stored code back into its constant. toString returns the message, so
 * a constant joined into a string or a log shows its text rather than its identifier.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum TitularErrorEnum {
    ERROR_GENERICO(1L, "Error al intentar guardar el registro"),
    ERROR_PROCESAMIENTO_NEGOCIO_GENERICO(2L, "Error al intentar procesar el registro"),
    CUB_NO_VALIDO(3L, "El CUB proporcionado se encuentra vacio o no es de tipo numerico"),
    CUB_EXISTE(4L, "El CUB proporcionado ya se encuentra registrado por favor valide la información y vuelva a intentarlo"),
    DEPARTAMENTO_MUNICIPIO_VACIO(5L, "El departamento o municipio proporcionado se encuentra vacio"),
    MUNICIPIO_NO_EXISTE(6L, "El municipio proporcionado no se encuentra registrado"),
    DEPARTAMENTO_NO_COINCIDE(7L, "El departamento proporcionado no coincide con el departamento guardado del municipio"),
    VEREDA_VACIO(8L, "La vereda proporcionada se encuentra vacia"),
    TITULAR_VACIO(9L, "El titular proporcionado se encuentra vacia"),
    DOCUMENTO_NO_VALIDO(10L, "El Documento proporcionado se encuentra vacio o no es de tipo numerico"),
    DOCUMENTO_EXISTE(11L, "El Documento proporcionado ya se encuentra registrado por favor valide la información y vuelva a intentarlo"),
    TIPO_PLAN_VACIO(12L, "El Tipo Plan o linea Plan tipo proporcionado se encuentra vacio"),
    TIPO_PLAN_NO_EXISTE(13L, "El TipPlan proporcionado no se encuentra registrado"),
    ALISTAMIENTO_AL_PP_EMITIDO_NO_VALIDO(14L, "El Alistamiento al pp emitido proporcionado se encuentra vacio o no es de tipo numerico"),
    DISPONIBLE_AP_MENOR_QUE_CERO(15L, "El Total Disponible AP proporcionado debe ser mayor que 0"),
    DEUDA_AY_SA_NO_VALIDO(16L, "Deuda ay sa proporcionado se encuentra vacio o no es de tipo numerico"),
    EJECUTADO_HAMBRE_CERO_MENOR_QUE_CERO(17L, "Ejecutado Hambre Cero proporcionado debe ser mayor que 0"),
    DEUDA_PP_CC_NO_VALIDO(18L, "Deuda pp cc proporcionado se encuentra vacio o no es de tipo numerico"),
    EJECUTADO_ALISTAMIENTO_PP_MENOR_QUE_CERO(19L, "Ejecutado Alistamiento al PP proporcionado debe ser mayor que 0"),
    DEUDA_PP_CL_NO_VALIDO(20L, "Deuda pp cl proporcionado se encuentra vacio o no es de tipo numerico"),
    EJECUTADO_OPERADORES_MENOR_QUE_CERO(21L, "Ejecutado Operadores proporcionado debe ser mayor que 0"),
    SALDO_PLAN_INVERSION_NO_VALIDO(22L, "Saldo plan inversion proporcionado se encuentra vacio o no es de tipo numerico"),
    SALDO_PLAN_INVERSION_MENOR_QUE_CERO(23L, "Saldo plan inversion proporcionado debe ser mayor que 0"),
    CUB_DOCUMENTO_TITULAR_EXISTENTE(24L, "El titular está registrado en el sistema. Revise el CUB y el número de documento."),
    CONFIRMACION_LINEA_VACIO(25L, "La confirmacion de linea proporcionada se encuentra vacia"),
    LINEA_PLAN_TIPO_NO_EXISTE(26L, "La linea plan tipo proporcionado no se encuentra registrado"),
    LINEA_NO_PERTENECE_A_TIPO_PLAN(27L, "La linea plan tipo proporcionada no se encuentra vinculada al tipo plan proporcionado"),
    CONVOCATORIA_NO_EXISTE(28L, "No existe una convocatoria para los datos suministrados de municipio y departamento"),;

    /**
     * Numeric key for each constant; obtenerEnumXCodigo depends on it, and if a code were repeated
     * the lookup would only ever return the constant declared first.
     */
    private Long codigo;
    private String detalleError;

    TitularErrorEnum(Long codigo, String detalleError) {
        this.codigo = codigo;
        this.detalleError = detalleError;
    }

    /**
     * Scans values() in order and compares with equals, so any boxed Long with the same value
     * matches; for example, 6L returns MUNICIPIO_NO_EXISTE. A null or unknown code such as 99L
     * finds no match and throws IllegalArgumentException instead of returning null.
     */
    public static TitularErrorEnum obtenerEnumXCodigo(Long codigo) {
        for (TitularErrorEnum titularErrorEnum : TitularErrorEnum.values()) {
            if (titularErrorEnum.getCodigo().equals(codigo)) {
                return titularErrorEnum;
            }
        }
        throw new IllegalArgumentException("No se encontró el código de error TitularErrorEnum [" + codigo + "].");
    }

    /**
     * Overriding toString does not change name() or valueOf, so looking up a constant from text
     * still needs its identifier, not this message.
     */
    @Override
    public String toString() {
        return detalleError;
    }

    public Long getCodigo() {
        return codigo;
    }

    public String getDetalleError() {
        return detalleError;
    }
}
