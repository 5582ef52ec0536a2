/*
 * Exposes one endpoint that records an approval for the validation whose id is in the path. The
 * body is bean-validated, and its failures are inspected here instead of being thrown. An invalid
 * body gets a 400 with a generic error message resolved through Messages. A valid request goes to
 * AprobacionServiceTask, and its ResponseEntity, with whatever status the task chose, is returned
 * unchanged.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.dto.AprobacionDTO;
import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.service.task.AprobacionServiceTask;
import co.gov.bradevex.restitucion.util.Messages;

import jakarta.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/aprobacion")
@CrossOrigin(origins = "*")
public class AprobacionController {

    /**
     * Message key for the generic request error shown as the detail of a rejected request.
     */
    private static final String KEY_ERROR_GENERICO = "error.peticion.generico";

    private AprobacionServiceTask aprobacionServiceTask;

    private Messages messages;

    public AprobacionController(AprobacionServiceTask aprobacionServiceTask, Messages messages) {
        this.aprobacionServiceTask = aprobacionServiceTask;
        this.messages = messages;
    }

    /**
     * Registra la aprobación de una validación
     *
     * @return respuesta del registro, o BAD_REQUEST si la petición no es válida
     */
    @PostMapping(value = "/create/{validacionId}")
    public ResponseEntity<RespuestaServicioDTO<AprobacionDTO>> registrarValidacion(
            @Valid @RequestBody AprobacionDTO aprobacionDTO,
            BindingResult result,
            @PathVariable Long validacionId) {
        // Spring fills this BindingResult only because it directly follows the @Valid parameter.
        // Without it, a validation failure would raise MethodArgumentNotValidException before this
        // method runs.
        if (result.hasErrors()) {
            RespuestaServicioDTO<AprobacionDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();
            // The title comes from the ERROR severity key and the detail from the generic key.
            // Individual field errors are not reported to the caller.
            respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR,
                    this.messages.getKey(SeverityEnum.ERROR.getKey()), this.messages.getKey(KEY_ERROR_GENERICO)));
            respuestaServicioDTO.setOk(false);
            return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
        }

        // The task builds the whole response, status included, so this method adds nothing on the
        // success path.
        return this.aprobacionServiceTask.registrarAprobacion(aprobacionDTO, validacionId);

    }

}
