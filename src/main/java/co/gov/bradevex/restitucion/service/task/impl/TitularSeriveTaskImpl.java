/*
 * Handles holder (titular) operations: it starts a batch job that creates holders from an uploaded
 * file, and it wraps the lookup, update and create calls of ITitularService into
 * RespuestaServicioDTO responses with an HTTP status. For the file path, the file is copied first,
 * then an ArchivoTitular record is saved to obtain its id, and only then is that id passed to the
 * job so the job can find its record. The three wrappers share one pattern: a success message and
 * payload give 200, a RestitucionException gives 400 with its message used as a key, and any other
 * exception is logged and gives 500 with a generic text.
 */
package co.gov.bradevex.restitucion.service.task.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.TitularDTO;
import co.gov.bradevex.restitucion.models.dto.TitularInDTO;
import co.gov.bradevex.restitucion.models.entities.ArchivoTitular;
import co.gov.bradevex.restitucion.models.enums.EstadoArchivoEnum;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.repository.ArchivoTitularRepository;
import co.gov.bradevex.restitucion.service.ITitularService;
import co.gov.bradevex.restitucion.service.IUploadFileService;
import co.gov.bradevex.restitucion.service.task.TitularServiceTask;
import co.gov.bradevex.restitucion.util.ExcepcionUtil;
import co.gov.bradevex.restitucion.util.Messages;

import java.io.IOException;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.JobParametersInvalidException;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.repository.JobExecutionAlreadyRunningException;
import org.springframework.batch.core.repository.JobInstanceAlreadyCompleteException;
import org.springframework.batch.core.repository.JobRestartException;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Service
@RequiredArgsConstructor
public class TitularSeriveTaskImpl implements TitularServiceTask {

    /**
     * Message key for the success detail of crearTitular.
     */
    private static final String TITULAR_REGISTRO_EXITOSO = "titular.registro.exitoso";
    /**
     * Log prefix shared by the three wrappers for exceptions that are not RestitucionException.
     */
    private static final String ERROR_INESPERADO_TITULAR = "error inesperado titular-> ";
    /**
     * Message key for the success detail of actualizarLineaTitular.
     */
    private static final String KEY_SUCCESS_REG_EXITOSO_ACTULIZAR =
        "titular.registro.exitoso.actualizar";
    private final IUploadFileService uploFileService;

    /**
     * Names CREACION_TITULAR as the Job bean this field should hold among the available Job beans.
     */
    @Qualifier("CREACION_TITULAR")
    private final Job jobTitularBatch;

    private final JobLauncher jobLauncher;

    /**
     * Stores the ArchivoTitular records whose generated id is handed to the batch job as ARCHIVO.
     */
    private final ArchivoTitularRepository archivoTitularRepository;

    private final ITitularService titularService;

    private final Messages messages;


    /**
     * Copies the uploaded file, records it as an ArchivoTitular in EN_PROCESO, then launches the
     * CREACION_TITULAR batch job for it; a file that could not be copied is recorded RECHAZADO.
     * Errors are logged and never thrown to the caller.
     */
    @Override
    public void iniciarProcesamientoArchivo(MultipartFile archivo, String usuario) {

        // Stays null when the copy fails, and that null decides both the RECHAZADO state and
        // whether the job is launched.
        String rutaArchivo = null;
        try {
            rutaArchivo = this.uploFileService.copiar(archivo, "uploads/titulares/crear");
        } catch (IOException e) {
            // Only the exception message is logged and execution continues, so a failed upload is
            // still recorded as rejected.
            log.error("error inesperado guardar archivo procesar creación de tirulares -> " + e.getMessage());
        }

        ArchivoTitular archivoTitular =
            new ArchivoTitular();
        // The original filename is kept even for a rejected file, whose input path stays null.
        archivoTitular.setNombreArchivoEntrada(archivo.getOriginalFilename());
        archivoTitular.setRutaEntrada(rutaArchivo);
        // For example, a successful copy that returns a path gives EN_PROCESO, and an IOException
        // that leaves rutaArchivo null gives RECHAZADO.
        archivoTitular.setEstado(rutaArchivo != null ? EstadoArchivoEnum.EN_PROCESO : EstadoArchivoEnum.RECHAZADO);
        archivoTitular.setUsuario(usuario);
        // Saving must happen before the launch because the id is only available after save and is
        // required as the ARCHIVO job parameter.
        Long idArchivo = archivoTitularRepository.save(archivoTitular).getId();

        if(rutaArchivo != null) {
            // Job parameters do not accept null values, so they are built only once the file was copied
            JobParameters jobParameters = new JobParametersBuilder()
                    .addString("RUTA_ARCHIVO", rutaArchivo)
                    .addString("USUARIO", usuario)
                    .addLong("TIME", System.currentTimeMillis())
                    .addLong("ARCHIVO",idArchivo)
                    .toJobParameters();
            // The TIME parameter makes each launch's parameters distinct, so uploading the same
            // path again by the same user starts a new job instance rather than matching a
            // completed one.
            try {
                jobLauncher.run(jobTitularBatch, jobParameters);
            } catch (JobExecutionAlreadyRunningException | JobRestartException |
            JobInstanceAlreadyCompleteException | JobParametersInvalidException e) {
                // Launch failures are only logged, and the saved record is not changed here, so it
                // keeps the EN_PROCESO state.
                log.error("Error al iniciar el job CREACION_TITULAR", e);
            }
        }
    }

