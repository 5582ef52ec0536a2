/*
 * Holds the pieces of a supplier certification report: a header list with one label per selected
 * column in select order, a base query, and optional condition and sort fragments. The base query
 * ends inside its WHERE clause, so each filter begins with "and" and can be appended in any
 * combination, with the order fragment last. The filters use named parameters such as
 * :proveedorId, which the caller must bind. A product row repeats once per active certification
 * required for its insumo's type and main line.
 */
package co.gov.bradevex.restitucion.models.entities.constants;

import java.util.Arrays;
import java.util.List;

public class ReporteCertificacionesProveedorQuery {

    /**
     * These 21 labels match the 21 selected columns by position only, since the SQL aliases are
     * different texts, so adding or moving a column means changing both lists in step.
     */
    public static final List<String> ENCABEZADOS = Arrays.asList("Producto Id", "Nombre Producto",
            "Estado Producto", "Proveedor Insumo Id", "Proveedor Id", "Proveedor Nit ", "Razón Social Proveedor",
            "Tipo Insumo Id", "Tipo Insumo Nombre", "Linea Principal Id", "Linea Principal Nombre", "Insumo Id",
            "Insumo Descripción", "Certificación Id", "Certificación Tipo", "Certificación Nombre",
            "Certificación Descripción", "Insumo Certificación Id", "Certificación Proveedor Insumo",
            "Nombre Archivo Certificación", "Fecha Actualización");

    /**
     * The left joins keep products whose insumo type and main line have no active certification;
     * those rows carry nulls in every certification column. The file columns are also null when
     * the supplier has no active file for a certification that does apply. Example: two active
     * required certifications, one with a supplier file, give two rows, one with a null file name.
     */
    public static final String SQL_BASE = """
            select
            ppi.id as producto_id
            , ppi.nombre as nombre_producto
            , ppi.estado as estado_producto
            , pi2.id as proveedor_insumo_id
            , pi2.proveedor_id as proveedor_id
            , p.nit as nit_proveedor
            , p.razon_social as razon_social_proveedor
            , ti.id as tipo_insumo_id
            , ti.nombre as nombre_tipo_insumo
            , lp.id as linea_principal_id
            , lp.nombre as linea_principal_nombre
            , i.id as insumo_id
            , i.descripcion as descripcion_insumo
            , c.id as certificacion_id
            , c.tipo as tipo_certificacion
            , c.nombre as nombre_certificacion
            , c.descripcion as descripcion_certificacion
            , ic.id as insumo_certificacion_id
            , cp.id as certificacion_proveedor_insumo_id
            , cp.nombre_archivo as nombre_archivo_certificacion
            , cp.fecha_actualizacion as fecha_actualizacion_certificacion 
            from proveedor_insumo pi2
            inner join producto_proveedor_insumo ppi on ppi.proveedor_insumo_id = pi2.id
            inner join proveedor p on p.id = pi2.proveedor_id 
            inner join insumo i on i.id = pi2.insumo_id 
            inner join tipo_insumo ti on ti.id = i.tipo_insumo_id 
            inner join linea_principal lp on lp.id = i.linea_principal_id 
            left join insumo_certificacion ic on ic.tipo_insumo_id = i.tipo_insumo_id 
                and ic.linea_principal_id = i.linea_principal_id
                and ic.estado = 'ACTIVO'
            left join certificacion c on c.id = ic.certificacion_id
            left join certificacion_proveedor cp on cp.certificacion_id = c.id 
                and cp.proveedor_id = p.id
                and cp.estado = 'ACTIVO'
            where p.estado_en_sistema != 'ELIMINADO'
            """;

    public static final String FILTRO_PROVEEDOR_ID = " and pi2.proveedor_id = :proveedorId ";
    /**
     * Drops the rows the left joins produced with no certification, leaving only products with at
     * least one required certification.
     */
    public static final String FILTRO_CERTIFICACION_NO_NULA = " and c.id is not null ";
    public static final String FILTRO_TIPO_INSUMO_ID = " and ti.id = :tipoInsumoId ";
    public static final String FILTRO_LINEA_PRINCIPAL_ID = " and lp.id = :lineaPrincipalId ";
    public static final String FILTRO_PRODUCTO_ID = " and ppi.id = :productoId ";
    /**
     * Must be appended after every filter, because ORDER BY has to follow the WHERE conditions.
     */
    public static final String ORDENADO_POR_ID_TIPOINSUMO_Y_LINEAPRINCIPAL = " order by p.id, ti.nombre , lp.nombre, c.nombre ";
}
