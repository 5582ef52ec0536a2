/*
 * Persists processed titular results chunk by chunk and collects every result into a list the
 * caller supplies. Only results with a non-empty titular are handed to the service's write. The
 * others are collected but not persisted. The supplied list is the writer's only state: it grows
 * across chunks and is exposed through getResultados.
 */
package co.gov.bradevex.restitucion.batch.steps.writer;

import co.gov.bradevex.restitucion.models.dto.ResultadoDetalleItemTitularDTO;
import co.gov.bradevex.restitucion.service.ITitularBatchService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.Chunk;
import org.springframework.batch.item.ItemWriter;
import org.springframework.util.ObjectUtils;

/**
 * TitularItemWriter - Implementación del ItemWriter para procesar los items validados del proceso de titulares
 * masivos.
 */
public class TitularItemWriter implements ItemWriter<ResultadoDetalleItemTitularDTO> {

    private static final Logger log = LoggerFactory.getLogger(TitularItemWriter.class);
    private final ITitularBatchService titularBatchService;
    /**
     * Held by reference, not copied, so the caller that passed it in sees the results appended by
     * each chunk.
     */
    private final List<ResultadoDetalleItemTitularDTO> resultados;

    public TitularItemWriter(ITitularBatchService titularBatchService, List<ResultadoDetalleItemTitularDTO> resultados) {
        this.titularBatchService = titularBatchService;
        this.resultados = resultados;
    }

    @Override
    public void write(Chunk<? extends ResultadoDetalleItemTitularDTO> chunk) throws Exception {
        log.info("---------- PROCESO DE ESCRITURA DE ENTIDADES ----------");

        chunk.getItems().forEach(i -> {
            // ObjectUtils.isEmpty counts null as empty, and also an empty string, array,
            // collection, map or Optional.
            if(!ObjectUtils.isEmpty(i.getTitular())){
                this.titularBatchService.write(i);
            }
        });

        // Appends every item, persisted or not. If a service write throws, this line is never
        // reached, so none of that chunk's items are collected.
        this.resultados.addAll(chunk.getItems());
    }

    public ITitularBatchService getTitularBatchService() {
        return titularBatchService;
    }

    public List<ResultadoDetalleItemTitularDTO> getResultados() {
        return resultados;
    }
}
