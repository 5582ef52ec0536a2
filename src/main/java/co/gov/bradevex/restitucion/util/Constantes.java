package co.gov.bradevex.restitucion.util;

/**
 * Fields are compile-time constants, so classes that use them keep the old value until they are
 * recompiled.
 */
public class Constantes {

    /**
     * Cantidad de productos permitidos para adicionar a la persona que sea proveedor de insumos.
     */

    public static final int CANTIDAD_PRODUCTOS_PERMITIDOS_INSUMO_PROVEEDOR = 3;
}
