/*
 * Reads DiasVigenciaOferta entries, which have Integer keys, returning those with a given string
 * estado sorted by ascending id.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.DiasVigenciaOferta;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DiasVigenciaOfertaRepository extends JpaRepository<DiasVigenciaOferta, Integer> {

    List<DiasVigenciaOferta> findByEstadoOrderById(String estado);
}
