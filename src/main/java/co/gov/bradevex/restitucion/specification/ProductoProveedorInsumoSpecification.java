package co.gov.bradevex.restitucion.specification;

import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.jpa.domain.Specification;

/**
 * Especificación dinámica para construir filtros de búsqueda sobre la entidad
 * {@link ProductoProveedorInsumo}. Permite aplicar filtros opcionales sobre múltiples
 * campos del producto, del proveedor y del insumo mediante criterios JPA Criteria API.
 */
public class ProductoProveedorInsumoSpecification implements Specification<ProductoProveedorInsumo> {
    /** Identificador del producto. */
    private Long id;
    /** Nombre del producto (búsqueda con LIKE case-insensitive). */
    private String nombre;
    /** Marca del producto (búsqueda con LIKE case-insensitive). */
    private String marca;
    /** Descripción del producto (búsqueda con LIKE case-insensitive). */
    private String descripcion;
    /** Cantidad ofrecida por el proveedor. */
    private Long cantidadOfrecida;
    /** Estado del producto proveedor. */
    private String estado;
    /** Identificador del proveedor (relación con ProveedorEntity). */
    private Long proveedorId;
    /** NIT del proveedor. */
    private String proveedorNit;
    /** Identificador del insumo relacionado (relación con Insumo). */
    private Long insumoId;
    /** Nombre del tipo de insumo (búsqueda con LIKE case-insensitive). */
    private String tipoInsumo;
    /** Nombre del departamento del insumo (búsqueda con LIKE case-insensitive). */
    private String departamentoInsumo;
    /** Descripción del insumo (búsqueda con LIKE case-insensitive). */
    private String descripcionInsumo;

    /**
     * Constructor con todos los posibles filtros aplicables.
     *
     * @param id identificador del producto proveedor
     * @param nombre nombre del producto (puede ser null)
     * @param marca marca del producto (puede ser null)
     * @param descripcion descripción del producto (puede ser null)
     * @param cantidadOfrecida cantidad ofrecida del producto (puede ser null)
     * @param estado estado del producto proveedor (puede ser null)
     * @param proveedorId identificador del proveedor (puede ser null)
     * @param proveedorNit NIT del proveedor (puede ser null)
     * @param insumoId identificador del insumo (puede ser null)
     * @param tipoInsumo nombre del tipo de insumo (puede ser null)
     * @param departamentoInsumo nombre del departamento (puede ser null)
     * @param descripcionInsumo descripción del insumo (puede ser null)
     */
    public ProductoProveedorInsumoSpecification(Long id, String nombre, String marca, String descripcion,
                                                Long cantidadOfrecida, String estado, Long proveedorId, String proveedorNit, Long insumoId, String tipoInsumo, String departamentoInsumo, String descripcionInsumo) {
        this.id = id;
        this.nombre = nombre;
        this.marca = marca;
        this.descripcion = descripcion;
        this.cantidadOfrecida = cantidadOfrecida;
        this.estado = estado;
        this.proveedorId = proveedorId;
        this.proveedorNit = proveedorNit;
        this.insumoId = insumoId;
        this.tipoInsumo = tipoInsumo;
        this.departamentoInsumo = departamentoInsumo;
        this.descripcionInsumo = descripcionInsumo;
    }

