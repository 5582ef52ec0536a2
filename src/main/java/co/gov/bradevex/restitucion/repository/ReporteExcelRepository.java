/*
 * Reads provider data for spreadsheet reports through native PostgreSQL queries that return each
 * row as a map from column label to value, so the labels set with as "..." become the column
 * headings of the report. Besides the inherited CRUD methods and a lookup by NIT, it offers
 * provider listings in a full form and a shorter numbered form, each for all convocatorias or only
 * chosen ones. It also offers a listing of each provider's insumos and products, and two listings
 * of products with the certifications their insumo requires. Every native query leaves out
 * providers whose estado_en_sistema is ELIMINADO, and the four provider listings also skip one
 * fixed email address. No query depends on another being called first.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * Keyed on ProveedorEntity with Long ids, so the inherited save, findById and delete work on
 * provider rows alongside the report queries.
 */
@Repository
public interface ReporteExcelRepository extends JpaRepository<ProveedorEntity, Long> {

    /**
     * Derived query matching the nit exactly; returns an empty list when no provider has that NIT.
     */
    public List<ProveedorEntity> findByNit(String nit);
    
    /**
     * Gives each provider with its convocatoria, municipality and the department reached through
     * that municipality, and turns coded columns into labels: id_tipo_persona 1 or 2 becomes
     * Natural or Jurídica, tipo_supervision_contable 1, 2 or 3 becomes Contador, Revisor Fiscal or
     * Representante Legal, and any other value becomes an empty string. NIT 900123456 with digit 7
     * becomes "900123456-7", and with no digit only the NIT shows. The provider's types are joined
     * by string_agg, so types A and B give "A, B" in one row instead of two. Left joins keep
     * providers without a convocatoria or municipality, with nulls in those columns. Rows run from
     * oldest creation date to newest.
     */
    @Query(value = """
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
			--	, p.nombre_actividad_economica as "Nombre Actividad Económica"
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
			--	, TO_CHAR(p.fecha_actualizacion, 'DD/MM/YYYY HH24:MI:SS') AS "Fecha Actualización"
			from proveedor p
			left join convocatoria c on c.id = p.convocatoria_id 
			left join municipio m on m.id = p.id_municipio
			left join departamento d on d.id = m.departamento_id 
			left join proveedor_tipo_proveedor ptp on p.id = ptp.proveedor_id
			left join tipo_proveedor tp on tp.id= ptp.tipo_proveedor_id  
			where p.correo_electronico != 'usuario.excluido@correo.example'
			and p.estado_en_sistema != 'ELIMINADO'
			group by c.id, p.id, d.nombre, m.nombre, m.id, d.id order by p.fecha_creacion 
			""", nativeQuery = true)
	List<Map<String, Object>> obtenerProveeedoresRegistrados();
    
    /**
     * Same columns, labels and ordering as the unfiltered listing, with one more condition: c.id
     * must be in idsConvocatoria, and that list is bound as the values of the IN clause. A
     * provider with no convocatoria has a null c.id, which never satisfies IN, so such providers
     * drop out here even though the left join keeps them in the unfiltered version.
     */
    @Query(value = """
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
			--	, p.nombre_actividad_economica as "Nombre Actividad Económica"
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
			--	, TO_CHAR(p.fecha_actualizacion, 'DD/MM/YYYY HH24:MI:SS') AS "Fecha Actualización"
			from proveedor p
			left join convocatoria c on c.id = p.convocatoria_id 
			left join municipio m on m.id = p.id_municipio
			left join departamento d on d.id = m.departamento_id 
			left join proveedor_tipo_proveedor ptp on p.id = ptp.proveedor_id
			left join tipo_proveedor tp on tp.id= ptp.tipo_proveedor_id  
			where p.correo_electronico != 'usuario.excluido@correo.example'
			and p.estado_en_sistema != 'ELIMINADO'
			and c.id in (?) group by c.id, p.id, d.nombre, m.nombre, m.id, d.id order by p.fecha_creacion 
			""", nativeQuery = true)
	List<Map<String, Object>> obtenerProveeedoresRegistrados(List<Long> idsConvocatoria);
    
