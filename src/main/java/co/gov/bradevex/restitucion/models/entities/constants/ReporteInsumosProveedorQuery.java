/*
 * Defines a per-supplier insumo export with no optional fragments: one header list and a complete
 * query that already carries its WHERE, GROUP BY and ORDER BY. Each supplier is joined outward to
 * its types and insumos with left joins, so a supplier with no insumos still appears with null
 * insumo and product columns. String_agg folds the supplier types into one comma-separated cell,
 * which is why every other selected column is listed in the GROUP BY.
 */
package co.gov.bradevex.restitucion.models.entities.constants;

import java.util.Arrays;
import java.util.List;

public class ReporteInsumosProveedorQuery {

    /**
     * 25 labels, one per selected column in the same order.
     */
    public static final List<String> ENCABEZADOS_INSUMOS = Arrays.asList(
            "NIT o Cédula", "Razón Social", "Estado en el Sistema", "Fecha Creación", "Correo Electrónico",
            "Municipio", "Dirección Comercial", "Celular", "Nombre Representante Legal", "Fecha Constitución",
            "Tipo Persona", "Cuenta con Facturación Electrónica", "Certificador Financiero", "Tipo de Proveedor",
            "Versión T&C", "Descripción Insumo", "Línea Plan Tipo", "Línea Principal", "Tipo Insumo",
            "Tipo Plan", "Cantidad Sugerida", "Nombre Producto",
            "Descripción Producto", "Unidad Medida Producto", "Valor Unidad Producto");

    /**
     * NIT example: nit 900123456 with check digit 7 shows 900123456-7, and a null check digit
     * shows the bare nit. Person type 1 and 2 map to Natural and Jurídica, and any other value,
     * null included, gives an empty cell. The billing flag has three outcomes, SI, NO, or empty
     * when null. Grouping also by p.id keeps two suppliers apart even when all their shown columns
     * match. A supplier with types A and B and one insumo gives one row with "A, B".
     */
    public static final String SQL_BASE = """
            select
            case when p.nit is not null and p.digito_verificacion_nit is not null
                            then concat(p.nit,'-',p.digito_verificacion_nit)
                             else p.nit end as "NIT o Cédula"
            , p.razon_social
            , p.estado_en_sistema
            , p.fecha_creacion
            , p.correo_electronico
            , p.municipio
            , p.direccion
            , p.celular
            , p.nombre_representante_legal
            , p.fecha_constitucion
            , case when p.id_tipo_persona = 1 then 'Natural'
                when p.id_tipo_persona = 2 then 'Jurídica'
                 else '' end as "Tipo Persona"
            , case when p.tiene_facturacion_electronica = true then 'SI'
                when p.tiene_facturacion_electronica = false then 'NO'
                else '' end as tiene_facturacion_electronica
            , case when p.tipo_supervision_contable = 1 then 'Contador'
                             when p.tipo_supervision_contable = 2 then 'Revisor Fiscal'
                             when p.tipo_supervision_contable = 3 then 'Representante Legal'
                             else '' end as "Certificador Financiero"
            , string_agg(tprov.nombre, ', ') as "Tipo de Proveedor"
            , p.version_tyc
            , i.descripcion as descripcion_insumo
            , lpt.nombre as linea_plan_tipo
            , lp.nombre as linea_prncipal
            , ti.nombre as tipo_insumo
            , tp.nombre as tipo_plan 
            , i.cantidad_sugerida 
            ,pi2.nombre_producto as nombre_producto
            ,pi2.descripcion_producto as descripcion_producto
            ,u.nombre as unidad_medida_producto
            ,pi2.valor_unidad as valor_unidad_producto
            from proveedor p
            left join proveedor_tipo_proveedor ptp on p.id = ptp.proveedor_id
            left join tipo_proveedor tprov on tprov.id= ptp.tipo_proveedor_id  
            left join proveedor_insumo pi2 on pi2.proveedor_id = p.id 
            left join insumo i on i.id = pi2.insumo_id 
            left join unidad u on u.id = pi2.id_unidad_medida 
            left join linea_plan_tipo lpt on lpt.id = i.linea_plan_tipo_id 
            left join linea_principal lp on lp.id = i.linea_principal_id 
            left join tipo_insumo ti on ti.id = i.tipo_insumo_id 
            left join tipo_plan tp on tp.id = i.tipo_plan_id 
            where p.estado_en_sistema != 'ELIMINADO'
            group by p.id
            , p.nit
            , p.digito_verificacion_nit
            , p.razon_social
            , p.estado_en_sistema
            , p.fecha_creacion
            , p.correo_electronico
            , p.municipio
            , p.direccion
            , p.celular
            , p.nombre_representante_legal
            , p.fecha_constitucion
            , p.id_tipo_persona
            , p.tiene_facturacion_electronica
            , p.tipo_supervision_contable
            , p.version_tyc
            , i.descripcion
            , lpt.nombre
            , lp.nombre
            , ti.nombre
            , tp.nombre 
            , i.cantidad_sugerida 
            , pi2.nombre_producto
            , pi2.descripcion_producto
            , u.nombre
            , pi2.valor_unidad
            order by p.id
            """;

}
