/*
 * Maintains the certificate catalogue and, for each certificate, a set of InsumoCertificacion
 * relations that each pair a LineaPrincipal with a TipoInsumo. Creation rejects a repeated tipo,
 * builds the relations through crearInsumosCertificacion and saves the certificate together with
 * them. Update changes name and description, sets relations missing from the request to INACTIVO
 * and appends new ones, so relations are never removed from the set. Deactivation and reactivation
 * only switch the estado field, while delete removes the row. Every read goes through mapearADTO,
 * which also maps the nested relations.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.mapper.ParametricasMapper;
import co.gov.bradevex.restitucion.models.dto.CertificacionDTO;
import co.gov.bradevex.restitucion.models.dto.CertificacionInDTO;
import co.gov.bradevex.restitucion.models.dto.InsumoCertificacionDTO;
import co.gov.bradevex.restitucion.models.dto.InsumoCertificacionInDTO;
import co.gov.bradevex.restitucion.models.entities.Certificacion;
import co.gov.bradevex.restitucion.models.entities.InsumoCertificacion;
import co.gov.bradevex.restitucion.models.entities.LineaPrincipal;
import co.gov.bradevex.restitucion.models.entities.TipoInsumo;
import co.gov.bradevex.restitucion.repository.CertificacionRepository;
import co.gov.bradevex.restitucion.repository.InsumoCertificacionRepository;
import co.gov.bradevex.restitucion.repository.LineaPrincipalRepository;
import co.gov.bradevex.restitucion.repository.TipoInsumoRepository;
import co.gov.bradevex.restitucion.service.ICertificacionService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CertificacionService implements ICertificacionService {

	private final CertificacionRepository certificacionRepository;
	private final LineaPrincipalRepository lineaPrincipalRepository;
	private final TipoInsumoRepository tipoInsumoRepository;
	private final InsumoCertificacionRepository insumoCertificacionRepository;

	@Autowired
	public CertificacionService(CertificacionRepository certificacionRepository, LineaPrincipalRepository lineaPrincipalRepository,TipoInsumoRepository tipoInsumoRepository, InsumoCertificacionRepository insumoCertificacionRepository) {
		this.certificacionRepository = certificacionRepository;
		this.lineaPrincipalRepository = lineaPrincipalRepository;
		this.tipoInsumoRepository = tipoInsumoRepository;
		this.insumoCertificacionRepository = insumoCertificacionRepository;
	}

	/**
	 * tipo works as the unique code of a certificate; it appears as "código" in the error message
	 * and as codigo in the DTO.
	 */
	@Override
	public CertificacionDTO crearCertificacion(CertificacionInDTO dto, String usuarioSesion) {
		if (certificacionRepository.existsByTipo(dto.getTipo())) {
			throw new IllegalArgumentException("Ya existe una certificación con el código: " + dto.getTipo());
		}

		Certificacion certificacion = new Certificacion();
		certificacion.setTipo(dto.getTipo());
		certificacion.setNombre(dto.getNombre());
		certificacion.setDescripcion(dto.getDescripcion());
		certificacion.setEstado("ACTIVO");

		// The relations point back to the certificate before it has an id, so they are only stored
		// when the certificate is saved.
		Set<InsumoCertificacion> insumosCertificacion = crearInsumosCertificacion(dto.getInsumosCertificacion(),
				certificacion, usuarioSesion);
		certificacion.setInsumosCertificacion(insumosCertificacion);
		certificacion.setUsuarioCreacion(usuarioSesion);
		certificacion.setUsuarioActualizacion(usuarioSesion);

		Certificacion guardado = certificacionRepository.save(certificacion);
		return mapearADTO(guardado);
	}

	/**
	 * tipo and estado are not changed here, only name, description and relations.
	 */
	@Override
	public CertificacionDTO actualizarCertificacion(Long id, CertificacionInDTO dto, String usuarioSesion) {
		Certificacion certificacion = validarCertificacion(id);

		certificacion.setNombre(dto.getNombre());
		certificacion.setDescripcion(dto.getDescripcion());

		// Request pairs without an id put null into this set; no stored relation has a null id, so
		// null matches nothing.
		Set<Long> nuevosIds = dto.getInsumosCertificacion().stream().map(InsumoCertificacionInDTO::getId)
				.collect(Collectors.toSet());

		// Example: stored relations {1, 2}, request ids {2, null}; relation 1 becomes INACTIVO and
		// 2 stays as it is.
		for (InsumoCertificacion insumo : certificacion.getInsumosCertificacion()) {
			if (!nuevosIds.contains(insumo.getId())) {
				insumo.setEstado("INACTIVO");
				insumo.setUsuarioActualizacion(usuarioSesion);
			}
		}

		// A pair sent with the id of an ACTIVO pair is kept as it is. New relation entities are built
		// for every other pair in the request and added to the existing set.
		Set<Long> activosIds = certificacion.getInsumosCertificacion().stream()
				.filter(insumo -> "ACTIVO".equals(insumo.getEstado())).map(InsumoCertificacion::getId).collect(Collectors.toSet());
		// activosIds is read after the deactivation loop, so relations just set to INACTIVO are
		// left out of it. Continuing the example, activosIds is {2}: the pair with id 2 is skipped
		// and a new relation is built only for the null-id pair.
		Set<InsumoCertificacion> nuevasRelaciones = crearInsumosCertificacion(dto.getInsumosCertificacion().stream()
				.filter(par -> !activosIds.contains(par.getId())).collect(Collectors.toSet()), certificacion, usuarioSesion);
		// The new relations are added to the certificate's existing collection rather than
		// replacing it, so the INACTIVO ones stay attached.
		certificacion.getInsumosCertificacion().addAll(nuevasRelaciones);

		certificacion.setUsuarioActualizacion(usuarioSesion);

		Certificacion actualizado = certificacionRepository.save(certificacion);
		
		return mapearADTO(actualizado);
	}

	/**
	 * Shared by update, delete, state changes and lookup; an unknown id always ends in
	 * IllegalArgumentException.
	 */
	private Certificacion validarCertificacion(Long id) {
		return certificacionRepository.findById(id)
				.orElseThrow(() -> new IllegalArgumentException("Certificación no encontrada"));
	}

	
	/**
	 * Each pair is checked and built in turn. The first missing or non-ACTIVO LineaPrincipal or
	 * TipoInsumo throws and aborts the whole set, and nothing is saved because the caller saves
	 * only afterwards. Both lookups run before either state check, so a missing entity is reported
	 * first.
	 */
	private Set<InsumoCertificacion> crearInsumosCertificacion(Set<InsumoCertificacionInDTO> dtoSet,
			Certificacion certificacion, String usuarioSesion) {
		
		return dtoSet.stream().map(dto -> {
			LineaPrincipal lineaPrincipal = lineaPrincipalRepository.findById(dto.getLineaPrincipalId())
					.orElseThrow(() -> new IllegalArgumentException(
							"LineaPrincipal no encontrada con ID: " + dto.getLineaPrincipalId()));

			TipoInsumo tipoInsumo = tipoInsumoRepository.findById(dto.getTipoInsumoId()).orElseThrow(
					() -> new IllegalArgumentException("TipoInsumo no encontrado con ID: " + dto.getTipoInsumoId()));

			// The state comparison ignores case, so "activo" is also accepted.
			if (!"ACTIVO".equalsIgnoreCase(lineaPrincipal.getEstado())) {
				throw new IllegalArgumentException("No se puede guardar la configuración, la línea principal se encuentra en estado diferente a ACTIVO");
			}
			if (!"ACTIVO".equalsIgnoreCase(tipoInsumo.getEstado())) {
				throw new IllegalArgumentException("No se puede guardar la configuración, el tipo de insumo se encuentra en estado diferente a ACTIVO");
			}
			

			InsumoCertificacion insumo = new InsumoCertificacion();
			insumo.setLineaPrincipal(lineaPrincipal);
			insumo.setTipoInsumo(tipoInsumo);
			insumo.setCertificacion(certificacion); 
			insumo.setEstado("ACTIVO");

			insumo.setUsuarioCreacion(usuarioSesion);
			insumo.setUsuarioActualizacion(usuarioSesion);

			return insumo;
		}).collect(Collectors.toSet());
	}

	/**
	 * Returns every certificate whatever its estado.
	 */
	@Override
	public List<CertificacionDTO> listarCertificaciones() {
		List<Certificacion> certificaciones = certificacionRepository.findAll();
		return certificaciones.stream().map(this::mapearADTO).collect(Collectors.toList());
	}

	/**
	 * The lookup runs first so an unknown id fails with the same IllegalArgumentException as the
	 * other methods.
	 */
	@Override
	public void eliminarCertificacion(Long id) {
		Certificacion certificacion = validarCertificacion(id);
		certificacionRepository.deleteById(certificacion.getId());
	}

	/**
	 * The current state is not checked; calling this on an already INACTIVO certificate just
	 * rewrites it and updates the audit user.
	 */
	@Override
	public void inactivarCertificacion(Long id, String usuarioSesion) {
		Certificacion certificacion = validarCertificacion(id);
		certificacion.setEstado("INACTIVO");
		certificacion.setUsuarioActualizacion(usuarioSesion);
		certificacionRepository.save(certificacion);
	}

	@Override
	public void reactivarCertificacion(Long id, String usuarioSesion) {
		Certificacion certificacion = validarCertificacion(id);
		certificacion.setEstado("ACTIVO");
		certificacion.setUsuarioActualizacion(usuarioSesion);
		certificacionRepository.save(certificacion);
	}

	@Override
	public CertificacionDTO consultarCertificacion(Long id) {
		return mapearADTO(validarCertificacion(id));
	}

	/**
	 * Maps all relations, including INACTIVO ones, so callers see the full history of pairs.
	 */
	private CertificacionDTO mapearADTO(Certificacion certificacion) {
		CertificacionDTO dto = new CertificacionDTO();
		dto.setId(certificacion.getId());
		dto.setCodigo(certificacion.getTipo());
		dto.setNombre(certificacion.getNombre());
		dto.setDescripcion(certificacion.getDescripcion());
		dto.setEstado(certificacion.getEstado());
		dto.setInsumosCertificacion(certificacion.getInsumosCertificacion().stream()
				.map(this::mapearInsumoCertificacionADTO)
				.collect(Collectors.toSet()));
		dto.setUsuarioCreacion(certificacion.getUsuarioCreacion());
		dto.setUsuarioActualizacion(certificacion.getUsuarioActualizacion());
		dto.setFechaCreacion(certificacion.getFechaCreacion());
		dto.setFechaActualizacion(certificacion.getFechaActualizacion());
		return dto;
	}

	/**
	 * LineaPrincipal and TipoInsumo are converted through the shared ParametricasMapper instance.
	 */
	private InsumoCertificacionDTO mapearInsumoCertificacionADTO(InsumoCertificacion insumo) {
		InsumoCertificacionDTO dto = new InsumoCertificacionDTO();
		dto.setId(insumo.getId());
		dto.setLineaPrincipal(ParametricasMapper.INSTANCE.lineaPrincipalToDTO(insumo.getLineaPrincipal()));
		dto.setTipoInsumo(ParametricasMapper.INSTANCE.tipoInsumoToDTO(insumo.getTipoInsumo()));
		dto.setEstado(insumo.getEstado());
		dto.setUsuarioCreacion(insumo.getUsuarioCreacion());
		dto.setUsuarioActualizacion(insumo.getUsuarioActualizacion());
		dto.setFechaCreacion(insumo.getFechaCreacion());
		dto.setFechaActualizacion(insumo.getFechaActualizacion());
		return dto;
	}

}
