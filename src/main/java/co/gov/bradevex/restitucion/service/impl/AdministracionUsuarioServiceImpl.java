/*
 * Administers user accounts for functionaries and providers: it lists users, active roles and
 * functionaries, looks up a user by id or username, creates functionary users, resets access and
 * deactivates users, and sends notifications. Several methods wrap their result in a
 * RespuestaServicioDTO that carries an ok flag and a MensajeDTO. The create and reset methods
 * catch every exception and report it in that response instead of throwing. consultarPorId and the
 * two notification methods do throw. Provider lookups by nit skip providers whose state is
 * ELIMINADO and act on the first record that remains. Account registration and password reset are
 * delegated to IUsuarioService, and message delivery to INotificacionService.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.mapper.AdministracionUsuarioMapper;
import co.gov.bradevex.restitucion.mapper.ParametricasMapper;
import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioFuncionarioResponseDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioResponseDTO;
import co.gov.bradevex.restitucion.models.entities.Funcionario;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.repository.FuncionarioRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.security.RolRepository;
import co.gov.bradevex.restitucion.repository.security.UsuarioRepository;
import co.gov.bradevex.restitucion.service.IAdministracionUsuarioService;
import co.gov.bradevex.restitucion.service.INotificacionService;
import co.gov.bradevex.restitucion.service.IUsuarioService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * AdministracionUsuarioService implementacion
 * 
 */
@Service
@AllArgsConstructor
public class AdministracionUsuarioServiceImpl implements IAdministracionUsuarioService {

	/**
	 * Message key for the RestitucionException that both notification methods raise when the
	 * message text is blank.
	 */
	private static final String ERROR_NOTIFICACION_MENSAJE_VACIO = "error.notificacion.mensaje.vacio";
	private static final Logger log = LoggerFactory.getLogger(AdministracionUsuarioServiceImpl.class);

	private final UsuarioRepository usuarioRepository;
	private final RolRepository rolRepository;
	private final PasswordEncoder passwordEncoder;
	private final ProveedorRepository proveedorRepository;
	private final FuncionarioRepository funcionarioRepository;
	private final IUsuarioService usuarioService;
	private final INotificacionService notificacionService;

	/**
	 * Consulta la lista de usuarios disponibles.
	 *
	 * @return la lista los usuarios.
	 */
	public List<UsuarioResponseDTO> consultarUsuarios() {
		// Maps every stored user with no filter on estado, so users marked INACTIVO are listed
		// too.
		return AdministracionUsuarioMapper.INSTANCE.usuarioToDto(usuarioRepository.findAll());
	}

	/**
	 * Consultar los roles disponibles
	 * 
	 * @return Response con el listado de roles disponibles
	 */
	public List<ParametricaDTO> consultarRoles() {
		// Only roles whose estado is exactly "ACTIVO" are returned, ordered by id.
		return ParametricasMapper.INSTANCE.rolToDTO(rolRepository.findAllByEstadoOrderById("ACTIVO"));
	}

	/***
	 * Obtener un usuario por id
	 * 
	 * @param id
	 * @return usuario
	 */
	public UsuarioResponseDTO consultarPorId(Long id) {
		Optional<Usuario> usuario = usuarioRepository.findById(id);

		if (usuario.isPresent()) {
			return AdministracionUsuarioMapper.INSTANCE.usuarioToDto(usuario.get());
		} else {
			// Unlike consultarPorUsuario, a missing id is not reported through ok=false; the
			// exception reaches the caller.
			throw new UsernameNotFoundException("El usuario no existe");
		}
	}

