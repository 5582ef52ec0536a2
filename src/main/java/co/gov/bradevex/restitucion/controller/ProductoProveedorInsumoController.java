/*
 * Exposes HTTP endpoints under /api/productos-proveedor-insumo to create, update, filter, list,
 * delete and inactivate supplier product records, and to send chosen products of a supplier to
 * validation. Each handler turns path, query or body input into one call on the injected service
 * and wraps what it returns in a ResponseEntity, so lookups, business rules and failures belong to
 * the service. The class keeps no state beyond that service reference, and the endpoints need no
 * particular call order.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.dto.ProductoProveedorInsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ProductoProveedorInsumoInDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaEnvioProductosValidacionDTO;
import co.gov.bradevex.restitucion.service.IProductoProveedorInsumoService;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controlador REST para la gestión de productos por proveedor
 */
@Validated
@RestController
@CrossOrigin(origins = "*")
@RequestMapping("/api/productos-proveedor-insumo")
public class ProductoProveedorInsumoController {

    /**
     * Final and assigned only in the constructor, so every handler uses the one service instance
     * Spring supplies at startup.
     */
    private final IProductoProveedorInsumoService productoProveedorInsumoService;

    public ProductoProveedorInsumoController(IProductoProveedorInsumoService productoProveedorInsumoService) {
        this.productoProveedorInsumoService = productoProveedorInsumoService;
    }

    /**
     * Crear un nuevo producto/proveedor
     */
    @PostMapping(consumes = "application/json")
    public ResponseEntity<ProductoProveedorInsumoDTO> crearProductoProveedorInsumo(@RequestBody @Valid ProductoProveedorInsumoInDTO producto) {
        // @Valid on the body, with @Validated on the class, makes Spring reject a payload that
        // breaks its constraints with a validation exception before this service call runs; on
        // success the client gets 201 Created with the DTO the service returns.
        ProductoProveedorInsumoDTO createdDto = productoProveedorInsumoService.createProductoProveedorInsumo(producto);
        return ResponseEntity.status(HttpStatus.CREATED).body(createdDto);
    }

    /**
     * Actualizar un producto/proveedor
     */
    @PutMapping(value = "/{id}", consumes = "application/json")
    public ResponseEntity<ProductoProveedorInsumoDTO> actualizarProductoProveedorInsumo(@PathVariable Long id, @RequestBody ProductoProveedorInsumoInDTO producto) {
        // The path id selects the record to change and the body carries the new values; both reach
        // the service unchanged, and the handler replies 201 with the service's DTO.
        ProductoProveedorInsumoDTO createdDto = productoProveedorInsumoService.actualizarProductoProveedorInsumo(id, producto);
        return ResponseEntity.status(HttpStatus.CREATED).body(createdDto);
    }

    /**
     * Obtener productos con filtros y paginación
     */
    @GetMapping
    public ResponseEntity<Page<ProductoProveedorInsumoDTO>> getFilteredProductosProveedorInsumo(
            @RequestParam(required = false) Long proveedorId,
            @RequestParam(required = false) Long id,
            @RequestParam(required = false) String nombre,
            @RequestParam(required = false) String marca,
            @RequestParam(required = false) String descripcion,
            @RequestParam(required = false) Long cantidadOfrecida,
            @RequestParam(required = false) String estado,
            @RequestParam(required = false) String proveedorNit,
            @RequestParam(required = false) Long insumoId,
            @RequestParam(required = false) String tipoInsumo,
            @RequestParam(required = false) String departamentoInsumo,
            @RequestParam(required = false) String descripcionInsumo,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size) {

        // Zero-based paging: page=2 and size=10 ask for rows 20 to 29. Spring's PageRequest.of
        // throws IllegalArgumentException for a negative page or a size below 1.
        Pageable pageable = PageRequest.of(page, size);
        // Arguments go in the service's positional order, not the order of the query parameters:
        // proveedorId is seventh, after estado, and id is first, so a reordered call would
        // silently mix up filters. Optional parameters that are absent reach the service as null.
        Page<ProductoProveedorInsumoDTO> result = productoProveedorInsumoService.filterAndPaginate(
                id, nombre, marca, descripcion, cantidadOfrecida, estado,
                proveedorId, proveedorNit, insumoId, tipoInsumo,
                departamentoInsumo, descripcionInsumo, pageable);
        return ResponseEntity.ok(result);
    }

    /**
     * Obtener todos los productos de un proveedor específico
     */
    @GetMapping("/proveedor/{proveedorId}")
    public ResponseEntity<List<ProductoProveedorInsumoDTO>> findByProveedorId(
            @PathVariable Long proveedorId) {

        // Returns the supplier's full list with no paging, unlike the filter endpoint, and sends
        // it with 200 as the service built it.
        List<ProductoProveedorInsumoDTO> list = productoProveedorInsumoService.findByProveedorId(proveedorId);
        return ResponseEntity.ok(list);
    }

    /**
     * Eliminar un producto/proveedor
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        // Answers 204 with no body once the service call returns; an exception from the service
        // skips the 204 and goes to Spring's error handling.
        productoProveedorInsumoService.delete(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Inactivar un producto/proveedor
     */
    @PatchMapping("/{id}")
    public ResponseEntity<Void> inactivar(@PathVariable Long id) {
        // PATCH on the same /{id} path that PUT and DELETE use inactivates the record instead of
        // removing it, and also answers 204 with no body.
        productoProveedorInsumoService.inactivar(id);
        return ResponseEntity.noContent().build();
    }

    /**
     * Envía los productos de un proveedor a validación
     */
    @PatchMapping("/proveedor/{proveedorId}/enviar-productos-validacion")
    public ResponseEntity<List<RespuestaEnvioProductosValidacionDTO>> enviarProductosAValidacion(@PathVariable Long proveedorId,
                                                                                                 @RequestBody List<Long> productosProveedorIds) {
        // The body is a JSON array of product record ids, for example [5, 9]; the list of results
        // the service builds for that supplier and those ids goes back with 200.
        return ResponseEntity.ok(productoProveedorInsumoService.enviarProductosAValidacion(proveedorId, productosProveedorIds));
    }

}
