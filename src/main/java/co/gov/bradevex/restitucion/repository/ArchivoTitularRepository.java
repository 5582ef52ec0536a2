/*
 * Data access for ArchivoTitular, plus one bulk update that sets a file's estado by id.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.ArchivoTitular;
import co.gov.bradevex.restitucion.models.enums.EstadoArchivoEnum;

import jakarta.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ArchivoTitularRepository extends JpaRepository<ArchivoTitular, Long> {
    /**
     * Runs as a single JPQL UPDATE and returns the number of rows changed, which is 0 when the id
     * does not exist. The update bypasses the persistence context, so an ArchivoTitular already
     * loaded keeps its old estado.
     */
    @Modifying
    @Transactional
    @Query("UPDATE ArchivoTitular a SET a.estado = :estado WHERE a.id = :id")
    int actualizarEstado(@Param("id") Long id, @Param("estado") EstadoArchivoEnum estado);
}
