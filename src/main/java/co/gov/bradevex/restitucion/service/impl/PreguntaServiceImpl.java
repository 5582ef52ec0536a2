/*
 * Returns the preguntas whose estado is "ACTIVO", read straight from the repository with no
 * further filtering or mapping.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.models.entities.Pregunta;
import co.gov.bradevex.restitucion.repository.PreguntaRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PreguntaServiceImpl {

    @Autowired
    private PreguntaRepository preguntaRepository;

    public List<Pregunta> obtenerPreguntas() {
        return preguntaRepository.findByEstado("ACTIVO");
    }
}
