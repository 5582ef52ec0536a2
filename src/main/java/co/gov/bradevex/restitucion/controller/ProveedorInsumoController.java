/*
 * Manages the inputs a supplier offers under /api/proveedores/{proveedorId}/insumos, handing each
 * operation to the injected service. POST and PUT both take a JSON array of input entries for the
 * supplier and return the resulting list with 200, and a RestitucionException from the service
 * propagates out of the handler. GET lists a supplier's entries and DELETE removes one by its own
 * id.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.ProveedorInsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorInsumoInDTO;
import co.gov.bradevex.restitucion.service.impl.ProveedorInsumoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin("*")
@RequestMapping("/api/proveedores/{proveedorId}/insumos")
public class ProveedorInsumoController {

    /**
     * Field injection, filled by Spring after construction, so it is null in an instance built by
     * hand.
     */
    @Autowired
    private ProveedorInsumoService proveedorInsumoService;

    /**
     * The whole array goes to the service's create method with the supplier id, and the result
     * comes back with 200, not 201.
     */
    @PostMapping
    public ResponseEntity<List<ProveedorInsumoDTO>> createOrUpdate(@PathVariable Long proveedorId, @RequestBody List<ProveedorInsumoInDTO> insumos) throws RestitucionException {
        List<ProveedorInsumoDTO> created = proveedorInsumoService.create(proveedorId, insumos);
        return ResponseEntity.ok(created);
    }

    @PutMapping
    public ResponseEntity<List<ProveedorInsumoDTO>> update(@PathVariable Long proveedorId, @RequestBody List<ProveedorInsumoInDTO> insumos) throws RestitucionException {
        // Same input shape as POST, but routed to the service's update method.
        List<ProveedorInsumoDTO> updated = proveedorInsumoService.update(proveedorId, insumos);
        return ResponseEntity.ok(updated);
    }

    @GetMapping
    public ResponseEntity<List<ProveedorInsumoDTO>> findByProveedorId(@PathVariable Long proveedorId) {
        List<ProveedorInsumoDTO> list = proveedorInsumoService.findByProveedorId(proveedorId);
        return ResponseEntity.ok(list);
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        // Only the entry's own id is passed on; the proveedorId in the base path is matched by the
        // route but not read.
        proveedorInsumoService.delete(id);
        return ResponseEntity.noContent().build();
    }

}
