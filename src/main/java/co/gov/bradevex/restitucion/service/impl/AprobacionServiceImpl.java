/*
 * Records an approval decision on a validation, sets the provider's system state from that
 * decision, and writes a history entry. registrarAprobacion loads the validation and reuses the
 * approval already stored for it, or creates a new one. It sets the signed-in user on the approval
 * and then branches on the requested state and on the validation's state. guardarHistorial runs
 * after each approval save. The method is @Transactional, so the saves commit together or are
 * rolled back together.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.AprobacionDTO;
import co.gov.bradevex.restitucion.models.entities.Aprobacion;
import co.gov.bradevex.restitucion.models.entities.HistorialAccion;
import co.gov.bradevex.restitucion.models.entities.Validacion;
import co.gov.bradevex.restitucion.models.enums.AccionEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoAprobacionEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoValidacionEnum;
import co.gov.bradevex.restitucion.repository.AprobacionRepository;
import co.gov.bradevex.restitucion.repository.HistorialAccionRepository;
import co.gov.bradevex.restitucion.repository.ValidacionRepository;
import co.gov.bradevex.restitucion.repository.security.UsuarioRepository;
import co.gov.bradevex.restitucion.service.IAprobacionService;

import java.util.Date;

import org.modelmapper.ModelMapper;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AprobacionServiceImpl implements IAprobacionService {

	/**
	 * Message key used when the validation id does not exist.
	 */
	private static final String ERROR_REGISTRAR_APROBACION_NO_EXISTE_VALIDACION = "error.registrar.aprobacion.no.existe.validacion";
	/**
	 * These fields are set once by the explicit constructor below and are never reassigned.
	 */
	private ModelMapper modelMapper;
	private AprobacionRepository aprobacionRepository;
	private UsuarioRepository usuarioRepository;
	private ValidacionRepository validacionRepository;
	private HistorialAccionRepository historialAccionRepository;

	/**
	 * Constructor de la clase
	 */
	public AprobacionServiceImpl(ModelMapper modelMapper, AprobacionRepository aprobacionRepository,UsuarioRepository usuarioRepository, ValidacionRepository validacionRepository,HistorialAccionRepository historialAccionRepository) {
		super();
		this.modelMapper = modelMapper;
		this.aprobacionRepository  = aprobacionRepository;
		this.usuarioRepository  = usuarioRepository;
		this.validacionRepository  = validacionRepository;
		this.historialAccionRepository = historialAccionRepository;
	}

	/**
	 * Guarda aprobación
	 */
	@Override
	@Transactional
	public AprobacionDTO registrarAprobacion(AprobacionDTO aprobacionDTO,Long validacionId) throws RestitucionException {
		// The result stays this empty DTO when no branch saves anything. That happens when
		// APROBADO is requested and the validation is neither NO_VALIDO nor VALIDO, for example
		// REVALIDAR: nothing is written and an empty AprobacionDTO is returned.
		AprobacionDTO res = new AprobacionDTO();


		// Fails before any write, so a missing validation leaves the database unchanged.
		Validacion v = validacionRepository.findById(validacionId).orElseThrow(()-> new RestitucionException(ERROR_REGISTRAR_APROBACION_NO_EXISTE_VALIDACION));

		// Each validation keeps at most one approval through this lookup: a second decision
		// overwrites the comment and state of the existing row, not a new one.
		Aprobacion aprobacion = aprobacionRepository.findByValidacion_Id(validacionId).orElse(new Aprobacion());
		// The signed-in user registers the approval; the history entry reads it back.
		aprobacion.setUsuario(usuarioRepository.findByUsername(SecurityContextHolder.getContext().getAuthentication().getName()).orElse(null));


		// Approving confirms the validation's outcome. Approving a NO_VALIDO validation makes the
		// provider RECHAZADO, and approving a VALID one makes it VALIDADO.
		if(aprobacionDTO.getEstadoAprobacion().equals(EstadoAprobacionEnum.APROBADO)) {
			if(v.getEstadoValidacion().equals(EstadoValidacionEnum.NO_VALIDO)) {
				// The provider's state is changed through the validation's proveedor before the
				// validation is saved.
				v.getProveedor().setEstadoEnSistema(EstadoProveedorEnum.RECHAZADO);
				Validacion validacionGuardada = validacionRepository.save(v);
				aprobacion.setComentario(aprobacionDTO.getComentario());
				aprobacion.setEstadoAprobacion(aprobacionDTO.getEstadoAprobacion());
				aprobacion.setValidacion(validacionGuardada);
				Aprobacion aprobacionSave = aprobacionRepository.save(aprobacion);
				guardarHistorial(aprobacionSave);
				res = modelMapper.map(aprobacionSave, AprobacionDTO.class);
			}else if(v.getEstadoValidacion().equals(EstadoValidacionEnum.VALIDO)) {
				v.getProveedor().setEstadoEnSistema(EstadoProveedorEnum.VALIDADO);
				Validacion validacionGuardada = validacionRepository.save(v);
				aprobacion.setComentario(aprobacionDTO.getComentario());
				aprobacion.setEstadoAprobacion(aprobacionDTO.getEstadoAprobacion());
				aprobacion.setValidacion(validacionGuardada);
				Aprobacion aprobacionSave = aprobacionRepository.save(aprobacion);
				guardarHistorial(aprobacionSave);
				res = modelMapper.map(aprobacionSave, AprobacionDTO.class);
			}
		}else {
			// Any requested state other than APROBADO sends the provider to POR_REVALIDAR,
			// whatever state the validation is in.
			v.getProveedor().setEstadoEnSistema(EstadoProveedorEnum.POR_REVALIDAR);
			Validacion validacionGuardada = validacionRepository.save(v);
			aprobacion.setComentario(aprobacionDTO.getComentario());
			aprobacion.setEstadoAprobacion(aprobacionDTO.getEstadoAprobacion());
			aprobacion.setValidacion(validacionGuardada);
			Aprobacion aprobacionSave = aprobacionRepository.save(aprobacion);
			guardarHistorial(aprobacionSave);
			// After the approval is saved, the validation takes the approval's comment and is
			// marked REVALIDAR. The second save persists these later changes.
			v.setComentario(aprobacionSave.getComentario());
			v.setEstadoValidacion(EstadoValidacionEnum.REVALIDAR);
			validacionRepository.save(v);
			res = modelMapper.map(aprobacionSave, AprobacionDTO.class);
		}

		return res;
	}

	/**
	 * Writes one history entry per saved approval, dated now; usuario is read from the entity
	 * returned by save.
	 */
	private void guardarHistorial(Aprobacion aprobacionSave) {

		HistorialAccion historialAccion = new HistorialAccion();
		historialAccion.setAccion(AccionEnum.APROBACION);
		historialAccion.setComentario(aprobacionSave.getComentario());
		// The approval state is stored as its enum name text, for example "APROBADO".
		historialAccion.setEstadoAccion(aprobacionSave.getEstadoAprobacion().name());
		historialAccion.setFechaAccion(new Date());
		historialAccion.setUsuario(aprobacionSave.getUsuario());
		historialAccion.setAprobacion(aprobacionSave);
		historialAccionRepository.save(historialAccion);
	}

}
