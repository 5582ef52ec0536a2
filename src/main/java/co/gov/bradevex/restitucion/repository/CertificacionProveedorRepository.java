/*
 * Queries the links between certifications and suppliers, each scoped by supplier id, with estado
 * matched as a plain string.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.CertificacionProveedor;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CertificacionProveedorRepository extends JpaRepository<CertificacionProveedor, Long> {

    List<CertificacionProveedor> findByProveedorIdAndEstado(Long proveedorId, String estado);

    /**
     * Because proveedorId is part of the condition, an id that belongs to another supplier yields
     * an empty Optional rather than that record.
     */
    Optional<CertificacionProveedor> findByIdAndProveedorId(Long id, Long proveedorId);

    Optional<CertificacionProveedor> findByCertificacionIdAndProveedorIdAndEstado(
            Long certificacionId,
            Long proveedorId,
            String estado);
}
