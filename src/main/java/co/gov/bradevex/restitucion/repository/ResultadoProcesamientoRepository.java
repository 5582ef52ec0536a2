/*
 * Stores processing results tied to a Cargue, letting callers list them, delete them all or test
 * their messages.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Cargue;
import co.gov.bradevex.restitucion.models.entities.ResultadoProcesamiento;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ResultadoProcesamientoRepository extends JpaRepository<ResultadoProcesamiento, Long> {
        /**
         * Derived delete: Spring Data loads the matching results and removes them one by one, so
         * it needs an active transaction.
         */
        void deleteByCargue(Cargue cargue);

        List<ResultadoProcesamiento> findByCargue(Cargue cargue);

        /**
         * True when any result of this cargue has a mensaje containing the given text anywhere,
         * which is a LIKE '%text%' match.
         */
        boolean existsByCargueAndMensajeContaining(Cargue cargue, String mensajeContaining);
}
