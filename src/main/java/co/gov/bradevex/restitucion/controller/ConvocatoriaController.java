/*
 * Provides CRUD endpoints for convocatorias under /api/convocatorias, each forwarding to
 * IConvocatoriaService. Create, update and list get DTOs straight from the service, while the
 * single lookup gets an entity and maps it here with ConvocatoriaMapper. Status codes are set
 * here: 201 for create, 204 for delete, 200 otherwise.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.mapper.ConvocatoriaMapper;
import co.gov.bradevex.restitucion.models.dto.ConvocatoriaDTO;
import co.gov.bradevex.restitucion.models.dto.ConvocatoriaInDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.service.IConvocatoriaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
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
@RequestMapping("/api/convocatorias")
@CrossOrigin(origins = "*")
public class ConvocatoriaController {

    /**
     * Uses field injection, so the service is only available once Spring has built the controller.
     */
    @Autowired
    private IConvocatoriaService convocatoriaService;

    @PostMapping
    public ResponseEntity<ConvocatoriaDTO> crearConvocatoria(@RequestBody ConvocatoriaInDTO convocatoriaInDTO) {
        // Responds 201 Created with the saved DTO in the body and no Location header.
        return ResponseEntity.status(HttpStatus.CREATED).body(convocatoriaService.crearConvocatoria(convocatoriaInDTO));
    }

    @GetMapping("/{id}")
    public ResponseEntity<ConvocatoriaDTO> consultarConvocatoria(@PathVariable Long id) {
        // This lookup returns an entity rather than a DTO, so it is converted on the next line.
        // ConvocatoriaDocumentoController uses the same lookup to resolve a convocatoria before
        // working with its documents.
        Convocatoria convocatoria = convocatoriaService.consultarConvocatoria(id);

        return ResponseEntity.ok(ConvocatoriaMapper.toDTO(convocatoria));
    }

    @GetMapping
    public List<ConvocatoriaDTO> consultarConvocatorias() {
        // Returns the list without a ResponseEntity, so Spring sends it with the default 200
        // status.
        return convocatoriaService.consultarConvocatorias();
    }

    @PutMapping("/{id}")
    public ResponseEntity<ConvocatoriaDTO> actualizarConvocatoria(@PathVariable Long id, @RequestBody ConvocatoriaInDTO convocatoriaInDTO) {
        return ResponseEntity.ok(convocatoriaService.actualizarConvocatoria(id, convocatoriaInDTO));
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> eliminarConvocatoria(@PathVariable Long id) {
        convocatoriaService.eliminarConvocatoria(id);
        // Responds 204 with an empty body once the service call returns without an exception.
        return ResponseEntity.noContent().build();
    }
}
