/*
 * Finds plan types by estado, or by a name compared without regard to case or accents.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.TipoPlan;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface TipoPlanRepository extends JpaRepository<TipoPlan, Long> {

    public List<TipoPlan> findByEstado(String estado);

    /**
     * Both sides are upper-cased and passed through PostgreSQL's unaccent function, which needs
     * that extension installed. This lets "plan básico" match a stored "PLAN BASICO". Returns an
     * empty Optional when none match and throws when several do.
     */
    @Query("SELECT tp FROM TipoPlan tp WHERE unaccent(upper(tp.nombre)) = unaccent(upper(:tipoPlan))")
    Optional<TipoPlan> findByNombreIgnoreAccents(@Param("tipoPlan") String tipoPlan);

}
