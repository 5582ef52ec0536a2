/*
 * Manages files attached to a convocatoria, sharing the /api/convocatorias base path with
 * ConvocatoriaController but without its cross-origin setting. Upload and the two listing
 * endpoints first resolve the convocatoria through IConvocatoriaService and then pass that entity
 * to IConvocatoriaDocumentoService, so they rely on that lookup for unknown ids. The download
 * endpoint instead passes both ids to the document service, reads the stored bytes from the
 * document's file path, and streams them back as an attachment. Entities are turned into DTOs with
 * DocumentoConvocatoriaMapper.INSTANCE.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.mapper.DocumentoConvocatoriaMapper;
import co.gov.bradevex.restitucion.models.dto.DocumentoConvocatoriaDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.DocumentoConvocatoria;
import co.gov.bradevex.restitucion.service.IConvocatoriaDocumentoService;
import co.gov.bradevex.restitucion.service.IConvocatoriaService;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/convocatorias")
public class ConvocatoriaDocumentoController {

    @Autowired
    private IConvocatoriaDocumentoService convocatoriaDocumentoService;

    @Autowired
    private IConvocatoriaService convocatoriaService;

    /**
     * Takes multipart form fields documento, convocatoriaId and tipoDocumento. An IOException from
     * storing the file is not caught here and propagates out of the handler.
     */
    @PostMapping("/documentos")
    public ResponseEntity<DocumentoConvocatoriaDTO> uploadDocumento(@RequestParam("documento") MultipartFile file,
            @RequestParam("convocatoriaId") Long convocatoriaId,
            @RequestParam("tipoDocumento") String tipoDocumento) throws IOException {

        // Resolved before saving so the document is stored against the convocatoria entity, not a
        // bare id.
        Convocatoria convocatoria = convocatoriaService.consultarConvocatoria(convocatoriaId);

        DocumentoConvocatoria documento = convocatoriaDocumentoService.saveDocumento(file, convocatoria, tipoDocumento);

        return ResponseEntity.status(HttpStatus.CREATED).body(DocumentoConvocatoriaMapper.INSTANCE.toDTO(documento));
    }

    /**
     * tipoDocumento is a free-form path string passed through unchanged; its meaning and matching
     * are up to the document service.
     */
    @GetMapping("/{convocatoriaId}/documentos/tipo/{tipoDocumento}")
    public List<DocumentoConvocatoriaDTO> getDocumentosByTipo(@PathVariable Long convocatoriaId, @PathVariable String tipoDocumento) {
        Convocatoria convocatoria = convocatoriaService.consultarConvocatoria(convocatoriaId);

        List<DocumentoConvocatoria> documentos = convocatoriaDocumentoService.getDocumentosByConvocatoriaAndTipo(convocatoria,
                tipoDocumento);

        // Each entity is mapped one by one; an empty result gives an empty JSON array with status
        // 200.
        return documentos.stream()
                .map(DocumentoConvocatoriaMapper.INSTANCE::toDTO)
                .collect(Collectors.toList());
    }

    @GetMapping("/{convocatoriaId}/documentos")
    public List<DocumentoConvocatoriaDTO> getDocumentosByConvocatoria(@PathVariable Long convocatoriaId) {
        Convocatoria convocatoria = convocatoriaService.consultarConvocatoria(convocatoriaId);

        List<DocumentoConvocatoria> documentos = convocatoriaDocumentoService.getDocumentosByConvocatoria(convocatoria);

        return documentos.stream()
                .map(DocumentoConvocatoriaMapper.INSTANCE::toDTO)
                .collect(Collectors.toList());
    }

    /**
     * Takes two lookup steps: the document is found by convocatoria and document id, and then its
     * stored bytes are read from rutaArchivo.
     */
    @GetMapping("/{convocatoriaId}/documentos/{documentoId}")
    public ResponseEntity<ByteArrayResource> getFile(@PathVariable Long convocatoriaId,
                                                     @PathVariable Long documentoId) {
        try {
            DocumentoConvocatoria documento = convocatoriaDocumentoService.getDocumento(convocatoriaId,
                    documentoId);

            // The whole file is read into memory before the response is built.
            byte[] file = convocatoriaDocumentoService.getFile(documento.getRutaArchivo());
            // Sent as a generic binary type; the Content-Disposition header makes the client save
            // the file under the stored nombreArchivo.
            return ResponseEntity.ok()
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + documento.getNombreArchivo() + "\"")
                    .body(new ByteArrayResource(file));
        } catch (IOException e) {
            // Only an IOException becomes a 404 with no body; any other exception passes through
            // uncaught.
            return new ResponseEntity<>(null, HttpStatus.NOT_FOUND);
        }
    }
}
