/*
 * Handles documents attached to a supplier under /api/proveedores/{proveedorId}/documentos:
 * multipart upload, listing, download of a single file and deletion of one. An upload comes as two
 * parts, a JSON text describing the documents and the files themselves; the JSON is parsed here
 * and both lists go to the service with the supplier id. A download takes two service calls in
 * order: the document record is fetched for the supplier and document ids, then the stored bytes
 * are read from that record's file path. IOException on download or delete becomes 404 with an
 * empty body.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDocumentosDTO;
import co.gov.bradevex.restitucion.models.entities.Documento;
import co.gov.bradevex.restitucion.service.impl.ProveedorDocumentoService;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@CrossOrigin("*")
@RequestMapping("/api/proveedores/{proveedorId}/documentos")
public class ProveedorDocumentoController {

    /**
     * Field injection: Spring fills this after construction, so it stays null if the controller is
     * created by hand, for example in a plain unit test.
     */
    @Autowired
    private ProveedorDocumentoService proveedorDocumentoService;

    @PostMapping(consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<ProveedorDocumentosDTO> agregarDocumentoProveedor(@PathVariable Long proveedorId,
                                                                     @RequestPart("documentosDTO") String dtosJson,
                                                                     @RequestPart("documentos") List<MultipartFile> documentos) throws JsonProcessingException {
        // A new ObjectMapper with default settings is built for each request, so settings made on
        // the application's own mapper do not apply to this parsing.
        ObjectMapper mapper = new ObjectMapper();
        // The anonymous TypeReference keeps the generic element type, so the JSON array becomes a
        // List of DocumentoDTO rather than a list of maps; malformed JSON throws
        // JsonProcessingException out of this method.
        List<DocumentoDTO> documentosDTO = mapper.readValue(dtosJson, new TypeReference<List<DocumentoDTO>>() {});
        // The parsed descriptions and the uploaded files are handed over as two separate lists
        // together with the supplier id.
        ProveedorDocumentosDTO respuesta = proveedorDocumentoService.agregarDocumentos(proveedorId, documentosDTO, documentos);
        return ResponseEntity.ok(respuesta);
    }

    @GetMapping
    public ResponseEntity<ProveedorDocumentosDTO> findByProveedorId(@PathVariable Long proveedorId) {
        ProveedorDocumentosDTO respuesta = proveedorDocumentoService.findByProveedorId(proveedorId);
        return ResponseEntity.ok(respuesta);
    }

    @GetMapping("/{documentoId}")
    public ResponseEntity<ByteArrayResource> getFile(@PathVariable Long proveedorId, @PathVariable Long documentoId) {
        try {
            // The record is looked up with both ids first, because its stored path is needed to
            // read the bytes and its file name is used in the response header.
            Documento documento = proveedorDocumentoService.getDocumento(proveedorId, documentoId);
            byte[] file = proveedorDocumentoService.getFile(documento.getRutaArchivo());
            return ResponseEntity.ok()
                    .contentType(MediaType.APPLICATION_OCTET_STREAM)
                    .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + documento.getNombreArchivo() + "\"")
                    .body(new ByteArrayResource(file));
        } catch (IOException e) {
            // Only IOException is mapped to 404 here; any other exception from either service call
            // is left uncaught.
            return new ResponseEntity<>(null, HttpStatus.NOT_FOUND);
        }
    }

    @DeleteMapping("/{documentoId}")
    public ResponseEntity<Void> deleteFile(@PathVariable Long proveedorId, @PathVariable Long documentoId) {
        try {
            // On success this answers 200 with no body, whereas the product delete endpoint
            // answers 204; an IOException from the service becomes 404.
            proveedorDocumentoService.eliminarDocumento(proveedorId, documentoId);
            return ResponseEntity.ok().build();
        } catch (IOException e) {
            return new ResponseEntity<>(null, HttpStatus.NOT_FOUND);
        }
    }
}
