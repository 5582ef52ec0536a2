package co.gov.bradevex.restitucion.specification;

import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorTipoProveedor;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;
import co.gov.bradevex.restitucion.models.entities.Validacion;
import co.gov.bradevex.restitucion.models.enums.EstadoValidacionEnum;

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
public class ValidacionSpecification {
    /**
     * Constructor privado para evitar la instanciación de la clase de utilidades.
     */
    private ValidacionSpecification() {
        // Throwing also blocks instantiation through reflection.
        throw new UnsupportedOperationException("Esta es una clase de utilidades y no debe ser instanciada.");
    }

    /*
     * Construye una especificación para filtrar validaciones por múltiples criterios opcionales en un solo llamado.
     *
     * @param estados        Estados de validación (obligatorio).
     * @param search         Búsqueda libre (razón social, nit o nombre del tipo de proveedor). Puede ser null o vacía.
     * @param convocatoriaId Id de la convocatoria. Puede ser null.
     *
     * @return Specification<Validacion> dinámica para usar con JpaSpecificationExecutor.
     */
    public static Specification<Validacion> validacionesPorEstadoBusquedaProveedorConvocatoria(
            List<EstadoValidacionEnum> estados, String search, Long convocatoriaId) {
        return (root, query, builder) -> {
            // All four joins are INNER and always built. Validations whose proveedor has no
            // convocatoria or no tipo are therefore excluded even without search or
            // convocatoriaId. tiposProveedor is a collection, so a validation would yield one row
            // per tipo; distinct keeps one.
            query.distinct(true);
            Join<Validacion, ProveedorEntity> joinProveedor = root.join("proveedor", JoinType.INNER);
            Join<ProveedorEntity, Convocatoria> joinConvocatoria = joinProveedor.join("convocatoria", JoinType.INNER);
            // Obtener la colección/join hacia tiposProveedor (ProveedorTipoProveedor)
            Join<ProveedorEntity, ProveedorTipoProveedor> joinTipoProveedor = joinProveedor.join("tiposProveedor", JoinType.INNER);
            // De cada ProveedorTipoProveedor navegar no al string sino al objeto TipoProveedor
            Join<ProveedorTipoProveedor, TipoProveedor> joinTipo = joinTipoProveedor.join("tipoProveedor", JoinType.INNER);

            // estados has no null or empty guard and always applies, so callers must pass the
            // states wanted.
            Predicate estadoPredicate = root.get("estadoValidacion").in(estados);

            Predicate searchPredicate = builder.conjunction();
            // hasText treats null, empty and whitespace-only search as no search.
            if (StringUtils.hasText(search)) {
                String searchLike = "%" + search.toLowerCase() + "%";
                // A match on razonSocial, on nit, or on the name of any one of the proveedor's
                // tipos is enough. For example, 'sem' becomes '%sem%'.
                searchPredicate = builder.or(
                        builder.like(builder.lower(joinProveedor.get("razonSocial")), searchLike),
                        builder.like(builder.lower(joinProveedor.get("nit")), searchLike),
                        builder.like(builder.lower(joinTipo.get("nombre")), searchLike)
                );
            }
            Predicate convocatoriaPredicate = builder.conjunction();
            // Only null skips this filter; any other id, including 0, is compared.
            if (convocatoriaId != null) {
                convocatoriaPredicate = builder.equal(joinConvocatoria.get("id"), convocatoriaId);
            }

            return builder.and(estadoPredicate, convocatoriaPredicate, searchPredicate);
        };
    }
    /**
     * Construye una especificación para filtrar validaciones por estado y una lista opcional de convocatorias.
     *
     * @param estados            Lista de estados de validación a filtrar (obligatorio).
     * @param convocatoriaIds    Lista de IDs de convocatorias para filtrar (opcional).
     * @return Una {@link Specification} que encapsula los criterios de filtrado.
     */
    public static Specification<Validacion> validacionesPorEstadoConvocatoria(
            List<EstadoValidacionEnum> estados, List<Long> convocatoriaIds) {
        return (root, query, builder) -> {
            Join<Validacion, ProveedorEntity> joinProveedor = root.join("proveedor", JoinType.INNER);
            Join<ProveedorEntity, Convocatoria> joinConvocatoria = joinProveedor.join("convocatoria", JoinType.INNER);
            // Predicado para el estado de validación (siempre se aplica)
            Predicate estadoPredicate = root.get("estadoValidacion").in(estados);
            // Predicado para la lista de convocatorias (se aplica si la lista no está vacía)
            Predicate convocatoriaPredicate = builder.conjunction();
            // A null or empty list disables the convocatoria filter and admits every convocatoria.
            // The inner join above still excludes proveedores without one.
            if (convocatoriaIds != null && !convocatoriaIds.isEmpty()) {
                convocatoriaPredicate = joinConvocatoria.get("id").in(convocatoriaIds);
            }
            // Combina los predicados con un 'AND'
            return builder.and(
                    estadoPredicate,
                    convocatoriaPredicate
            );
        };
    }
}
