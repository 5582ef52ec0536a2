/*
 * Finds a Funcionario either by its own nombreUsuario or through the username in the linked
 * usuario table.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.Funcionario;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface FuncionarioRepository extends JpaRepository<Funcionario, Long> {
    Optional<Funcionario> findByNombreUsuario(String nombreUsuario);
    /**
     * Native SQL that selects the funcionario row whose usuario_id equals the id of the usuario
     * with that username. It returns the whole entity, not only an email field.
     */
    @Query(value = "SELECT f.* FROM funcionario f WHERE f.usuario_id = " +
            "(SELECT u.id FROM usuario u WHERE u.username = :username)", nativeQuery = true)
    Optional<Funcionario> findCorreoByUsername(@Param("username") String username);
}