    /**
     * Returns a row for each distinct combination of provider, insumo and product details. A
     * provider offering three different products yields three rows that repeat its own columns.
     * Because every join is a left join, a provider with no products still yields one row, with
     * nulls in the insumo and product columns. Only the provider-type names are aggregated, and
     * every other selected column is in the group by, which is what lets string_agg sit beside
     * them. Most columns keep their raw names. Facturación electrónica gives 'SI', 'NO', or ''
     * when it is null, unlike the registered-provider listings, where null gives 'NO'.
     */
    @Query(value = """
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
			""", nativeQuery = true)
	List<Map<String, Object>> obtenerInsumosProveeedoresRegistrados();
    
    /**
     * Lists, for every product registered under a provider's insumo, each certification required
     * for that insumo's tipo de insumo and línea principal together, plus the file the provider
     * holds for it. The inner joins drop provider insumos that have no products. The ACTIVO checks
     * sit inside the ON clauses of the left joins, so a product needing no active certification
     * still appears once with null certification columns. A required certification the provider
     * has no active record for shows with a null file name and date. Example: one product whose
     * insumo requires two certifications gives two rows. Rows are ordered by provider id, then
     * type, line and certification names.
     */
    @Query(value = """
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
			 order by p.id, ti.nombre , lp.nombre, c.nombre 
			""", nativeQuery = true)
	List<Map<String, Object>> obtenerCertificacionesProveeedores();
    
    /**
     * Adds each product's commercial details to the certification listing: prices, unit, offer
     * validity, delivery municipality and active discount ranges. Each left join that matches
     * several rows multiplies the output. A product with 2 required certifications, 3 delivery
     * municipalities and 2 discount ranges yields 2 × 3 × 2 = 12 rows repeating the product
     * columns, so a reader wanting one line per product has to group on producto_id. Boolean flags
     * come out as 'SI' or 'NO', and a null flag also gives 'NO'. The tipo_plan join is inner here,
     * so insumos without a plan type are excluded. Ordering by ppi.id keeps a product's rows
     * together, varying by certification name, municipality id, then ascending cantidad_desde.
     */
    @Query(value = """
    		select
			pi2.proveedor_id as proveedor_id
			, p.nit as nit_proveedor
			, p.razon_social as razon_social_proveedor
			, tp.nombre as tipo_plan
			, ti.id as tipo_insumo_id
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
			 order by p.id, tp.id, ti.id, lp.id, ppi.id, i.id, ti.nombre , lp.nombre, c.nombre, m.id, rdp.cantidad_desde 
			""", nativeQuery = true)
	List<Map<String, Object>> obtenerProductosCertificacionesProveeedores();


    /**
     * Shorter listing: the document type is CC for id_tipo_persona 1 and Nit for 2. The bare NIT
     * goes in one column and the verification digit in another, and that digit is set to null for
     * type 1. The legal representative and location columns follow. The inner select groups by
     * p.id and then applies distinct, and since p.id is not selected, two providers whose shown
     * columns are all identical merge into one row. The inner select sorts by convocatoria,
     * department and municipality names, and the outer select adds an id column with row_number()
     * over().
     */
    @Query(value = """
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
		group by c.id, p.id, d.nombre, m.nombre, m.id, d.id order by c.nombre, d.nombre, m.nombre )
			""", nativeQuery = true)
	List<Map<String, Object>> obtenerProveeedoresRegistradosFCP();
    
    /**
     * Same as the unfiltered numbered listing, restricted to convocatorias whose id is in
     * idsConvocatoria. Numbering is applied after the filter, so ids count only the rows of the
     * chosen convocatorias. Providers without a convocatoria are left out because their null c.id
     * cannot match IN.
     */
    @Query(value = """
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
		and c.id in (?) group by c.id, p.id, d.nombre, m.nombre, m.id, d.id order by c.nombre, d.nombre, m.nombre )
			""", nativeQuery = true)
	List<Map<String, Object>> obtenerProveeedoresRegistradosFCP(List<Long> idsConvocatoria);
}
