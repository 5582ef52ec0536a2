/*
 * Manages the documents a provider uploads for a certificacion. Create and update take a multipart
 * part named archivo plus the provider and certification ids, and pass the authenticated user's
 * name. Consult, delete and download are all scoped by provider id. Download takes two service
 * calls: getDocumento fetches the record, then descargarCertificacion reads the bytes from the
 * record's stored path. Validation returns per-certification results for a provider's
 * product-insumo.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.dto.CertificacionProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesDTO;
import co.gov.bradevex.restitucion.models.entities.CertificacionProveedor;
import co.gov.bradevex.restitucion.service.ICertificacionProveedorService;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/certificaciones-proveedor")
@CrossOrigin(origins = "*")
public class CertificacionProveedorController {

    private final ICertificacionProveedorService certificacionProveedorService;

    @Autowired
    public CertificacionProveedorController(ICertificacionProveedorService certificacionProveedorService) {
        this.certificacionProveedorService = certificacionProveedorService;
    }

    /**
     * The archivo part is required, so a request without it is rejected before the service runs.
     * An IOException from the service propagates, unlike in getDocumento.
     */
    @PostMapping("/proveedor/{proveedorId}/certificacion/{certificacionId}")
    public ResponseEntity<CertificacionProveedorDTO> crearCertificacionProveedor(@PathVariable Long proveedorId,
            @PathVariable Long certificacionId, @RequestParam("archivo") MultipartFile archivo,
            Authentication authentication) throws IOException {
        String usuarioSesion = authentication.getName();
        CertificacionProveedorDTO creado = certificacionProveedorService
                .crearCertificacionProveedor(proveedorId, certificacionId, archivo, usuarioSesion);
        return ResponseEntity.ok(creado);
    }

    /**
     * Addressed by the same provider and certification pair as create, not by a record id, so the
     * pair identifies the record to replace.
     */
    @PutMapping("/proveedor/{proveedorId}/certificacion/{certificacionId}")
    public ResponseEntity<CertificacionProveedorDTO> actualizarCertificacionProveedor(@PathVariable Long proveedorId,
            @PathVariable Long certificacionId, @RequestParam("archivo") MultipartFile archivo,
            Authentication authentication) throws IOException {
        String usuarioSesion = authentication.getName();
        CertificacionProveedorDTO actualizado = certificacionProveedorService
                .actualizarCertificacionProveedor(proveedorId, certificacionId, archivo, usuarioSesion);
        return ResponseEntity.ok(actualizado);
    }

    @GetMapping("/proveedor/{proveedorId}")
    public ResponseEntity<List<CertificacionProveedorDTO>> consultarCertificacionesProveedor(
            @PathVariable Long proveedorId) {
        return ResponseEntity
                .ok(certificacionProveedorService.consultarCertificacionesProveedor(proveedorId));
    }

    /**
     * The provider id travels with the record id, so the service can check that the record belongs
     * to that provider.
     */
    @DeleteMapping("/{id}/proveedor/{proveedorId}")
    public ResponseEntity<Void> eliminarCertificacionProveedor(@PathVariable Long id,
            @PathVariable Long proveedorId) {
        certificacionProveedorService.eliminarCertificacionProveedor(id, proveedorId);
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/{certificacionProveedorId}/proveedor/{proveedorId}")
    public ResponseEntity<ByteArrayResource> getDocumento(@PathVariable Long certificacionProveedorId,
            @PathVariable Long proveedorId) {
        // An IOException from either service call becomes a 404 with no body. Any other exception
        // propagates.
        try {
            CertificacionProveedor certificacion = certificacionProveedorService.getDocumento(certificacionProveedorId,
                    proveedorId);
            byte[] file = certificacionProveedorService.descargarCertificacion(certificacion.getRutaArchivo());

            // Sent as a generic binary stream with an attachment disposition, so clients download
            // it instead of displaying it. The stored file name is quoted into the header: a
            // nombreArchivo of cert.pdf yields attachment; filename="cert.pdf".
            return ResponseEntity.ok()
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .header(HttpHeaders.CONTENT_DISPOSITION,
                            "attachment; filename=\"" + certificacion.getNombreArchivo() + "\"")
                    .body(new ByteArrayResource(file));
        } catch (IOException e) {
            return new ResponseEntity<>(null, HttpStatus.NOT_FOUND);
        }
    }

    /**
     * The service's list is returned as is; an empty list still gives 200 with an empty JSON
     * array.
     */
    @GetMapping("/validar/{productoProveedorInsumoId}/proveedor/{proveedorId}")
    public ResponseEntity<List<ValidacionCertificacionesDTO>> validarCertificaciones(
            @PathVariable Long productoProveedorInsumoId, @PathVariable Long proveedorId) {
        List<ValidacionCertificacionesDTO> resultado = certificacionProveedorService
                .getCertificaciones(productoProveedorInsumoId, proveedorId);
        return ResponseEntity.ok(resultado);
    }
}
