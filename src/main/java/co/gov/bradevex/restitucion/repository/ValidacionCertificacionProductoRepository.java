/*
 * Spring Data JPA repository for ValidacionCertificacionProducto entities keyed by Long, with one
 * lookup that matches a validation by provider, validation state and provider certification
 * together.
 */
package co.gov.bradevex.restitucion.repository;

import co.gov.bradevex.restitucion.models.entities.ValidacionCertificacionProducto;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ValidacionCertificacionProductoRepository  extends JpaRepository<ValidacionCertificacionProducto, Long>{
	 @Query("SELECT v FROM ValidacionCertificacionProducto v " +
	           "WHERE v.proveedor.id = :proveedorId " +
	           "AND v.estadoValidacion = :estadoValidacion " +
	           "AND v.certificacionProveedor.id = :certificacionId")
	    Optional<ValidacionCertificacionProducto> findByProveedorIdAndEstadoValidacionAndCertificacionProveedorId(
	            @Param("proveedorId") Long proveedorId,
	            @Param("estadoValidacion") EstadoEnum estadoValidacion,
	            @Param("certificacionId") Long certificacionId);
}
