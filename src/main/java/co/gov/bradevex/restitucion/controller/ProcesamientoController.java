/*
 * Handles bulk file uploads ("cargues") and their results under /api/procesamiento, identifying
 * the caller by the Spring Security Authentication name. Each handler calls IProcesamientoService
 * and turns a ProcesamientoException into a 400 carrying the exception message, so callers get
 * plain-text errors rather than an exception response. Restarting a cargue needs the
 * ROLE_ADMINISTRADOR authority, and downloading a bulletin first checks that the cargue belongs to
 * the calling supplier.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.exception.ProcesamientoException;
import co.gov.bradevex.restitucion.models.entities.Cargue;
import co.gov.bradevex.restitucion.service.IProcesamientoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@CrossOrigin(value = "*")
@RequestMapping("/api/procesamiento")
public class ProcesamientoController {
    /**
     * Constructor-injected and final; this service is the controller's only dependency.
     */
    private final IProcesamientoService procesamientoService;

    @Autowired
    public ProcesamientoController(IProcesamientoService procesamientoService) {
        this.procesamientoService = procesamientoService;
    }

    @PostMapping("/cargar")
    public ResponseEntity<String> cargarArchivo(@RequestParam("file") MultipartFile file, Authentication authentication) {
        // The logged-in user name serves as the owner of the uploaded file, and the service uses
        // it to tie the upload to that user.
        String username = authentication.getName();
        try{
            procesamientoService.cargarArchivo(file, username);
            // Success here only means the service accepted the file; the message tells the user
            // that processing will follow.
            return ResponseEntity.ok("Archivo cargado correctamente. Se procesará en breve.");
        } catch(ProcesamientoException e) {
            return ResponseEntity.badRequest().body("Error al cargar el archivo: " + e.getMessage());
        }
    }

    @PostMapping("/reiniciar/{cargueId}")
    public ResponseEntity<String> reiniciarProcesamiento(@PathVariable Long cargueId, Authentication authentication) {
        String username = authentication.getName();
        // Matches the exact authority string "ROLE_ADMINISTRADOR"; a user without it gets 403
        // before the service is called.
        if(!authentication.getAuthorities().stream()
                .anyMatch(auth-> auth.getAuthority().equals("ROLE_ADMINISTRADOR"))) {
            return ResponseEntity.status(HttpStatus.FORBIDDEN).body("No tienes permisos para realizar esta acción.");
        }
        try{
            procesamientoService.reiniciarProcesamiento(cargueId);
            return ResponseEntity.ok("Procesamiento reiniciado correctamente.");
        }catch (ProcesamientoException e) {
            return ResponseEntity.badRequest().body("Error al reiniciar el procesamiento: " + e.getMessage());
        }
    }

    /**
     * The wildcard return type lets one handler send either the list of cargues or an error
     * string.
     */
    @GetMapping("/cargues")
    public ResponseEntity<?> obtenerCargues(Authentication authentication){
        String username = authentication.getName();
        try{
            // Cargues are looked up by user name, so each caller sees only the ones tied to their
            // own login.
            List<Cargue> cargues = procesamientoService.obtenerCarguesPorProveedor(username);
            return ResponseEntity.ok(cargues);
        }catch (ProcesamientoException e) {
            return ResponseEntity.badRequest().body("Error al obtener los cargues: " + e.getMessage());
        }
    }

    @GetMapping("/descargar-boletin/{cargueId}")
    public ResponseEntity<?> descargarBoletin(@PathVariable Long cargueId, Authentication authentication) {
        String username = authentication.getName();
        try {
            // The ownership check runs before any bulletin is built, so requests for another
            // supplier's cargue end with 403.
            if (!procesamientoService.carguePerteneceAProveedor(cargueId, username)) {
                return ResponseEntity.status(HttpStatus.FORBIDDEN)
                        .body("No tienes permisos para descargar este boletín.");
            }

            Resource boletin = procesamientoService.generarBoletin(cargueId);
            // The file name is built from the id: cargueId 42 downloads as boletin_cargue_42.xlsx.
            return ResponseEntity.ok()
                    .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=boletin_cargue_" + cargueId + ".xlsx")
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .body(boletin);
        } catch (ProcesamientoException e) {
            return ResponseEntity.badRequest().body("Error al descargar el boletín: " + e.getMessage());
        }
    }
}
