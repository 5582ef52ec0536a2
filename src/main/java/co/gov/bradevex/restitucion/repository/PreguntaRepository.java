package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Pregunta;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositorio JPA de {@link Pregunta}.
 */
@Repository
public interface PreguntaRepository extends JpaRepository<Pregunta, Long> {

    /**
     * Consulta las preguntas cuyo campo {@code estado} coincide con el valor dado.
     *
     * @param estado Estado a filtrar.
     * @return Lista de preguntas con ese estado.
     */
    List<Pregunta> findByEstado(String estado);
}
