/*
 * Records an approval for a validation through IAprobacionService and wraps the stored result in
 * RespuestaServicioDTO with a localized success message, answering 201 Created. When
 * ExcepcionUtil.contains finds a RestitucionException, the answer is 409 with the exception
 * message used as the Messages key. Any other error gives 500 with a generic message carrying a
 * per-call UUID.
 */
package co.gov.bradevex.restitucion.service.task.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.AprobacionDTO;
import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.service.IAprobacionService;
import co.gov.bradevex.restitucion.service.task.AprobacionServiceTask;
import co.gov.bradevex.restitucion.util.ExcepcionUtil;
import co.gov.bradevex.restitucion.util.Messages;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class AprobacionServiceTaskImpl implements AprobacionServiceTask {

    private static final Logger log = LoggerFactory.getLogger(AprobacionServiceTaskImpl.class);
    /**
     * The message under this key may hold a {1} placeholder, which is cleared to an empty string
     * below.
     */
    private static final String KEY_SUCCESS_REG_EXITOSO = "aprobacion.registro.exitoso";
    private static final String ERROR_INESPERADO_APROBACION = "error inesperado aprobacion -> ";

    private IAprobacionService aprobacionService;
    private Messages messages;

    public AprobacionServiceTaskImpl(IAprobacionService aprobacionService, Messages messages) {
        this.aprobacionService = aprobacionService;
        this.messages = messages;
    }

    @Override
    public ResponseEntity<RespuestaServicioDTO<AprobacionDTO>> registrarAprobacion(AprobacionDTO aprobacionDTO, Long validacionId) {
        RespuestaServicioDTO<AprobacionDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();
        String uuid = UUID.randomUUID().toString();
        try {
            // Called before any envelope field is set, so if it throws, the envelope holds only
            // the error message added in the catch.
            var respuesta = aprobacionService.registrarAprobacion(aprobacionDTO, validacionId);

            // Replacing {1} with an empty string keeps any identifier out of the success text; a
            // message without the placeholder passes through unchanged.
            respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"),
                    messages.getKey(KEY_SUCCESS_REG_EXITOSO).replace("{1}", StringUtils.EMPTY)));
            respuestaServicioDTO.setOk(true);

            // negocio carries the approval as returned by the service, not the input DTO.
            respuestaServicioDTO.setNegocio(respuesta);

        } catch (Exception e) {
            if (ExcepcionUtil.contains(e, RestitucionException.class)) {
                respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"), messages.getKey(e.getMessage())));
                // Returns early, so business errors are never logged.
                return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CONFLICT);
            }
            // Only the message is concatenated, so neither the stack trace nor the uuid reaches
            // the log.
            log.error(ERROR_INESPERADO_APROBACION + e.getMessage());

            respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                    messages.getKey("error.generico").replace("{1}", uuid)));
            return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        // 201 rather than 200, because this call creates an approval record.
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.CREATED);
    }
}
