/*
 * Reads, for one supplier, its products together with the certifications each product's insumo
 * requires and whether the supplier holds an active file for each one, as flat rows. Five native
 * SQL queries share one select list and one set of joins and differ only in their WHERE filters.
 * Each query fills the fields below through the constructor mapping, in declaration order. Every
 * query binds :proveedorId; depending on the query it also binds :tipoInsumoId, :lineaPrincipalId
 * or :productoId.
 */
package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.ColumnResult;
import jakarta.persistence.ConstructorResult;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedNativeQueries;
import jakarta.persistence.NamedNativeQuery;
import jakarta.persistence.SqlResultSetMapping;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Every query starts from the supplier's proveedor_insumo rows and inner-joins product, supplier,
 * insumo, tipo_insumo and linea_principal, so a proveedor_insumo with no product row yields
 * nothing. The certification side is left-joined: insumo_certificacion must match both the
 * insumo's tipo_insumo and linea_principal and be ACTIVO, and certificacion_proveedor must belong
 * to the same supplier and be ACTIVO. Each extra active certificacion_proveedor match for the same
 * certification adds another row. The later queries narrow by ti.id, by ti.id plus lp.id, or by
 * ppi.id; one uses only the supplier filter.
 */
@NamedNativeQueries({
		// Only this query requires c.id is not null, so a product whose insumo has no active
		// insumo_certificacion drops out. The other four keep such a product once, with null
		// certification columns. The estado_en_sistema test also drops a supplier whose value is
		// NULL, because != against NULL is not true in SQL. Since proveedor_id is bound, ordering
		// by p.id has no effect within one result, and rows sort by type name, line name, then
		// certification name.
		@NamedNativeQuery(
                name = "ValidacionCertificacionesEntity.obtenerCertificacionesProveedorId",
                query = """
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
 and pi2.proveedor_id = :proveedorId
 and c.id is not null 
 order by p.id, ti.nombre , lp.nombre, c.nombre 
""",
                resultSetMapping = "ValidacionCertificacionesEntity"
        ),
        @NamedNativeQuery(
                name = "ValidacionCertificacionesEntity.obtenerCertificacionesProveedorIdTipoInsumoId",
                query = """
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
 and pi2.proveedor_id = :proveedorId
 and ti.id = :tipoInsumoId
 order by p.id, ti.nombre , lp.nombre, c.nombre 
""",
                resultSetMapping = "ValidacionCertificacionesEntity"
        ),
        @NamedNativeQuery(
                name = "ValidacionCertificacionesEntity.consultarCertificacionesProveedorTipoInsumoLineaPrincipal",
                query = """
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
 and pi2.proveedor_id = :proveedorId
 and ti.id = :tipoInsumoId
 and lp.id = :lineaPrincipalId
 order by p.id, ti.nombre , lp.nombre, c.nombre 
""",
                resultSetMapping = "ValidacionCertificacionesEntity"
        ),
        @NamedNativeQuery(
                name = "ValidacionCertificacionesEntity.obtenerProductosYCertificacionesProveedorId",
                query = """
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
 and pi2.proveedor_id = :proveedorId
 order by p.id, ti.nombre , lp.nombre, c.nombre 
""",
                resultSetMapping = "ValidacionCertificacionesEntity"
        ),
        @NamedNativeQuery(
                name = "ValidacionCertificacionesEntity.consultarCertificacionesProveedorIdProductoId",
                query = """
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
 and pi2.proveedor_id = :proveedorId
 and ppi.id = :productoId
 order by p.id, ti.nombre , lp.nombre, c.nombre 
""",
                resultSetMapping = "ValidacionCertificacionesEntity"
        )
})
// Rows are built through the all-args constructor, not loaded as managed entities: a product
// appears once for each certification its insumo requires, and managed rows sharing a producto_id
// would all come back as the first of them.
@SqlResultSetMapping(name = "ValidacionCertificacionesEntity", classes = @ConstructorResult(
        targetClass = ValidacionCertificacionesEntity.class, columns = {
                @ColumnResult(name = "producto_id", type = Long.class),
                @ColumnResult(name = "nombre_producto", type = String.class),
                @ColumnResult(name = "estado_producto", type = String.class),
                @ColumnResult(name = "proveedor_insumo_id", type = Long.class),
                @ColumnResult(name = "proveedor_id", type = Long.class),
                @ColumnResult(name = "nit_proveedor", type = String.class),
                @ColumnResult(name = "razon_social_proveedor", type = String.class),
                @ColumnResult(name = "tipo_insumo_id", type = Integer.class),
                @ColumnResult(name = "nombre_tipo_insumo", type = String.class),
                @ColumnResult(name = "linea_principal_id", type = Integer.class),
                @ColumnResult(name = "linea_principal_nombre", type = String.class),
                @ColumnResult(name = "insumo_id", type = Long.class),
                @ColumnResult(name = "descripcion_insumo", type = String.class),
                @ColumnResult(name = "certificacion_id", type = Long.class),
                @ColumnResult(name = "tipo_certificacion", type = String.class),
                @ColumnResult(name = "nombre_certificacion", type = String.class),
                @ColumnResult(name = "descripcion_certificacion", type = String.class),
                @ColumnResult(name = "insumo_certificacion_id", type = Long.class),
                @ColumnResult(name = "certificacion_proveedor_insumo_id", type = Long.class),
                @ColumnResult(name = "nombre_archivo_certificacion", type = String.class),
                @ColumnResult(name = "fecha_actualizacion_certificacion", type = Timestamp.class)}))
