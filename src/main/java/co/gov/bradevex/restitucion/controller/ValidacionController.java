/*
 * Serves validation endpoints under /api/validacion: registering a validation or a rejection for a
 * supplier, paging all validations and those not valid, uploading documents for a validation,
 * reading history by validation or by supplier, and returning a report as bytes. Each handler that
 * passes its input checks returns the ResponseEntity that ValidacionServiceTask builds, status
 * included. The controller itself answers only rejected input: body validation errors on the two
 * registration endpoints, and paging requests lacking page or size. Those get 400 with a
 * MensajeDTO whose texts Messages resolves from the ERROR severity key and the generic error key.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.dto.HistorialConProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionDTO;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.service.task.ValidacionServiceTask;
import co.gov.bradevex.restitucion.util.Messages;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/validacion")
@CrossOrigin(origins = "*")
public class ValidacionController {

    /**
     * Message key for the generic request error detail placed in every 400 response this
     * controller builds.
     */
    private static final String KEY_ERROR_GENERICO = "error.peticion.generico";

    /**
     * Set only by the constructor and used by every handler that passes its input checks.
     */
    private ValidacionServiceTask validacionServiceTask;

    /**
     * Resolves message keys to display text for the error responses built here.
     */
    private Messages messages;

    public ValidacionController(ValidacionServiceTask validacionServiceTask, Messages messages) {
        this.validacionServiceTask = validacionServiceTask;
        this.messages = messages;
    }

    @PostMapping("/create/{proveedorId}")
    public ResponseEntity<RespuestaServicioDTO<ValidacionDTO>> registrarValidacion(@Valid  @RequestBody ValidacionDTO validacionDTO,
            BindingResult result, @PathVariable Long proveedorId ) {

        if (result.hasErrors()) {
            RespuestaServicioDTO<ValidacionDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();
            // The title comes from the ERROR severity key and the detail from the generic key, so
            // the client sees no field-level detail.
            respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey(SeverityEnum.ERROR.getKey()),
                    messages.getKey(KEY_ERROR_GENERICO)));
            // ok=false marks the wrapper as failed alongside the 400 status.
            respuestaServicioDTO.setOk(false);
            return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
        }

        // The service returns the full ResponseEntity, so success status and body are decided
        // there.
        return validacionServiceTask.registrarValidacion(validacionDTO,proveedorId);
    }
    @GetMapping("/all")
    public ResponseEntity<RespuestaServicioDTO<Page<ValidacionDTO>>> pageValidations(@RequestParam Map<String, String> parametros) {

        // Only key presence is checked: ?page=0&size=20 goes to the service, while ?page=0 alone
        // falls through to 400; the values themselves are not checked here.
        if (parametros.containsKey("size") && parametros.containsKey("page")) {
            return validacionServiceTask.getAll(parametros);
        }

        RespuestaServicioDTO<Page<ValidacionDTO>> respuestaServicioDTO = new RespuestaServicioDTO<>();
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey(SeverityEnum.ERROR.getKey()),
                messages.getKey(KEY_ERROR_GENERICO)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
    }

    /**
     * Expects three multipart parts: the validation as a JSON part named after the parameter and
     * converted by Spring, the documentosDTO text and the files. Unlike the document controllers,
     * the JSON text is passed on unparsed.
     */
    @PostMapping(value = "/add/documento/{proveedorId}",consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<RespuestaServicioDTO<ValidacionDTO>> uploadDocs(
            @RequestPart ValidacionDTO validacionDTO, @PathVariable Long proveedorId,
                                                       @RequestPart("documentosDTO") String dtosJson,
                                                       @RequestPart("documentos") List<MultipartFile> documentos) {

        return validacionServiceTask.addDocuments(validacionDTO, proveedorId, dtosJson, documentos);
    }

    /**
     * Returns the same history DTO type as the supplier lookup below, keyed here by a validation
     * id.
     */
    @GetMapping("/{validacionId}")
    public ResponseEntity<RespuestaServicioDTO<HistorialConProveedorDTO>> getValidaciones(@PathVariable Long validacionId) {
        return validacionServiceTask.getValidaciones(validacionId);
    }

    @GetMapping("/proveedor/{proveedorId}")
    public ResponseEntity<RespuestaServicioDTO<HistorialConProveedorDTO>> getValidacionesProveedor(@PathVariable Long proveedorId) {
        // Same history response, keyed by supplier id instead of validation id.
        return validacionServiceTask.getValidacionesProveedor(proveedorId);
    }

    @GetMapping("/get/notvalid")
    public ResponseEntity<RespuestaServicioDTO<Page<ValidacionDTO>>> getValidacionesNotValid(@RequestParam Map<String, String> parametros) {

        // Same page-and-size presence check as the all-validations endpoint, routed to the
        // not-valid listing.
        if (parametros.containsKey("size") && parametros.containsKey("page")) {
            return validacionServiceTask.getAllNotValid(parametros);
        }

        RespuestaServicioDTO<Page<ValidacionDTO>> respuestaServicioDTO = new RespuestaServicioDTO<>();
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey(SeverityEnum.ERROR.getKey()),
                messages.getKey(KEY_ERROR_GENERICO)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
    }

    /**
     * The convocatoria ids come as a JSON array body, for example [3, 7], and the report bytes
     * return inside the ResponseEntity the service builds.
     */
    @PostMapping("/reporte/validados")
    public ResponseEntity<ByteArrayResource> getValidacionesExcel(@RequestBody List<Long> convocatoriaIds) {
        return validacionServiceTask.getValidacionesExcel(convocatoriaIds);
    }

    @PostMapping("/reject/notvalid/provider/{proveedorId}")
    public ResponseEntity<RespuestaServicioDTO<ValidacionDTO>> registrarRechazo(@Valid  @RequestBody ValidacionDTO validacionDTO,
                                                                                      BindingResult result, @PathVariable Long proveedorId ) {

        // Same validation gate and generic 400 body as registration; only a DTO that passes goes
        // on.
        if (result.hasErrors()) {
            RespuestaServicioDTO<ValidacionDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();
            respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey(SeverityEnum.ERROR.getKey()),
                    messages.getKey(KEY_ERROR_GENERICO)));
            respuestaServicioDTO.setOk(false);
            return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
        }

        // A valid DTO goes to the service's rejection path with the supplier id, and its
        // ResponseEntity is returned as is.
        return validacionServiceTask.registrarRechazo(validacionDTO, proveedorId);
    }
}
