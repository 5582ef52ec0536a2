/*
 * Supplies the pieces of the FCP supplier report: header labels, an inner DISTINCT query wrapped
 * in an outer select, and fragments that must follow it in order. SQL_BASE_FCP opens a parenthesis
 * that only ORDENADO_POR_FECHA_FCP closes. The query is therefore built as the base, then the
 * optional call filter, then AGRUPACION_FCP, then that closing order fragment.
 */
package co.gov.bradevex.restitucion.models.entities.constants;

import java.util.Arrays;
import java.util.List;

public class ReporteProveedorFCPQuery {

    /**
     * Eleven labels. "No." is the row number the outer select adds as id, and the rest follow the
     * inner columns in order.
     */
    public static final List<String> ENCABEZADOS_FCP = Arrays.asList("No.", "Tipo de documento", "NIT o Cédula", "No. de verificación",
            "Razón Social", "Tipo Persona", "Nombre Representante Legal",
            "No. CC Representante Legal", "Nombre de Convocatoria", "Departamento de Convocatoria",
            "Municipio de Convocatoria");

    /**
     * For person type 1 the document type is CC and the check digit is replaced by null, while
     * type 2 shows Nit with the digit. Any other type gives empty text in both the document type
     * and person type cells. The text block ends with a newline, so the appended fragments need no
     * leading space.
     */
    public static final String SQL_BASE_FCP = """
            select row_number() over() as id, * from(
                select distinct
                    case when p.id_tipo_persona = 1 then 'CC'
                    when p.id_tipo_persona = 2 then 'Nit'
                    else ''
                    end as "Tipo de Documento",
                p.nit as "NIT o Cédula", 
                case when p.id_tipo_persona = 1 then null else p.digito_verificacion_nit end as "No. de verificación"
                ,p.razon_social as "Razón Social"
                , case when p.id_tipo_persona = 1 then 'Natural'
                    when p.id_tipo_persona = 2 then 'Jurídica'
                    else ''
                    end as "Tipo Persona"
                  , p.nombre_representante_legal as "Nombre Representante Legal"
                , p.cedula_representante_legal as "Documento Representante Legal"
                , c.nombre as "Convocatoria" 
                , d.nombre as "Departamento"
                , m.nombre as "Municipio"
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
     * Uses a positional ? placeholder rather than a named parameter, and starts with "and" so it
     * only fits after the base WHERE clause.
     */
    public static final String FILTRO_CONVOCATORIAS_FCP = "and c.id in (?) ";

    /**
     * Must precede the order fragment, since GROUP BY has to come before ORDER BY inside the
     * subquery.
     */
    public static final String AGRUPACION_FCP = "group by c.id, p.id, d.nombre, m.nombre, m.id, d.id ";

    public static final String ORDENADO_POR_FECHA_FCP = "order by c.nombre, d.nombre, m.nombre )";
}
