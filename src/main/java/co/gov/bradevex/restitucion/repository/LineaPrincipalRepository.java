package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.LineaPrincipal;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Repositorio JPA para la entidad {@link LineaPrincipal}.
 */
@Repository
public interface LineaPrincipalRepository extends JpaRepository<LineaPrincipal, Integer> {

    /**
     * Busca las líneas principales por estado.
     *
     * @param estado Estado de la línea.
     * @return Lista de líneas con el estado indicado.
     */
    List<LineaPrincipal> findByEstado(String estado);
}
