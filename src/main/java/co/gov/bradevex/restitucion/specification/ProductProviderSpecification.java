package co.gov.bradevex.restitucion.specification;

import co.gov.bradevex.restitucion.models.entities.Insumo;
import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.TipoInsumo;
import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;

import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;

import java.util.List;

import org.springframework.data.jpa.domain.Specification;
import org.springframework.util.StringUtils;

/**
 * Clase de utilidades para la construcción de criterios de búsqueda (Specification)
 * que serán utilizados por los repositorios de Spring Data JPA.
 *
 * Esta clase centraliza la lógica para crear consultas dinámicas y reutilizables,
 * siguiendo el patrón Specification. Cada método estático devuelve un objeto Specification
 * que encapsula una parte específica de la lógica de filtrado.
 */
public class ProductProviderSpecification {
    /**
     * Constructor privado para evitar la instanciación de la clase de utilidades.
     */
    private ProductProviderSpecification() {
        // Throwing instead of leaving the body empty also blocks instantiation through reflection.
        throw new UnsupportedOperationException("Esta es una clase de utilidades y no debe ser instanciada.");
    }

    /**
     * Construye una especificación para filtrar productos de proveedor por una lista de estados y un término de búsqueda.
     *
     * @param estados La lista de estados de productos a incluir en la consulta.
     * @param search La palabra clave para filtrar por razón social o NIT del proveedor.
     * @return Una {@link Specification} que encapsula los criterios de filtrado.
     */
    public static Specification<ProductoProveedorInsumo> productosPorEstadoYBusqueda(
            List<EstadoProductoEnum> estados, String search) {

        return (root, query, builder) -> {
            // Both joins are INNER and always built, so a product without a proveedorInsumo, or
            // whose proveedorInsumo has no proveedor, is never returned, even when there is no
            // search text.
            Join<ProductoProveedorInsumo, ProveedorInsumo> joinProveedorInsumo =
                    root.join("proveedorInsumo", JoinType.INNER);
            Join<ProveedorInsumo, ProveedorEntity> joinProveedor =
                    joinProveedorInsumo.join("proveedor", JoinType.INNER);


            // Predicado base: filtrar por la lista de estados.
            Predicate estadoPredicate = root.get("estado").in(estados);

            // Predicado de búsqueda
            Predicate searchPredicate = builder.conjunction(); // Un predicado verdadero por defecto
            // hasText skips the filter for null, empty and whitespace-only input. The estado
            // filter above has no such guard and always applies, so estados must list the states
            // wanted.
            if (StringUtils.hasText(search)) {
                // The term is neither trimmed nor escaped. 'Agro' becomes '%agro%' and matches
                // 'AGROINSUMOS' in razonSocial, or any nit containing the typed digits. A '%' or
                // '_' in the input acts as a wildcard.
                String searchLike = "%" + search.toLowerCase() + "%";
                // Comparar el campo en minúsculas con el término de búsqueda en minúsculas.
                searchPredicate = builder.or(
                        builder.like(builder.lower(joinProveedor.get("razonSocial")), searchLike),
                        builder.like(builder.lower(joinProveedor.get("nit")), searchLike)
                );
            }
            // Combinar los predicados: (estado IN (...)) AND (razon_social LIKE ... OR nit LIKE ...)
            return builder.and(estadoPredicate, searchPredicate);
        };
    }

    /**
     * Construye una especificación para filtrar productos de proveedor usando múltiples criterios opcionales.
     *
     * @param estados Lista de estados de productos a incluir.
     * @param search Palabra clave para búsqueda en nombre y descripción del producto (opcional).
     * @param providerId ID del proveedor para filtrar por un proveedor específico (opcional).
     * @param clasificacion Nombre del tipo de insumo para filtrar por clasificación (opcional).
     * @return Una {@link Specification} que encapsula los criterios de filtrado aplicables.
     */
    public static Specification<ProductoProveedorInsumo> productosPorEstadoBusquedaProveedorClasificacion(
            List<EstadoProductoEnum> estados, String search, Long providerId, String clasificacion) {

        // All four joins are INNER and always built, so a product whose insumo has no tipoInsumo
        // is excluded even when no clasificacion is given.
        return (root, query, builder) -> {
            // Joins necesarios para acceder a las entidades relacionadas
            Join<ProductoProveedorInsumo, ProveedorInsumo> joinProveedorInsumo =
                    root.join("proveedorInsumo", JoinType.INNER);
            Join<ProveedorInsumo, ProveedorEntity> joinProveedor =
                    joinProveedorInsumo.join("proveedor", JoinType.INNER);
            Join<ProveedorInsumo, Insumo> joinInsumo =
                    joinProveedorInsumo.join("insumo", JoinType.INNER);
            Join<Insumo, TipoInsumo> joinTipoInsumo =
                    joinInsumo.join("tipoInsumo", JoinType.INNER);

            // Predicado base: filtrar por la lista de estados.
            Predicate estadoPredicate = root.get("estado").in(estados);

            // Predicado de búsqueda en campos de texto (condicional)
            Predicate searchPredicate = builder.conjunction(); // Un predicado verdadero por defecto
            if (StringUtils.hasText(search)) {
                // Here the term is matched against the product's own nombre and descripcion, not
                // the proveedor fields that productosPorEstadoYBusqueda searches.
                String searchLike = "%" + search.toLowerCase() + "%";
                // Comparar el campo en minúsculas con el término de búsqueda en minúsculas.
                searchPredicate = builder.or(
                        builder.like(builder.lower(root.get("nombre")), searchLike),
                        builder.like(builder.lower(root.get("descripcion")), searchLike)
                );
            }

            // Predicado de proveedor (condicional)
            Predicate providerPredicate = builder.conjunction(); // Un predicado verdadero por defecto
            // Only null disables this filter; any other id, including 0 or a negative one, is
            // still compared.
            if (providerId != null) {
                providerPredicate = builder.equal(joinProveedor.get("id"), providerId);
            }

            // Predicado de clasificación (condicional)
            Predicate clasificacionPredicate = builder.conjunction(); // Un predicado verdadero por defecto
            if (StringUtils.hasText(clasificacion)) {
                // Unlike the search, clasificacion is compared whole and without lowering, so it
                // must equal the stored tipoInsumo nombre as given.
                clasificacionPredicate = builder.equal(joinTipoInsumo.get("nombre"), clasificacion);
            }

            // Combinar todos los predicados usando AND
            return builder.and(
                    estadoPredicate,          // estado IN (...)
                    searchPredicate,          // (nombre LIKE OR descripcion LIKE)
                    providerPredicate,        // proveedor_id = ? (si se proporciona)
                    clasificacionPredicate    // tipo_insumo = ? (si se proporciona)
            );
        };
    }
}