@Data
@NoArgsConstructor
@AllArgsConstructor
@Entity
public class ValidacionCertificacionesEntity {

    // Maps producto_id. A product appears once for each certification its insumo requires, so the
    // same value can occur on several rows; the mapping above keeps each of them.
    @Id
    private Long productoId;
    // Each column alias in the queries must match its @ColumnResult above, in this field order.
    // Renaming either side breaks the mapping for all five queries.
    private String nombreProducto;
    // Copied as stored in producto_proveedor_insumo.estado. No query filters on it, so products in
    // any state come back.
    private String estadoProducto;
    // Several products can share this value, since many producto_proveedor_insumo rows may point
    // to one proveedor_insumo.
    private Long proveedorInsumoId;
    // Equals the bound :proveedorId on every row, because every query filters pi2.proveedor_id on
    // it.
    private Long proveedorId;
    private String nitProveedor;
    private String razonSocialProveedor;
    // Integer rather than Long because its @ColumnResult declares Integer. The two must change
    // together so that the all-args constructor still matches the mapped column types.
    private Integer tipoInsumoId;
    private String nombreTipoInsumo;
    // Integer for the same reason as tipoInsumoId. Together the two ids decide which
    // insumo_certificacion rows apply to this insumo.
    private Integer lineaPrincipalId;
    private String lineaPrincipalNombre;
    private Long insumoId;
    private String descripcionInsumo;
    // Null only in the four queries without the c.id is not null filter, when no active
    // insumo_certificacion applies to the insumo's type and line. In that case the
    // insumo_certificacion and certificacion_proveedor fields are null as well.
    private Long certificacionId;
    private String tipoCertificacion;
    private String nombreCertificacion;
    private String descripcionCertificacion;
    private Long insumoCertificacionId;
    // Null when the supplier has no ACTIVO certificacion_proveedor row for this certification. A
    // non-null value means a file is on record, and its name and update time are in the two fields
    // below.
    private Long certificacionProveedorInsumoId;
    private String nombreArchivoCertificacion;
    // Read from certificacion_proveedor.fecha_actualizacion. It is null whenever no
    // certificacion_proveedor row matched.
    private Timestamp fechaActualizacionCertificacion;

}
