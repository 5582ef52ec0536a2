/*
 * Creates and resets login accounts for two kinds of users: providers keyed by their NIT, and
 * staff members (funcionarios) with chosen roles. Each user is mailed a generated password. Every
 * flow follows the same order: check the username, generate a 12-character random password, store
 * only its PasswordEncoder hash, then pass the plain password, username, name and a dd/MM/yyyy
 * date to generarCorreo for the email template. Provider registration also makes sure a PROVEEDOR
 * role exists and records a user-role confirmation row, while staff registration saves a
 * Funcionario record linked by user id. Mail failures are only logged on registration but are
 * rethrown on reset.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.entity.security.Rol;
import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.entity.security.UsuarioRolConfirmacion;
import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.MailDTO;
import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioDTO;
import co.gov.bradevex.restitucion.models.entities.Funcionario;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.enums.TemplateMailEnum;
import co.gov.bradevex.restitucion.repository.FuncionarioRepository;
import co.gov.bradevex.restitucion.repository.security.RolRepository;
import co.gov.bradevex.restitucion.repository.security.UsuarioRepository;
import co.gov.bradevex.restitucion.repository.security.UsuarioRolRepository;
import co.gov.bradevex.restitucion.service.IEmailService;
import co.gov.bradevex.restitucion.service.IUsuarioService;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class UsuarioServiceImpl implements IUsuarioService {

    private static final Logger log = LoggerFactory.getLogger(UsuarioServiceImpl.class);
    /**
     * The four character groups make up PASSWORD_ALLOW_BASE: 26 lowercase + 26 uppercase + 10
     * digits + 12 symbols = 74 characters, in that order.
     */
    private static final String CHAR_LOWER = "abcdefghijklmnopqrstuvwxyz";
    private static final String CHAR_UPPER = CHAR_LOWER.toUpperCase();
    private static final String NUMBER = "0123456789";
    private static final String SPECIAL_CHAR = "!@#$%^&*()-_";
    /**
     * Subject line for provider mails, read from configuration; registration and reset of
     * providers both use it with the same template.
     */
    @Value("${registro.proveedor.ususario.correo.asunto}")
    private String asuntoCorreoProveedor;
    /**
     * Subject line for staff mails, shared by registrarFuncionario and
     * restablecerAccesoFuncionario.
     */
    @Value("${registro.funcionario.usuario.correo.asunto}")
    private String asuntoCorreoFuncionario;
    private static final String PASSWORD_ALLOW_BASE = CHAR_LOWER + CHAR_UPPER + NUMBER + SPECIAL_CHAR;
    /**
     * One SecureRandom is shared by every call of this singleton service; SecureRandom supports
     * concurrent use from several threads.
     */
    private static final SecureRandom random = new SecureRandom();
    private RolRepository rolRepository;
    private UsuarioRepository usuarioRepository;
    private UsuarioRolRepository usuarioRolRepository;
    private PasswordEncoder passwordEncoder;
    private IEmailService emailService;
    private FuncionarioRepository funcionarioRepository;

    /**
     * Constructor de la clase
     * @param rolRepository
     * @param usuarioRepository
     * @param usuarioRolRepository
     * @param passwordEncoder
     * @param emailService
     * @param funcionarioRepository
     */
    public UsuarioServiceImpl(RolRepository rolRepository, UsuarioRepository usuarioRepository, UsuarioRolRepository usuarioRolRepository, PasswordEncoder passwordEncoder, IEmailService emailService, FuncionarioRepository funcionarioRepository) {
        this.rolRepository = rolRepository;
        this.usuarioRepository = usuarioRepository;
        this.usuarioRolRepository = usuarioRolRepository;
        this.passwordEncoder = passwordEncoder;
        this.emailService = emailService;
        this.funcionarioRepository = funcionarioRepository;
    }


    @Override
    public void registrarUsuario(ProveedorDTO proveedorDTO) throws RestitucionException {
        // Validar que el usuario no exista, sino estalla
        String username = proveedorDTO.getNit().replace("-", "");
        // The username is the NIT with every hyphen removed, so "900123456-7" becomes
        // "9001234567". validarUsuario throws IllegalArgumentException if that username already
        // exists, so a repeated NIT saves nothing.
        validarUsuario(username);
        Usuario user = new Usuario();
        user.setUsername(username);
        // The PROVEEDOR role is created with state ACTIVO on first use, so the first registered
        // provider also seeds that role.
        Optional<Rol> rolBd = rolRepository.findByNombre("PROVEEDOR");
        if (rolBd.isEmpty()) {
            rolBd = Optional.of(rolRepository.save(new Rol("PROVEEDOR", "ACTIVO")));
        }
        // The plain password exists only in this variable and the mail map; the user record
        // receives its encoded hash.
        String password = generateRandomPassword(12);
        user.setPassword(passwordEncoder.encode(password));
        user.setEstado("ACTIVO");
        // Set.of gives an immutable set holding just the PROVEEDOR role.
        user.setRoles(Set.of(rolBd.get()));
        log.info("Se generó contraseña para el usuario " + username);
        // Saving first gives userBd the generated id that confirmarAsociacionRol needs below; if
        // the save throws, no mail is sent and no association is attempted.
        Usuario userBd = usuarioRepository.save(user);
        LocalDate fechaActual = LocalDate.now();
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String fechaFormateada = fechaActual.format(formato);
        // Keys for the provider template: the razón social, the hyphen-free username, the plain
        // password and today's date as dd/MM/yyyy.
        Map<String, Object> mapa = new HashMap<>();
        mapa.put("proveedor", proveedorDTO.getRazonSocial());
        mapa.put("usuario", user.getUsername());
        mapa.put("password", password);
        mapa.put("fecha", fechaFormateada);
        // A mail failure does not undo the saved user; it is only logged, and the method still
        // goes on to the role confirmation.
        try {
            generarCorreo(mapa, proveedorDTO.getCorreoElectronico(), TemplateMailEnum.PLANTILLA_REGISTRO_USUARIO_PROVEEDOR, asuntoCorreoProveedor);
        } catch (Exception e) {
            log.error("Se presentó un problema con el envío del correo {}", e.getMessage());
        }
        // Also best-effort: an error here is logged and the method returns normally with the user
        // already stored.
        try {
            confirmarAsociacionRol(userBd.getId(), rolBd.get().getId());
        } catch (Exception e) {
            log.error("Se presentó un problema en el guardado del usuario {} y no se asoció el rol PROVEEDOR: {}", username, e.getMessage());
        }
    }

    /**
     * Función para validar si existe un usuario
     * @param username
     */
    @Override
    public void validarUsuario(String username){
        // Validar que el usuario no exista, sino estalla
        if(usuarioRepository.findByUsername(username).isPresent()){
            // The check compares the exact username, so callers must normalize it first, as
            // registrarUsuario does by removing hyphens.
            throw new IllegalArgumentException("Ya existe un usuario con el nit enviado");
        }
    }

    /**
     * Confirma la asociación del usuario con el rol, creándola si no existe
     * @param usuarioId
     * @param rolId
     */
    private void confirmarAsociacionRol(Long usuarioId, Long rolId){
        // With a null id there is nothing to look up; the method logs and returns without
        // throwing.
        if(Objects.isNull(usuarioId)){
            log.error("Id de usuario nulo y no se pudo realizar la validaición del rol");
            return;
        }
        // The lookup uses the user id alone. If any confirmation row exists for the user, whatever
        // its role id, nothing is written, so a repeated call for the same user adds no second
        // row.
        Optional<UsuarioRolConfirmacion> usuarioRolBd = usuarioRolRepository.findByUsuarioId(usuarioId);
        if(usuarioRolBd.isEmpty()){
            log.info("No se encontró asociación del usuario {} con el rol {}", usuarioId, rolId);
            UsuarioRolConfirmacion usuarioRolConfirmacion = new UsuarioRolConfirmacion();
            usuarioRolConfirmacion.setUsuarioId(usuarioId);
            usuarioRolConfirmacion.setRolId(rolId);
            usuarioRolRepository.save(usuarioRolConfirmacion);
            log.info("Se creó asociación del usuario {} con el rol {}", usuarioId, rolId);
        }
    }

    /**
     * Metodo que genera una contraseña segura dada una longitud
     * @param length
     * @return
     */
    public String generateRandomPassword(int length) {
        // Lengths below 1 are rejected; every caller here passes 12.
        if (length < 1) {
            throw new IllegalArgumentException("La longitud no puede ser menor a 1");
        }

        StringBuilder password = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            // nextInt(74) gives a uniform index from 0 to 73, so each position draws independently
            // from all 74 characters. For example, index 0 is 'a' and index 52 is '0'. A password
            // need not contain every character group.
            int randomIndex = random.nextInt(PASSWORD_ALLOW_BASE.length());
            password.append(PASSWORD_ALLOW_BASE.charAt(randomIndex));
        }

        return new String(password);
    }

    /**
     * Metodo para generación de correo
     * @param parametrosCorreoModelo
     * @param usuarioCorreo
     * @param template
     * @param asunto
     * @throws Exception
     */
    private void generarCorreo(Map<String, Object> parametrosCorreoModelo , String usuarioCorreo, TemplateMailEnum template, String asunto) throws Exception {
        String[] copia = null;
        MailDTO mail = new MailDTO(usuarioCorreo.trim().split(","),
                copia, asunto,
                null, null,
                parametrosCorreoModelo, null, null);
        // Any exception from sendMail propagates to the caller, which decides whether to only log
        // it or to rethrow.
        emailService.sendMail(mail, template);
    }

    /**
     * Metodo para restablecer la contraseña de un proveedor y reenviarla por correo
     * @param proveedor
     */
    @Override
    public void restablecerAccesoProveedor(ProveedorEntity proveedor) {
        // The username is the NIT without hyphens, as registrarUsuario stored it.
        Usuario usuarioBd = usuarioRepository.findByUsername(proveedor.getNit().replace("-", "")).orElseThrow(()-> new IllegalArgumentException("No se encontró el usuario "+proveedor.getNit()));
        // Only users holding the PROVEEDOR role can be reset here; restablecerAccesoFuncionario
        // applies the opposite check.
        if(!usuarioBd.getRoles().stream().map(Rol::getNombre).toList().contains("PROVEEDOR")){
            throw new IllegalArgumentException("El usuario "+proveedor.getNit()+" no tiene rol proveedor y no se puede reenviar el correo");
        }
        // The new hash is saved before mailing, so once this save succeeds the old password stops
        // matching, even if the mail then fails.
        String password = generateRandomPassword(12);
        usuarioBd.setPassword(passwordEncoder.encode(password));
        Usuario usuarioBdActualizado=usuarioRepository.save(usuarioBd);
        // This may be null when no authentication is present; the NIT is used only in that
        // method's log line.
        String usuario = obtenerUsuarioSesion(proveedor.getNit());
        log.info("El usuario del sistema {}, Restableció la contraseña del proveedor {}", usuario, proveedor.getNit());
        LocalDate fechaActual = LocalDate.now();
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String fechaFormateada = fechaActual.format(formato);
        // The keys match those used at registration, so the same provider template renders the new
        // password.
        Map<String, Object> mapa = new HashMap<>();
        mapa.put("proveedor", proveedor.getRazonSocial());
        mapa.put("usuario", usuarioBdActualizado.getUsername());
        mapa.put("password", password);
        mapa.put("fecha", fechaFormateada);
        try {
            generarCorreo(mapa, proveedor.getCorreoElectronico(), TemplateMailEnum.PLANTILLA_REGISTRO_USUARIO_PROVEEDOR, asuntoCorreoProveedor);
            log.info("Se envió correo con la nueva contraseña para el proveedor {}", proveedor.getNit());
        } catch (Exception e) {
            log.error("Se presentó un problema con el envío del correo del proveedor {} : {}", proveedor.getNit(), e.getMessage());
            throw new IllegalArgumentException("Se presentó un problema con el envío del correo "+e.getMessage());
        }
    }

    /**
     * Metodo para obtener el usuario que está en sesión, según las credenciales autenticadas
     * @param nit
     * @return
     */
    private String obtenerUsuarioSesion(String nit){
        // getAuthentication() returns null when nobody is authenticated. The resulting
        // NullPointerException is caught, so this returns null instead of failing.
        String usuario = null;
        try {
            usuario = SecurityContextHolder.getContext().getAuthentication().getName();
        }catch (Exception e){
            log.info("Sesión sin usuario autenticado, regenerando información para el usuario: {}", nit);
        }
        return usuario;
    }

    /**
     * Servicio encargado de registrar un nuevo usuario con un rol que no sea Proveedor
     * @param usuario
     * @return
     */
    @Override
    public Usuario registrarFuncionario(UsuarioDTO usuario) {
        // Usernames are taken as given here, with no hyphen stripping, unlike provider
        // registration.
        Optional<Usuario> usuarioBd = usuarioRepository.findByUsername(usuario.getUsuario());
        if(usuarioBd.isPresent()){
            throw new IllegalArgumentException("Ya existe un usuario con ese mismo nombre");
        }
        Set<Rol> roles = new HashSet<>();
        // All roles are checked before anything is saved, so a PROVEEDOR, unknown or non-ACTIVO
        // role aborts with IllegalArgumentException and writes nothing. An empty role list passes
        // and yields a user without roles.
        for (ParametricaDTO rol : usuario.getRoles()) {
            if ("PROVEEDOR".equals(rol.getNombre())) {
                throw new IllegalArgumentException("El rol " + rol.getNombre() + " no puede ser asignado a través de este servicio");
            }
            Optional<Rol> rolBd = rolRepository.findByNombre(rol.getNombre());
            if (rolBd.isEmpty()) {
                throw new IllegalArgumentException("El rol " + rol.getNombre() + " no existe ");
            }
            if(!"ACTIVO".equals(rolBd.get().getEstado())){
                throw new IllegalArgumentException("El rol " + rol.getNombre() + " no se encuentra ACTIVO y no puede ser asignado");
            }
            roles.add(rolBd.get());
        }
        String password = generateRandomPassword(12);
        log.info("Se generó contraseña para el usuario " + usuario.getUsuario());
        Usuario usuarioNuevo = new Usuario();
        usuarioNuevo.setUsername(usuario.getUsuario());
        usuarioNuevo.setPassword(passwordEncoder.encode(password));
        usuarioNuevo.setEstado("ACTIVO");
        usuarioNuevo.setRoles(roles);
        // usuarioGuardado supplies the id and username that link the Funcionario record to this
        // account.
        Usuario usuarioGuardado = usuarioRepository.save(usuarioNuevo);
        log.info("Se guardó el usuario " + usuario.getUsuario());
        Funcionario funcionario = new Funcionario();
        funcionario.setNombreFuncionario(usuario.getNombreFuncionario());
        funcionario.setCorreoElectronico(usuario.getCorreoElectronico());
        funcionario.setNumeroDocumento(usuario.getNumeroDocumento());
        funcionario.setUsuarioId(usuarioGuardado.getId());
        funcionario.setNombreUsuario(usuarioGuardado.getUsername());
        // The creator is read straight from the security context, without the null handling of
        // obtenerUsuarioSesion, so this line expects an authenticated caller.
        funcionario.setUsuarioCreacion(SecurityContextHolder.getContext().getAuthentication().getName());
        funcionarioRepository.save(funcionario);
        log.info("Se guardó el registro del usuario {} como funcionario ", usuario.getUsuario());
        LocalDate fechaActual = LocalDate.now();
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String fechaFormateada = fechaActual.format(formato);
        Map<String, Object> mapa = new HashMap<>();
        mapa.put("funcionario", usuario.getNombreFuncionario());
        mapa.put("usuario", usuario.getUsuario());
        mapa.put("password", password);
        mapa.put("fecha", fechaFormateada);
        // Unlike the resets, a mail failure here is only logged; the saved user and Funcionario
        // remain, and the user is still returned.
        try {
            generarCorreo(mapa, usuario.getCorreoElectronico(), TemplateMailEnum.PLANTILLA_REGISTRO_USUARIO_FUNCIONARIO, asuntoCorreoFuncionario);
            log.info("Se envió correo con la nueva contraseña para el usuario {}", usuario.getUsuario());
        } catch (Exception e) {
            log.error("Se presentó un problema con el envío del correo del usuario {} : {}", usuario.getUsuario(), e.getMessage());
        }
        return usuarioGuardado;
    }

    /**
     * Metodo para restablecer la contraseña de un funcionario y reenviarla por correo
     * @param funcionarioBd
     */
    @Override
    public void restablecerAccesoFuncionario(Funcionario funcionarioBd) {
        // The account is found by the username stored on the Funcionario, not recomputed from
        // other fields.
        Usuario usuarioBd = usuarioRepository.findByUsername(funcionarioBd.getNombreUsuario()).orElseThrow(()-> new IllegalArgumentException("No se encontró el usuario "+funcionarioBd.getNombreUsuario()));
        // Users with the PROVEEDOR role must go through restablecerAccesoProveedor; any other set
        // of roles, including none, is accepted.
        if(usuarioBd.getRoles().stream().map(Rol::getNombre).toList().contains("PROVEEDOR")){
            throw new IllegalArgumentException("El usuario "+funcionarioBd.getNombreUsuario()+" tiene rol proveedor y no se puede reenviar el correo a través de esta funcionalidad");
        }
        String password = generateRandomPassword(12);
        log.info("Se regeneró contraseña para el usuario " + usuarioBd.getUsername());
        usuarioBd.setPassword(passwordEncoder.encode(password));
        usuarioRepository.save(usuarioBd);
        String usuario = obtenerUsuarioSesion(funcionarioBd.getNombreUsuario());
        log.info("El usuario del sistema {}, Restableció la contraseña del funcionario {}", usuario, funcionarioBd.getNombreUsuario());
        // Records who performed the reset; this is null when obtenerUsuarioSesion finds no session
        // user.
        funcionarioBd.setUsuarioActualizacion(usuario);
        funcionarioRepository.save(funcionarioBd);
        LocalDate fechaActual = LocalDate.now();
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String fechaFormateada = fechaActual.format(formato);
        Map<String, Object> mapa = new HashMap<>();
        mapa.put("funcionario", funcionarioBd.getNombreFuncionario());
        mapa.put("usuario", funcionarioBd.getNombreUsuario());
        mapa.put("password", password);
        mapa.put("fecha", fechaFormateada);
        try {
            generarCorreo(mapa, funcionarioBd.getCorreoElectronico(), TemplateMailEnum.PLANTILLA_REGISTRO_USUARIO_FUNCIONARIO, asuntoCorreoFuncionario);
            log.info("Se envió correo con la nueva contraseña para el usuario {}", funcionarioBd.getNombreUsuario());
        } catch (Exception e) {
            // As for a provider, the failure reaches the caller, so it knows the new password,
            // already saved, was not delivered.
            log.error("Se presentó un problema con el envío del correo del usuario {} : {}", funcionarioBd.getNombreUsuario(), e.getMessage());
            throw new IllegalArgumentException("Se presentó un problema con el envío del correo "+e.getMessage());
        }
    }
}
