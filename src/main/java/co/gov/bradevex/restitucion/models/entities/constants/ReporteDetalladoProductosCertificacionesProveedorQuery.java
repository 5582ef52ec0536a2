/*
 * Builds the detailed product export per supplier from a 32-label header list in select order, the
 * base query and two fragments. The base query ends in its WHERE clause, so FILTRO_PROVEEDOR_ID,
 * which needs :proveedorId bound, goes before ORDENAMIENTO. Each product is expanded across its
 * certifications, delivery municipalities and active discount ranges, and the sort keeps those
 * combinations of one product together.
 */
package co.gov.bradevex.restitucion.models.entities.constants;

import java.util.Arrays;
import java.util.List;

public class ReporteDetalladoProductosCertificacionesProveedorQuery {

    /**
     * One label per selected column, matched by position rather than by alias, so both lists must
     * change together.
     */
    public static final List<String> ENCABEZADOS = Arrays.asList("Proveedor Id", "Proveedor Nit ",
            "Razón Social Proveedor", "Tipo Plan", "Insumo Id", "Tipo Insumo", "Linea Principal",
            "Insumo Descripción", "Producto Id", "Nombre Producto", "Estado Producto", "Marca del Producto",
            "Descripción Técnica", "Unidad de Medida", "Cantidad Disponible", "Puede Vender Fuera del Inventario",
            "Aplica Iva", " Precio Unitario Sin Iva", "Valor Iva", "Precio Unitario Incluido IVA",
            "Tiempo que Mantendrá el Precio", "Municipio Entrega", "Entrega Producto Rural", "Descuento Desde",
            "Descuento Hasta", "Porcentaje Descuento", "Certificación Id", "Certificación Tipo",
            "Certificación Nombre", "Certificación Descripción", "Nombre Archivo Certificación",
            "Fecha Actualización");

    /**
     * The CASE expressions render yes/no flags as the text SI or NO, and a null flag falls to the
     * else branch and shows NO. The inner join on tipo_plan leaves out any insumo with no matching
     * plan type, while the certification, unit, municipality and discount joins are left joins and
     * only add nulls when nothing matches.
     */
    public static final String SQL_BASE = """
            select
            pi2.proveedor_id as proveedor_id
            , p.nit as nit_proveedor
            , p.razon_social as razon_social_proveedor
            , tp.nombre as tipo_plan
            , i.id as insumo_id
            , ti.nombre as nombre_tipo_insumo
            , lp.nombre as linea_principal_nombre
            , i.descripcion as descripcion_insumo
            , ppi.id as producto_id
            , ppi.nombre as nombre_productos
            , ppi.estado as estado_producto
            , ppi.marca as marca_producto
            , ppi.descripcion as descripcion_tecnica
            , uni.nombre as unidad_medida 
            , ppi.cantidad_ofrecida as cantidad_disponible
            , case when ppi.cantidad_fuera_inventario then 'SI' else 'NO' end as venta_fuera_inventario
            , case when ppi.aplica_iva then 'SI' else 'NO' end as aplica_iva
            , ppi.valor_sin_iva as precio_unitario_sin_iva
            , ppi.valor_iva as valor_iva
            , ppi.valor_total as valor_total
            , dvo.nombre as dias_vigencia_oferta
            , m.nombre as municipio_entrega
            , case when ppi.entrega_producto_rural then 'SI' else 'NO' end as entrega_producto_rural
            , rdp.cantidad_desde as descuento_desde
            , rdp.cantidad_hasta as descuento_hasta
            , rdp.porcentaje_descuento as porcentaje_descuento           
            , c.id as certificacion_id
            , c.tipo as tipo_certificacion
            , c.nombre as nombre_certificacion
            , c.descripcion as descripcion_certificacion
            , cp.nombre_archivo as nombre_archivo_certificacion
            , cp.fecha_actualizacion as fecha_actualizacion_certificacion
            from proveedor_insumo pi2
            inner join producto_proveedor_insumo ppi on ppi.proveedor_insumo_id = pi2.id
            inner join proveedor p on p.id = pi2.proveedor_id
            inner join insumo i on i.id = pi2.insumo_id
            inner join tipo_insumo ti on ti.id = i.tipo_insumo_id
            inner join linea_principal lp on lp.id = i.linea_principal_id
            inner join tipo_plan tp on tp.id = i.tipo_plan_id 
            left join insumo_certificacion ic on ic.tipo_insumo_id = i.tipo_insumo_id
                and ic.linea_principal_id = i.linea_principal_id
                and ic.estado = 'ACTIVO'
            left join certificacion c on c.id = ic.certificacion_id
            left join certificacion_proveedor cp on cp.certificacion_id = c.id
                and cp.proveedor_id = p.id
                and cp.estado = 'ACTIVO'
            left join unidad uni on uni.id = ppi.unidad_medida_id 
            left join dias_vigencia_oferta dvo on dvo.id = ppi.producto_proveedor_insumo_id 
            left join producto_municipio pm on pm.producto_proveedor_insumo_id = ppi.id
            left join municipio m on m.id = pm.municipio_id 
            left join rango_descuento_producto rdp on rdp.producto_proveedor_insumo_id = ppi.id 
                and rdp.estado = 'ACTIVO'
            where p.estado_en_sistema != 'ELIMINADO'
            """;

    /**
     * Optional; without it the products of every supplier not marked ELIMINADO are returned.
     */
    public static final String FILTRO_PROVEEDOR_ID = " and pi2.proveedor_id = :proveedorId ";
    /**
     * Sorts by supplier, plan type, insumo type, main line and product, then orders one product's
     * combinations by certification name, municipality id and lower discount bound. Example: a
     * product with 2 certifications, 3 municipalities and 2 active discount ranges yields 2 × 3 ×
     * 2 = 12 rows, listed in that nested order.
     */
    public static final String ORDENAMIENTO = " order by p.id, tp.id, ti.id, lp.id, ppi.id, i.id, ti.nombre , lp.nombre, c.nombre, m.id, rdp.cantidad_desde ";
}
