/*
 * Turns each titular detail item read by the batch step into a result by stamping it with the
 * job's USUARIO parameter and passing it to the titular batch service. When the service throws,
 * the item is not skipped. It is wrapped in a result flagged as erroneous, marked RECHAZADO and
 * given the generic business error code, so the step's writer still receives a result for that
 * item.
 */
package co.gov.bradevex.restitucion.batch.steps.processor;

import co.gov.bradevex.restitucion.models.dto.DetalleItemTitularDTO;
import co.gov.bradevex.restitucion.models.dto.ResultadoDetalleItemTitularDTO;
import co.gov.bradevex.restitucion.models.enums.EstadoRegistroEnum;
import co.gov.bradevex.restitucion.models.enums.TitularErrorEnum;
import co.gov.bradevex.restitucion.service.ITitularBatchService;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Value;

public class TitularItemProcessor implements ItemProcessor<DetalleItemTitularDTO, ResultadoDetalleItemTitularDTO> {

    private static final Logger log = LoggerFactory.getLogger(TitularItemProcessor.class);

    private final ITitularBatchService titularBatchService;

    /**
     * Late-bound from the running job's parameters. It is null when the job was launched without a
     * USUARIO entry.
     */
    @Value("#{jobParameters['USUARIO']}")
    private String usuario;

    @Override
    public ResultadoDetalleItemTitularDTO process(DetalleItemTitularDTO item) throws Exception {
        try{
            item.setUsuario(this.usuario);
            return this.titularBatchService.process(item);
        }catch (Exception e){
            ResultadoDetalleItemTitularDTO resultadoDetalleItemTitularDTO = new ResultadoDetalleItemTitularDTO();
            // Replaces any error codes the item already carried with the single generic code.
            // Wrapping in ArrayList keeps the list mutable, which Arrays.asList alone would not
            // be.
            item.setListaErroresCodigos(new ArrayList<>(Arrays.asList(TitularErrorEnum.ERROR_PROCESAMIENTO_NEGOCIO_GENERICO.getCodigo())));
            resultadoDetalleItemTitularDTO.setDetalleArchivoTitular(item);
            resultadoDetalleItemTitularDTO.setPoseeError(Boolean.TRUE);
            // The result's detail is the same item set just above, so this marks the original item
            // as RECHAZADO.
            resultadoDetalleItemTitularDTO.getDetalleArchivoTitular().setEstado(EstadoRegistroEnum.RECHAZADO);
            // The exception is logged with its stack trace and is not rethrown, so the chunk goes
            // on with the next item.
            log.error(TitularErrorEnum.ERROR_PROCESAMIENTO_NEGOCIO_GENERICO.getDetalleError(),e);
            return resultadoDetalleItemTitularDTO;
        }


    }

    public TitularItemProcessor(final ITitularBatchService titularBatchService) {
        this.titularBatchService = titularBatchService;
    }
}
