/*
 * Reads the stored answers of providers to questions, using a query derived by Spring Data from
 * the method name.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.RespuestaPreguntaProveedor;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RespuestaPreguntaProveedorRepository extends JpaRepository<RespuestaPreguntaProveedor, Long> {

    /**
     * Matches answers by the provider's id and returns an empty list when that provider has none.
     */
    List<RespuestaPreguntaProveedor> findAllByProveedorId(Long proveedorId);
}
