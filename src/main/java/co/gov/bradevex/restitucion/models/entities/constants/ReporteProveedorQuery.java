/*
 * Holds the general supplier report: 17 header labels in select order, the base query, a call
 * filter, a grouping and a sort. Because the base ends inside WHERE, the pieces go base, optional
 * FILTRO_CONVOCATORIAS, AGRUPACION, then ORDENADO_POR_FECHA. The grouping cannot be left out
 * because string_agg is an aggregate.
 */
package co.gov.bradevex.restitucion.models.entities.constants;

import java.util.Arrays;
import java.util.List;

public class ReporteProveedorQuery {

    /**
     * One label per selected column, matched by position, with no labels for the commented-out SQL
     * lines.
     */
    public static final List<String> ENCABEZADOS = Arrays.asList("NIT o Cédula", "Razón Social",
            "Tipo Persona", "Convocatoria", "Departamento", "Municipio", "Dirección Comercial", "Celular",
            "Correo Electrónico", "Fecha Constitución", "Cuenta con Facturación Electrónica",
            "Nombre Representante Legal", "Documento Representante Legal", "Certificador Financiero",
            "Tipo de Proveedor",
            "Estado en el Sistema", "Fecha Creación");

    /**
     * Lines starting with -- are SQL comments, so those two columns are not selected. Billing uses
     * IS TRUE, so both false and null show NO, unlike the insumo report where null gives an empty
     * cell. The creation date comes out as text, day/month/year followed by 24-hour time, and that
     * is why sorting uses the raw column instead.
     */
    public static final String SQL_BASE = """
            select
            case when p.nit is not null and digito_verificacion_nit is not null
                then concat(p.nit,'-',p.digito_verificacion_nit)
                  else p.nit end as "NIT o Cédula"
            ,p.razon_social as "Razón Social"
            , case when p.id_tipo_persona = 1 then 'Natural'
              when p.id_tipo_persona = 2 then 'Jurídica'
              else ''
              end as "Tipo Persona"
            , c.nombre as "Convocatoria" 
            , d.nombre as "Departamento"
            , m.nombre as "Municipio"
            , p.direccion as "Dirección Comercial"
            , p.celular as "Celular"
            , p.correo_electronico as "Correo Electrónico"
            --\t, p.nombre_actividad_economica as "Nombre Actividad Económica"
            , p.fecha_constitucion as "Fecha Constitución"
            , case when p.tiene_facturacion_electronica is true then 'SI' else 'NO' end as "Cuenta con Facturación Electrónica"
            , p.nombre_representante_legal as "Nombre Representante Legal"
            , p.cedula_representante_legal as "Documento Representante Legal"
            , case when p.tipo_supervision_contable = 1 then 'Contador'
                  when p.tipo_supervision_contable = 2 then 'Revisor Fiscal'
                  when p.tipo_supervision_contable = 3 then 'Representante Legal'
                  else '' end as "Certificador Financiero"
            , string_agg(tp.nombre, ', ') as "Tipo de Proveedor"
            , p.estado_en_sistema as "Estado en el Sisitema"
            , TO_CHAR(p.fecha_creacion, 'DD/MM/YYYY HH24:MI:SS') AS "Fecha Creación"
            --\t, TO_CHAR(p.fecha_actualizacion, 'DD/MM/YYYY HH24:MI:SS') AS "Fecha Actualización"
            from proveedor p
            left join convocatoria c on c.id = p.convocatoria_id 
            left join municipio m on m.id = p.id_municipio
            left join departamento d on d.id = m.departamento_id 
            left join proveedor_tipo_proveedor ptp on p.id = ptp.proveedor_id
            left join tipo_proveedor tp on tp.id= ptp.tipo_proveedor_id  
            where p.correo_electronico != 'usuario.excluido@correo.example'
            and p.estado_en_sistema != 'ELIMINADO'
            """;

    /**
     * Starts with "and", so it is only valid right after the base WHERE clause and before the
     * grouping.
     */
    public static final String FILTRO_CONVOCATORIAS = "and c.id in (?) ";

    /**
     * Collapses the one row per supplier type that the join produces into a single supplier row,
     * so types A and B become "A, B".
     */
    public static final String AGRUPACION = "group by c.id, p.id, d.nombre, m.nombre, m.id, d.id ";

    /**
     * Sorts by the creation timestamp itself, oldest first, not by its DD/MM/YYYY text.
     */
    public static final String ORDENADO_POR_FECHA = "order by p.fecha_creacion ";

}
