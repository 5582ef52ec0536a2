/*
 * Exposes read-only HTTP endpoints under /api/verificacion-certificaciones that report
 * certification checks for a supplier, optionally narrowed by input type, main line or product.
 * Each handler passes its path ids directly to ICertificacionVerificacionesService and wraps the
 * returned set in a 200 response, with no checks or changes of its own. Any filtering, and what
 * happens for an unknown id, is left to the service. Browser calls from any origin are allowed.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.dto.CertificacionesRequeridasProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesProductoDTO;
import co.gov.bradevex.restitucion.service.ICertificacionVerificacionesService;

import java.util.Set;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/verificacion-certificaciones")
@CrossOrigin(origins = "*")
public class CertificacionValidacionesController {

    /**
     * Set once through the constructor and shared by every handler; the class keeps no other
     * state.
     */
    private final ICertificacionVerificacionesService certificacionVerificacionesService;

    public CertificacionValidacionesController(final ICertificacionVerificacionesService certificacionVerificacionesService) {
        this.certificacionVerificacionesService = certificacionVerificacionesService;
    }

    /**
     * Broadest query: every certification check for the supplier. The set goes back as is, so an
     * empty set still yields 200.
     */
    @GetMapping("/proveedor/{proveedorId}")
    public ResponseEntity<Set<ValidacionCertificacionesProductoDTO>> consultarCertificacionesProveedor(
            @PathVariable final Long proveedorId) {
        return ResponseEntity.ok(certificacionVerificacionesService.consultarCertificacionesProveedor(proveedorId));
    }

    /**
     * Unlike the other handlers, this returns the certifications the supplier is required to hold
     * rather than the results of checking them.
     */
    @GetMapping("/requeridas/proveedor/{proveedorId}")
    public ResponseEntity<Set<CertificacionesRequeridasProveedorDTO>> consultarCertificacionesRequeridasProveedor(
            @PathVariable final Long proveedorId) {
        return ResponseEntity.ok(certificacionVerificacionesService.consultarCertificacionesRequeridasProveedor(proveedorId));
    }

    /**
     * Narrows the supplier query to a single input type; both ids come from the path, so a missing
     * segment matches no route.
     */
    @GetMapping("/proveedor/{proveedorId}/tipo-insumo/{tipoInsumoId}")
    public ResponseEntity<Set<ValidacionCertificacionesProductoDTO>> consultarCertificacionesProveedorTipoInsumo(
            @PathVariable final Long proveedorId,
            @PathVariable final Long tipoInsumoId) {
        return ResponseEntity.ok(
                certificacionVerificacionesService.consultarCertificacionesProveedorTipoInsumo(proveedorId, tipoInsumoId));
    }

    /**
     * Narrowest route: supplier, input type and main line must all appear in the path, in that
     * order.
     */
    @GetMapping("/proveedor/{proveedorId}/tipo-insumo/{tipoInsumoId}/linea-principal/{lineaPrincipalId}")
    public ResponseEntity<Set<ValidacionCertificacionesProductoDTO>> consultarCertificacionesProveedorTipoInsumoLineaPrincipal(
            @PathVariable final Long proveedorId,
            @PathVariable final Long tipoInsumoId,
            @PathVariable final Long lineaPrincipalId) {
        return ResponseEntity.ok(certificacionVerificacionesService
                .consultarCertificacionesProveedorTipoInsumoLineaPrincipal(proveedorId, tipoInsumoId, lineaPrincipalId));
    }

    /**
     * Takes the path ids in the order supplier, then product, and passes them to the service in
     * that order.
     */
    @GetMapping("/proveedor/{proveedorId}/producto/{productoId}")
    public ResponseEntity<Set<ValidacionCertificacionesProductoDTO>> consultarCertificacionesProveedorIdProductoId(
            @PathVariable final Long proveedorId,
            @PathVariable final Long productoId
    ) {
        return ResponseEntity.ok(
                certificacionVerificacionesService.consultarCertificacionesProveedorIdProductoId(proveedorId, productoId));
    }

}
