/*
 * Serves GET /api/preguntas to any origin, returning the list of Pregunta entities from
 * PreguntaServiceImpl unchanged and serialized directly as JSON.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.entities.Pregunta;
import co.gov.bradevex.restitucion.service.impl.PreguntaServiceImpl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin(origins = "*")
@RequestMapping("/api/preguntas")
public class PreguntaController {

    /**
     * Injects the concrete implementation class rather than an interface, unlike the other
     * controllers.
     */
    @Autowired
    private PreguntaServiceImpl preguntaService;

    @GetMapping
    public List<Pregunta> obtenerPreguntas() {
        return preguntaService.obtenerPreguntas();
    }
}