	/***
	 * Obtener un usuario por username
	 * 
	 * @param nombre
	 * @return RespuestaServicioDTO<UsuarioResponseDTO>
	 */
	public RespuestaServicioDTO<UsuarioResponseDTO> consultarPorUsuario(String nombre) {
		RespuestaServicioDTO<UsuarioResponseDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();
		// An unknown username does not throw: it returns ok FALSE with an ERROR message, and
		// negocio is never set.
		Optional<Usuario> usuario = usuarioRepository.findByUsername(nombre);

		if (usuario.isPresent()) {
			respuestaServicioDTO.setNegocio(AdministracionUsuarioMapper.INSTANCE.usuarioToDto(usuario.get()));
			respuestaServicioDTO
					.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, "RegistroExitoso", "success"));
			respuestaServicioDTO.setOk(Boolean.TRUE);
			return respuestaServicioDTO;
		} else {
			respuestaServicioDTO
					.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, "El usuario no existe", "El usuario no existe"));
			respuestaServicioDTO.setOk(Boolean.FALSE);
			return respuestaServicioDTO;
		}
	}

	/**
	 * Crear usuario
	 * 
	 * @param usuario
	 * @return RespuestaServicioDTO<UsuarioResponseDTO>
	 */
	public RespuestaServicioDTO<UsuarioResponseDTO> crearUsuario(UsuarioDTO usuario) {
		RespuestaServicioDTO<UsuarioResponseDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();

		try {
			// Any exception from registration or from mapping is caught below. Its message becomes
			// the detail of an ERROR message, ok is set to FALSE, and nothing is rethrown to the
			// caller.
			Usuario usuarioGuardado = usuarioService.registrarFuncionario(usuario);
			respuestaServicioDTO.setNegocio(AdministracionUsuarioMapper.INSTANCE.usuarioToDto(usuarioGuardado));
			respuestaServicioDTO
					.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, "RegistroExitoso", "success"));
			respuestaServicioDTO.setOk(Boolean.TRUE);
		} catch (Exception e) {
			respuestaServicioDTO
					.setMensajeDTO(
							new MensajeDTO(SeverityEnum.ERROR, "Error al guardar el usuario", e.getMessage()));
			respuestaServicioDTO.setOk(Boolean.FALSE);
		}

		return respuestaServicioDTO;
	}

	@Override
	public RespuestaServicioDTO<UsuarioResponseDTO> restablecerAccesoProveedor(String nit) {

		RespuestaServicioDTO<UsuarioResponseDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();

		try {
			// Keeps only providers with this nit whose estadoEnSistema is not ELIMINADO. For
			// example, if a nit has one ELIMINADO record and one VALIDADO record, only the
			// VALIDADO one can be reset. If several records remain, only the first in repository
			// order is used.
			List<ProveedorEntity> proveedorPorNitBd = proveedorRepository.findByNit(nit).stream().filter(p -> !EstadoProveedorEnum.ELIMINADO.equals(p.getEstadoEnSistema())).toList();

			if (proveedorPorNitBd.isEmpty()) {
				// Thrown inside the try, so the caller does not get an exception: it gets ok FALSE
				// with this text as the message detail.
				throw new IllegalArgumentException("No se encontró un proveedor con el nit " + nit);
			}

			usuarioService.restablecerAccesoProveedor(proveedorPorNitBd.get(0));
			respuestaServicioDTO.setMensajeDTO(
					new MensajeDTO(SeverityEnum.SUCCESS, "Contraseña generada y enviada al correo correctamente",
					"success"));
			respuestaServicioDTO.setOk(Boolean.TRUE);

		} catch (Exception e) {
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR,
					"Error al enviar el correo con la nueva contraseña", e.getMessage()));
			respuestaServicioDTO.setOk(Boolean.FALSE);
		}

		return respuestaServicioDTO;
	}

	@Override
	public RespuestaServicioDTO<UsuarioResponseDTO> restablecerAccesoFuncionario(String nombreUsuario) {

		RespuestaServicioDTO<UsuarioResponseDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();

		try {
			// A missing functionary becomes an IllegalArgumentException, which the catch below
			// turns into an ok FALSE response.
			Funcionario funcionarioBd = funcionarioRepository.findByNombreUsuario(nombreUsuario).orElseThrow(
					() -> new IllegalArgumentException("No se encontró un funcionario con el nombre de usuario " + nombreUsuario));

			// Password generation and sending the email are both done by IUsuarioService. Any
			// failure there ends in the same error response.
			usuarioService.restablecerAccesoFuncionario(funcionarioBd);
			respuestaServicioDTO.setMensajeDTO(
					new MensajeDTO(SeverityEnum.SUCCESS, "Contraseña generada y enviada al correo correctamente",
					"success"));
			respuestaServicioDTO.setOk(Boolean.TRUE);

		} catch (Exception e) {
			respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR,
					"Error al enviar el correo con la nueva contraseña", e.getMessage()));
			respuestaServicioDTO.setOk(Boolean.FALSE);
		}

		return respuestaServicioDTO;
	}

	/**
	 * Inactivar un usuario
	 * 
	 * @param id
	 * @return RespuestaServicioDTO<UsuarioResponseDTO>
	 */
	public RespuestaServicioDTO<UsuarioResponseDTO> inactivarUsuario(Long id) {
		RespuestaServicioDTO<UsuarioResponseDTO> respuestaServicioDTO = new RespuestaServicioDTO<>();
		Optional<Usuario> usuarioOpt = usuarioRepository.findById(id);

		if (usuarioOpt.isPresent()) {
			Usuario usuario = usuarioOpt.get();
			// Soft deactivation: the record is kept and only estado changes. The current state is
			// not checked, so deactivating an already inactive user reports success again.
			usuario.setEstado("INACTIVO");
			usuarioRepository.save(usuario);

			// The log reads the name of the current authentication, so this method expects to run
			// inside an authenticated request.
			log.info("El funcionario {} cambió el estado del usuario {} a INACTIVO ",
					SecurityContextHolder.getContext().getAuthentication().getName(), usuario.getUsername());

			respuestaServicioDTO
					.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, "Inactivación Exitosa",
							"Se inactivó correctamente el usuario " + id));
			respuestaServicioDTO.setOk(Boolean.TRUE);
			return respuestaServicioDTO;
		} else {
			respuestaServicioDTO
					.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR, "El usuario no existe", "El usuario no existe"));
			respuestaServicioDTO.setOk(Boolean.FALSE);
			return respuestaServicioDTO;
		}
	}

	/**
	 * Consultar la lista de funcionarios
	 * 
	 * @return Response con el listado de funcionarios disponibles
	 */
	public RespuestaServicioDTO<List<UsuarioFuncionarioResponseDTO>> consultarFuncionarios() {
		RespuestaServicioDTO<List<UsuarioFuncionarioResponseDTO>> respuestaServicioDTO = new RespuestaServicioDTO<>();
		List<UsuarioFuncionarioResponseDTO> respuestaFuncionarios = new ArrayList<>();

		// One extra user lookup is made for each functionary, so the number of queries grows with
		// the number of functionaries.
		List<Funcionario> funcionarios = funcionarioRepository.findAll();

		funcionarios.forEach(f -> {
			UsuarioFuncionarioResponseDTO funcionario = new UsuarioFuncionarioResponseDTO();
			funcionario.setFuncionarioId(f.getId());
			funcionario.setNombreFuncionario(f.getNombreFuncionario());
			funcionario.setNumeroDocumento(f.getNumeroDocumento());
			funcionario.setCorreoElectronico(f.getCorreoElectronico());
			funcionario.setFechaCreacion(f.getFechaCreacion());
			funcionario.setFechaActualizacion(f.getFechaActualizacion());
			funcionario.setUsuarioCreacion(f.getUsuarioCreacion());
			funcionario.setNombreUsuario(f.getNombreUsuario());
			funcionario.setUsuarioId(f.getUsuarioId());

			// If no user matches usuarioId, estado and roles stay unset, but the functionary is
			// still added to the result.
			Optional<Usuario> usuario = usuarioRepository.findById(f.getUsuarioId());
			if(usuario.isPresent()) {
				funcionario.setEstado(usuario.get().getEstado());
				// The user's roles collection is turned into a list before mapping, because
				// rolToDTO is given a List.
				funcionario.setRoles(ParametricasMapper.INSTANCE.rolToDTO(usuario.get().getRoles().stream().toList()));
			}

			respuestaFuncionarios.add(funcionario);
		});

		respuestaServicioDTO.setNegocio(respuestaFuncionarios);
		respuestaServicioDTO
				.setMensajeDTO(new MensajeDTO(SeverityEnum.SUCCESS, "Consulta Exitosa", "Consulta Exitosa"));
		// Always ok TRUE, even when no functionaries exist and the list is empty.
		respuestaServicioDTO.setOk(Boolean.TRUE);

		return respuestaServicioDTO;
	}

	/**
	 * Envío de notificación a los usuarios proveedores
	 * @param usuario
	 * @param mensaje
	 */
	@Override
	public void enviarNotificacionProveedor(String usuario, String mensaje) throws RestitucionException {

		// Here usuario holds the provider's nit. The same ELIMINADO filter and first-match rule as
		// in restablecerAccesoProveedor apply.
		List<ProveedorEntity> proveedor = proveedorRepository.findByNit(usuario).stream().filter(p -> !EstadoProveedorEnum.ELIMINADO.equals(p.getEstadoEnSistema())).toList();

		// The provider is checked before the message. So an unknown nit with a blank message
		// raises IllegalArgumentException, not RestitucionException. Unlike the reset methods,
		// these exceptions reach the caller.
		if (proveedor.isEmpty()) {
			throw new IllegalArgumentException("No se encontró un proveedor con el nit " + usuario);
		}

		// hasText rejects null, empty and whitespace-only text. For example, "   " fails this
		// check.
		if (!StringUtils.hasText(mensaje)) {
			throw new RestitucionException(ERROR_NOTIFICACION_MENSAJE_VACIO);
		}

		notificacionService.sendNotificationProveedor(proveedor.get(0), mensaje);
	}

	/**
	 * Envío de notificación a los usuarios funcionarios
	 * @param usuario
	 * @param mensaje
	 */
	@Override
	public void enviarNotificacionFuncionario(String usuario, String mensaje) throws RestitucionException {
		// Same order as for providers: an unknown username fails before the message is checked.
		Funcionario funcionario = funcionarioRepository.findByNombreUsuario(usuario)
				.orElseThrow(() -> new IllegalArgumentException("No se encontró un funcionario con el nombre de usuario " + usuario));

		if (!StringUtils.hasText(mensaje)) {
			throw new RestitucionException(ERROR_NOTIFICACION_MENSAJE_VACIO);
		}

		notificacionService.sendNotificationFuncionario(funcionario, mensaje);
	}
}