    /**
     * Construye el predicado dinámico de búsqueda combinando todos los filtros activos.
     *
     * @param root            raíz del grafo de entidades
     * @param criteriaQuery   consulta criteria
     * @param criteriaBuilder constructor de predicados
     * @return un predicado JPA que representa todas las condiciones de búsqueda activas
     */
    @Override
    public Predicate toPredicate(Root<ProductoProveedorInsumo> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
        // Each active filter adds one predicate. With none, and() over an empty array is a
        // conjunction of zero restrictions, which is true, so every row is returned.
        List<Predicate> predicates = new ArrayList<>();

        // Filtros básicos de ProductoProveedorInsumo
        if (this.id != null) {
            predicates.add(criteriaBuilder.equal(root.get("id"), this.id));
        }

        // Unlike the hasText checks in the other specifications, isEmpty lets a whitespace-only
        // value through: ' ' becomes '% %' and requires a space in the nombre.
        if (this.nombre != null && !this.nombre.isEmpty()) {
            predicates.add(criteriaBuilder.like(
                    criteriaBuilder.lower(root.get("nombre")),
                    "%" + this.nombre.toLowerCase() + "%"
            ));
        }

        if (this.marca != null && !this.marca.isEmpty()) {
            predicates.add(criteriaBuilder.like(
                    criteriaBuilder.lower(root.get("marca")),
                    "%" + this.marca.toLowerCase() + "%"
            ));
        }

        if (this.descripcion != null && !this.descripcion.isEmpty()) {
            predicates.add(criteriaBuilder.like(
                    criteriaBuilder.lower(root.get("descripcion")),
                    "%" + this.descripcion.toLowerCase() + "%"
            ));
        }

        // cantidadOfrecida is matched exactly. A value of 0 still filters, since only null skips
        // it.
        if (this.cantidadOfrecida != null) {
            predicates.add(criteriaBuilder.equal(root.get("cantidadOfrecida"), this.cantidadOfrecida));
        }

        if (this.estado != null && !this.estado.isEmpty()) {
            // estado is a substring match, so a fragment selects every estado that contains it,
            // not only an exact state.
            predicates.add(criteriaBuilder.like(
                    criteriaBuilder.lower(root.get("estado")),
                    "%" + this.estado.toLowerCase() + "%"
            ));
        }

        // Filtros relacionados con el proveedor
        if (this.proveedorId != null) {
            // get() across proveedorInsumo and proveedor navigates with inner join semantics. Rows
            // lacking those relations are therefore dropped only when one of these related filters
            // is active.
            predicates.add(criteriaBuilder.equal(
                    root.get("proveedorInsumo").get("proveedor").get("id"),
                    this.proveedorId
            ));
        }

        if (this.proveedorNit != null && !this.proveedorNit.isEmpty()) {
            // The NIT is compared exactly and without lowering, not by substring as in the
            // free-text searches of the other specifications.
            predicates.add(criteriaBuilder.equal(
                    root.get("proveedorInsumo").get("proveedor").get("nit"),
                    this.proveedorNit
            ));
        }

        // Filtros relacionados con el insumo
        if (this.insumoId != null) {
            predicates.add(criteriaBuilder.equal(
                    root.get("proveedorInsumo").get("insumo").get("id"),
                    this.insumoId
            ));
        }

        if (this.tipoInsumo != null && !this.tipoInsumo.isEmpty()) {
            // Here the tipo de insumo name is a partial, case-insensitive match, unlike the exact
            // equality used for clasificacion in ProductProviderSpecification.
            predicates.add(criteriaBuilder.like(
                    criteriaBuilder.lower(root.get("proveedorInsumo").get("insumo").get("tipoInsumo").get("nombre")),
                    "%" + this.tipoInsumo.toLowerCase() + "%"
            ));
        }

        if (this.departamentoInsumo != null && !this.departamentoInsumo.isEmpty()) {
            predicates.add(criteriaBuilder.like(
                    criteriaBuilder.lower(root.get("proveedorInsumo").get("insumo").get("departamento").get("nombre")),
                    "%" + this.departamentoInsumo.toLowerCase() + "%"
            ));
        }

        if (this.descripcionInsumo != null && !this.descripcionInsumo.isEmpty()) {
            predicates.add(criteriaBuilder.like(criteriaBuilder.lower(
                            root.get("proveedorInsumo").get("insumo").get("descripcion")),
                    "%" + this.descripcionInsumo.toLowerCase() + "%"
            ));
        }

        // Filters are combined with AND only, so every extra non-empty value narrows the result
        // and there is no way to express alternatives.
        return criteriaBuilder.and(predicates.toArray(new Predicate[0]));
    }
}
