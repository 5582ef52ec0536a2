/*
 * REST endpoints for the certificacion catalogue, each delegating to ICertificacionService.
 * Create, update, inactivate and reactivate read the caller's name from the Spring Security
 * Authentication and pass it to the service along with the data. List, consult and delete pass no
 * user. Operations that return nothing answer 204 No Content. The rest answer 200 with the
 * service's DTO.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.dto.CertificacionDTO;
import co.gov.bradevex.restitucion.models.dto.CertificacionInDTO;
import co.gov.bradevex.restitucion.service.ICertificacionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/certificacion")
@CrossOrigin(origins = "*")
public class CertificacionController {

    private final ICertificacionService certificacionService;

    @Autowired
    public CertificacionController(ICertificacionService certificacionService) {
        this.certificacionService = certificacionService;
    }

    @PostMapping
    public ResponseEntity<CertificacionDTO> crearCertificacion(@RequestBody CertificacionInDTO dto,
            Authentication authentication) {
        // getName gives the authenticated principal's name, which is passed to the service as the
        // acting user.
        String usuarioSesion = authentication.getName();
        return ResponseEntity.ok(certificacionService.crearCertificacion(dto, usuarioSesion));
    } 

    /**
     * The target is identified by the path id; the body carries the new data and is not
     * bean-validated.
     */
    @PutMapping("/{id}")
    public ResponseEntity<CertificacionDTO> actualizarCertificacion(@PathVariable Long id,
            @RequestBody CertificacionInDTO dto, Authentication authentication) {
        String usuarioSesion = authentication.getName();
        return ResponseEntity.ok(certificacionService.actualizarCertificacion(id, dto, usuarioSesion));
    }

    /**
     * A state change with no body. The response is 204, not the changed record.
     */
    @PatchMapping("/inactivar/{id}")
    public ResponseEntity<Void> inactivarCertificacion(@PathVariable Long id, Authentication authentication) {
        String usuarioSesion = authentication.getName();
        certificacionService.inactivarCertificacion(id, usuarioSesion);
        return ResponseEntity.noContent().build();
    }

    /**
     * The counterpart of inactivar: same path shape, same user handling and same 204 response.
     */
    @PatchMapping("/reactivar/{id}")
    public ResponseEntity<Void> reactivarCertificacion(@PathVariable Long id, Authentication authentication) {
        String usuarioSesion = authentication.getName();
        certificacionService.reactivarCertificacion(id, usuarioSesion);
        return ResponseEntity.noContent().build();
    }

    /**
     * Returns whatever the service lists, with no filtering or paging at this layer.
     */
    @GetMapping
    public ResponseEntity<List<CertificacionDTO>> listarCertificaciones() {
        return ResponseEntity.ok(certificacionService.listarCertificaciones());
    }

    @GetMapping("/{id}")
    public ResponseEntity<CertificacionDTO> consultarCertificacion(@PathVariable Long id) {
        return ResponseEntity.ok(certificacionService.consultarCertificacion(id));
    }

    /**
     * Unlike inactivar, no user is passed, and success is answered with 204.
     */
    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminarCertificacion(@PathVariable Long id) {
        certificacionService.eliminarCertificacion(id);
        return ResponseEntity.noContent().build();
    }
}
