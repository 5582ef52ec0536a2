package co.gov.bradevex.restitucion.specification;

import co.gov.bradevex.restitucion.models.entities.Insumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.util.StringUtils;

/**
 * Clase de utilidades para la construcción de criterios de búsqueda (Specification)
 * de proveedores que serán utilizados por los repositorios de Spring Data JPA.
 */
public class ProveedorSpecifications {
    /**
     * Constructor privado para evitar la instanciación de la clase de utilidades.
     */
    private ProveedorSpecifications() {
        throw new UnsupportedOperationException("Esta es una clase de utilidades y no debe ser instanciada.");
    }

    /**
     * Construye una especificación para filtrar proveedores por múltiples criterios opcionales.
     * Cada filtro compara que el campo contenga el valor, sin distinguir mayúsculas. Un valor nulo
     * o vacío no agrega filtro.
     *
     * @param nit                      NIT del proveedor.
     * @param razonSocial              Razón social.
     * @param municipio                Municipio.
     * @param lugarEntregaProducto     Lugar de entrega del producto.
     * @param nombreRepresentanteLegal Nombre del representante legal.
     * @param nombreActividadEconomica Nombre de la actividad económica.
     * @param codigoCIIU               Código CIIU.
     * @param nombreInsumo             Descripción de alguno de los insumos del proveedor.
     * @return Una {@link Specification} que encapsula los criterios de filtrado.
     */
    public static Specification<ProveedorEntity> getProveedorEntitySpecification(
            String nit, String razonSocial, String municipio, String lugarEntregaProducto,
            String nombreRepresentanteLegal, String nombreActividadEconomica, String codigoCIIU,
            String nombreInsumo) {
        return (root, query, builder) -> {
            List<Predicate> predicates = new ArrayList<>();
            agregarLike(predicates, builder, root.<String>get("nit"), nit);
            agregarLike(predicates, builder, root.<String>get("razonSocial"), razonSocial);
            agregarLike(predicates, builder, root.<String>get("municipio"), municipio);
            agregarLike(predicates, builder, root.<String>get("lugarEntregaProducto"), lugarEntregaProducto);
            agregarLike(predicates, builder, root.<String>get("nombreRepresentanteLegal"), nombreRepresentanteLegal);
            agregarLike(predicates, builder, root.<String>get("nombreActividadEconomica"), nombreActividadEconomica);
            agregarLike(predicates, builder, root.<String>get("codigoCIIU"), codigoCIIU);
            if (StringUtils.hasText(nombreInsumo)) {
                // The join is built only for this filter. It yields one row per matching insumo,
                // so distinct keeps each proveedor once in the page.
                Join<ProveedorEntity, ProveedorInsumo> joinProveedorInsumo = root.join("insumos", JoinType.INNER);
                Join<ProveedorInsumo, Insumo> joinInsumo = joinProveedorInsumo.join("insumo", JoinType.INNER);
                agregarLike(predicates, builder, joinInsumo.<String>get("descripcion"), nombreInsumo);
                query.distinct(true);
            }
            return builder.and(predicates.toArray(new Predicate[0]));
        };
    }

    private static void agregarLike(List<Predicate> predicates, CriteriaBuilder builder,
            Expression<String> campo, String valor) {
        if (StringUtils.hasText(valor)) {
            predicates.add(builder.like(builder.lower(campo), "%" + valor.trim().toLowerCase() + "%"));
        }
    }
}