    /**
     * Looks up a holder by cub and returns it as the payload, with the generic success texts.
     */
    @Override
    public ResponseEntity<RespuestaServicioDTO<TitularDTO>> consultarTitularPorCub(final Long cub) {

        var respuestaServicioDTO = new RespuestaServicioDTO<TitularDTO>();
        // A fresh UUID is made on every call, though it is used only in the generic 500 message.
        var uuid = UUID.randomUUID().toString();
        try {
            TitularDTO titular = titularService.consultarTitularPorCub(cub);

            respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS,
                                                              messages.getKey("success"),
                                                              messages.getKey("success.detalle")));
            respuestaServicioDTO.setOk(true);
            respuestaServicioDTO.setNegocio(titular);
        } catch (Exception e) {
            // When ExcepcionUtil.contains reports a RestitucionException for e, the failure is
            // treated as a client error and nothing is logged.
            if (ExcepcionUtil.contains(e, RestitucionException.class)) {
                // The exception message is looked up as a message key, so business exceptions must
                // carry a key and not free text.
                respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR,
                                                                  messages.getKey("error"),
                                                                  messages.getKey(e.getMessage())));
                return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
            }
            log.error(ERROR_INESPERADO_TITULAR, e);
            respuestaServicioDTO.setMensajeDTO(
                new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                               messages.getKey("error.generico").replace("{1}", uuid)));
            return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
    }

    /**
     * Updates the holder for the given cub with the supplied data and returns the updated holder,
     * using the update success key.
     */
    @Override
    public ResponseEntity<RespuestaServicioDTO<TitularDTO>> actualizarLineaTitular(
        final Long cub, final TitularDTO titularDTO) {

        var respuestaServicioDTO = new RespuestaServicioDTO<TitularDTO>();
        var uuid = UUID.randomUUID().toString();
        try {
            // The service takes the DTO first and the cub second, which is the reverse of this
            // method's parameter order.
            TitularDTO titular = titularService.actualizarLineaTitular(titularDTO, cub);

            respuestaServicioDTO.setMensajeDTO(
                new MensajeDTO(SeverityEnum.SUCCESS, messages.getKey("success"),
                               messages.getKey(KEY_SUCCESS_REG_EXITOSO_ACTULIZAR)));
            respuestaServicioDTO.setOk(true);
            respuestaServicioDTO.setNegocio(titular);
        } catch (Exception e) {
            if (ExcepcionUtil.contains(e, RestitucionException.class)) {
                respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR,
                                                                  messages.getKey("error"),
                                                                  messages.getKey(e.getMessage())));
                return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
            }
            log.error(ERROR_INESPERADO_TITULAR, e);
            respuestaServicioDTO.setMensajeDTO(
                new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                               messages.getKey("error.generico").replace("{1}", uuid)));
            return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
    }

    /**
     * Creates a holder from the input DTO and returns the DTO produced by the service, using the
     * registration success key.
     */
    @Override
    public ResponseEntity<RespuestaServicioDTO<TitularInDTO>> crearTitular(
        final TitularInDTO titularInDTO) {

        var respuestaServicioDTO = new RespuestaServicioDTO<TitularInDTO>();
        var uuid = UUID.randomUUID().toString();
        try {
            TitularInDTO titular = titularService.crearTitular(titularInDTO);

            respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS,
                                                              messages.getKey("success"),
                                                              messages.getKey(TITULAR_REGISTRO_EXITOSO)));
            respuestaServicioDTO.setOk(true);
            respuestaServicioDTO.setNegocio(titular);
        } catch (Exception e) {
            // Same classification as the other wrappers: a RestitucionException gives 400 with a
            // keyed message, and anything else gives 500.
            if (ExcepcionUtil.contains(e, RestitucionException.class)) {
                respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR,
                                                                  messages.getKey("error"),
                                                                  messages.getKey(e.getMessage())));
                return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
            }
            log.error(ERROR_INESPERADO_TITULAR, e);
            respuestaServicioDTO.setMensajeDTO(
                new MensajeDTO(SeverityEnum.ERROR, messages.getKey("error"),
                               messages.getKey("error.generico").replace("{1}", uuid)));
            return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.INTERNAL_SERVER_ERROR);
        }
        // 200 is reached only when the service call returned without throwing and ok was set to
        // true.
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.OK);
    }
}
