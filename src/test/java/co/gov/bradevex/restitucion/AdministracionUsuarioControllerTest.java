/*
 * Integration tests for the /api/usuarios endpoints, called through MockMvc as an administrator.
 * Each test saves its own roles, users, funcionarios or proveedores through the repositories, then
 * calls the API. It checks the JSON envelope (ok, business, message.detail), the mails caught by
 * the MAIL inbox of the base class and, where a password is mailed, that HTTP Basic sign-in
 * accepts the new password and refuses the initial one. Mail is awaited by polling because it goes
 * out asynchronously.
 */
package co.gov.bradevex.restitucion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import co.gov.bradevex.restitucion.entity.security.Rol;
import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.models.entities.Funcionario;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.repository.FuncionarioRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.security.RolRepository;
import co.gov.bradevex.restitucion.repository.security.UsuarioRepository;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

class AdministracionUsuarioControllerTest extends IntegrationTest {

    /**
     * Mock principal with role ADMINISTRADOR that llamar attaches to every request. It is set
     * straight into the security context, so no such user has to exist in the database. Its name
     * is what the API records as usuarioCreacion.
     */
    private static final RequestPostProcessor ADMIN = user("admin").roles("ADMINISTRADOR");
    /**
     * Seed for proveedor NITs: current milliseconds modulo 100,000,000, plus 800,000,000, which
     * gives a nine-digit start. For example, a clock reading of 1,700,000,012,345 leaves 12,345
     * and starts at 800,012,345. proveedor() increments it atomically, so NITs within a run always
     * differ.
     */
    private static final AtomicLong NIT = new AtomicLong(System.currentTimeMillis() % 100_000_000L + 800_000_000L);
    /**
     * Captures the password after the label in the mailed HTML. The lazy group stops at the first
     * closing span.
     */
    private static final Pattern PASSWORD = Pattern.compile("Contraseña: <span>(.*?)</span>");

    @Autowired
    private UsuarioRepository usuarioRepository;
    @Autowired
    private RolRepository rolRepository;
    @Autowired
    private FuncionarioRepository funcionarioRepository;
    @Autowired
    private ProveedorRepository proveedorRepository;
    @Autowired
    private PasswordEncoder passwordEncoder;

    /**
     * Saves a new role with a name built by unico and the given estado, so each test works with
     * roles of its own.
     */
    private Rol rol(String estado) {
        return rolRepository.save(new Rol(unico("ROL_"), estado));
    }

    /**
     * Reuses the PROVEEDOR role when it is already stored and creates it as ACTIVO only if it is
     * missing. It is looked up by that fixed name, so it is shared across tests instead of
     * duplicated.
     */
    private Rol rolProveedor() {
        return rolRepository.findByNombre("PROVEEDOR").orElseGet(() -> rolRepository.save(new Rol("PROVEEDOR", "ACTIVO")));
    }

    /**
     * Every test user starts with the encoded password clave-inicial and estado ACTIVO. entra
     * later relies on that password to prove that a reset replaced it. Set.of throws on duplicate
     * roles and gives an empty set when no role is passed.
     */
    private Usuario usuario(String username, Rol... roles) {
        Usuario usuario = new Usuario();
        usuario.setUsername(username);
        usuario.setPassword(passwordEncoder.encode("clave-inicial"));
        usuario.setEstado("ACTIVO");
        usuario.setRoles(Set.of(roles));
        return usuarioRepository.save(usuario);
    }

    /**
     * Ties the funcionario to the user by both username and id. Its mail address is derived from
     * the username, so correo can find mails sent to it.
     */
    private Funcionario funcionario(Usuario usuario) {
        Funcionario funcionario = new Funcionario();
        funcionario.setNombreFuncionario("Func " + usuario.getUsername());
        funcionario.setCorreoElectronico(usuario.getUsername() + "@example.org");
        funcionario.setNombreUsuario(usuario.getUsername());
        funcionario.setUsuarioId(usuario.getId());
        return funcionarioRepository.save(funcionario);
    }

    /**
     * Each call takes the next NIT and also saves a user named by that NIT with the PROVEEDOR
     * role. The proveedor reset test signs in under that username.
     */
    private ProveedorEntity proveedor() {
        ProveedorEntity proveedor = new ProveedorEntity();
        proveedor.setNit(String.valueOf(NIT.incrementAndGet()));
        proveedor.setRazonSocial("Agro " + proveedor.getNit());
        proveedor.setCorreoElectronico("p" + proveedor.getNit() + "@example.org");
        proveedor.setEstadoEnSistema(EstadoProveedorEnum.REGISTRADO);
        usuario(proveedor.getNit(), rolProveedor());
        return proveedorRepository.save(proveedor);
    }

    /**
     * Sends the request as ADMIN with a JSON content type and requires HTTP 200. Business failures
     * also answer 200, so they are checked through the ok flag and message.detail.
     */
    private ResultActions llamar(MockHttpServletRequestBuilder peticion) throws Exception {
        return mvc.perform(peticion.with(ADMIN).contentType(MediaType.APPLICATION_JSON)).andExpect(status().isOk());
    }

    /** The mail sent to this address (mail goes out @Async), its subject checked and its HTML body returned. */
    private String correo(String para, String asunto) throws Exception {
        // Polls up to 50 times with 100 ms pauses, about five seconds in all, before failing. The
        // first message that lists the address among its recipients is the one returned.
        for (int i = 0; i < 50; i++) {
            for (MimeMessage m : MAIL.getReceivedMessages()) {
                if (Arrays.stream(m.getAllRecipients()).anyMatch(a -> a.toString().equals(para))) {
                    assertThat(m.getSubject()).isEqualTo(asunto);
                    // The body must be multipart with the HTML in its first part; any other
                    // content fails this cast.
                    return ((MimeMultipart) m.getContent()).getBodyPart(0).getContent().toString();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No llegó correo a " + para);
    }

    private static String password(String cuerpo) {
        Matcher matcher = PASSWORD.matcher(cuerpo);
        assertThat(matcher.find()).isTrue();
        // The HTML escapes & as &amp;, so it is turned back before the password is used to sign
        // in.
        return matcher.group(1).replace("&amp;", "&");
    }

    /** The mailed password signs in, and the one before it no longer does. */
    private void entra(String username, String cuerpo) throws Exception {
        mvc.perform(get("/api/usuarios/roles").with(httpBasic(username, password(cuerpo)))).andExpect(status().isOk());
        // The seeded clave-inicial must now be refused with 401, which shows the reset replaced
        // the old password.
        mvc.perform(get("/api/usuarios/roles").with(httpBasic(username, "clave-inicial"))).andExpect(status().isUnauthorized());
    }

    @Test
    void consultaUsuariosRolesYFuncionarios() throws Exception {
        Rol activo = rol("ACTIVO");
        Rol inactivo = rol("INACTIVO");
        Usuario uno = usuario(unico("uno"), activo);
        // dos is saved with no roles at all, yet it must still be listed and found by name.
        Usuario dos = usuario(unico("dos"));
        funcionario(uno);

        llamar(get("/api/usuarios")).andExpect(jsonPath("$[*].username", hasItems(uno.getUsername(), dos.getUsername())));
        llamar(get("/api/usuarios/id/" + uno.getId()))
                .andExpect(jsonPath("$.username").value(uno.getUsername()))
                .andExpect(jsonPath("$.roles[0].nombre").value(activo.getNombre()));
        llamar(get("/api/usuarios/nombre/" + dos.getUsername()))
                .andExpect(jsonPath("$.ok").value(true))
                .andExpect(jsonPath("$.business.id").value(dos.getId()));
        // An unknown username still answers HTTP 200, with ok false and a detail message.
        llamar(get("/api/usuarios/nombre/nadie-" + dos.getUsername()))
                .andExpect(jsonPath("$.ok").value(false))
                .andExpect(jsonPath("$.message.detail").value("El usuario no existe"));
        // The roles list leaves out the INACTIVO role created above.
        llamar(get("/api/usuarios/roles"))
                .andExpect(jsonPath("$[*].nombre", hasItem(activo.getNombre())))
                .andExpect(jsonPath("$[*].nombre", not(hasItem(inactivo.getNombre()))));
        // This JsonPath filter selects the funcionario whose nombreUsuario is uno's username. A
        // filter always yields a list, so each field below is matched with hasItem.
        String filtro = "$.business[?(@.nombreUsuario == '" + uno.getUsername() + "')]";
        llamar(get("/api/usuarios/funcionarios"))
                .andExpect(jsonPath(filtro + ".correoElectronico").value(hasItem(uno.getUsername() + "@example.org")))
                .andExpect(jsonPath(filtro + ".estado").value(hasItem("ACTIVO")))
                .andExpect(jsonPath(filtro + ".roles[*].nombre").value(hasItem(activo.getNombre())));
    }

    @Test
    void creaUnFuncionarioLeEnviaSuContrasenaYRechazaUnNombreRepetido() throws Exception {
        Rol rol = rol("ACTIVO");
        String username = unico("func");
        String body = "{\"usuario\":\"" + username + "\",\"nombreFuncionario\":\"Juan Pérez\",\"correoElectronico\":\""
                + username + "@example.org\",\"numeroDocumento\":\"1061\",\"roles\":[{\"nombre\":\"" + rol.getNombre() + "\"}]}";

        llamar(post("/api/usuarios").content(body))
                .andExpect(jsonPath("$.ok").value(true))
                .andExpect(jsonPath("$.business.username").value(username))
                .andExpect(jsonPath("$.business.roles[0].nombre").value(rol.getNombre()));
        Funcionario funcionario = funcionarioRepository.findByNombreUsuario(username).orElseThrow();
        assertThat(funcionario.getCorreoElectronico()).isEqualTo(username + "@example.org");
        // The creator is taken from the authenticated principal, here the ADMIN mock user.
        assertThat(funcionario.getUsuarioCreacion()).isEqualTo("admin");
        assertThat(funcionario.getUsuarioId()).isEqualTo(usuarioRepository.findByUsername(username).orElseThrow().getId());

        String cuerpo = correo(username + "@example.org", "Registro de usuario funcionario");
        assertThat(cuerpo).contains("Juan Pérez", "Usuario: <span>" + username + "</span>");
        String password = password(cuerpo);
        // The stored password is the encoded form, so it never equals the mailed plain text. The
        // plain text is then checked by signing in with it.
        assertThat(usuarioRepository.findByUsername(username).orElseThrow().getPassword()).isNotEqualTo(password);
        mvc.perform(get("/api/usuarios/roles").with(httpBasic(username, password))).andExpect(status().isOk());

        // Posting the same body again hits the unique-username rule and answers ok false.
        llamar(post("/api/usuarios").content(body))
                .andExpect(jsonPath("$.ok").value(false))
                .andExpect(jsonPath("$.message.detail").value("Ya existe un usuario con ese mismo nombre"));
    }

    @Test
    void inactivaUnUsuario() throws Exception {
        Usuario usuario = usuario(unico("inac"), rol("ACTIVO"));

        // Delete only inactivates: the row stays, with estado INACTIVO, and the old password stops
        // authenticating.
        llamar(delete("/api/usuarios/" + usuario.getId())).andExpect(jsonPath("$.ok").value(true));

        assertThat(usuarioRepository.findById(usuario.getId()).orElseThrow().getEstado()).isEqualTo("INACTIVO");
        mvc.perform(get("/api/usuarios/roles").with(httpBasic(usuario.getUsername(), "clave-inicial")))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void restableceElAccesoDeUnFuncionario() throws Exception {
        Funcionario funcionario = funcionario(usuario(unico("rest"), rol("ACTIVO")));

        llamar(patch("/api/usuarios/restablecer/funcionario/" + funcionario.getNombreUsuario()))
                .andExpect(jsonPath("$.ok").value(true));

        // The reset resends the funcionario registration mail with a new password.
        String cuerpo = correo(funcionario.getCorreoElectronico(), "Registro de usuario funcionario");
        assertThat(cuerpo).contains(funcionario.getNombreFuncionario());
        entra(funcionario.getNombreUsuario(), cuerpo);
    }

    @Test
    void noRestableceUnNombreDesconocidoNiUnProveedorComoFuncionario() throws Exception {
        // An unknown username gives ok false and a detail that names it.
        llamar(patch("/api/usuarios/restablecer/funcionario/nadie-x"))
                .andExpect(jsonPath("$.ok").value(false))
                .andExpect(jsonPath("$.message.detail").value("No se encontró un funcionario con el nombre de usuario nadie-x"));

        // A funcionario whose user holds the PROVEEDOR role is refused by the funcionario reset
        // endpoint.
        Funcionario comoProveedor = funcionario(usuario(unico("prov"), rolProveedor()));
        llamar(patch("/api/usuarios/restablecer/funcionario/" + comoProveedor.getNombreUsuario()))
                .andExpect(jsonPath("$.ok").value(false))
                .andExpect(jsonPath("$.message.detail").value("El usuario " + comoProveedor.getNombreUsuario()
                        + " tiene rol proveedor y no se puede reenviar el correo a través de esta funcionalidad"));
    }

    @Test
    void restableceElAccesoDeUnProveedorPorNit() throws Exception {
        ProveedorEntity proveedor = proveedor();

        llamar(patch("/api/usuarios/restablecer/proveedor/" + proveedor.getNit())).andExpect(jsonPath("$.ok").value(true));

        String cuerpo = correo(proveedor.getCorreoElectronico(), "Registro de usuario proveedor");
        assertThat(cuerpo).contains(proveedor.getRazonSocial(), "Usuario: <span>" + proveedor.getNit() + "</span>");
        entra(proveedor.getNit(), cuerpo);

        // A NIT stored with its hyphen: the provider's username is the NIT without it.
        ProveedorEntity conGuion = proveedor();
        String usuario = conGuion.getNit();
        // Inserts a hyphen before the last digit, for example 800012346 becomes 80001234-6. The
        // user keeps the unhyphenated name, so the reset must strip the hyphen to find it.
        conGuion.setNit(usuario.substring(0, usuario.length() - 1) + "-" + usuario.substring(usuario.length() - 1));
        proveedorRepository.save(conGuion);
        llamar(patch("/api/usuarios/restablecer/proveedor/" + conGuion.getNit())).andExpect(jsonPath("$.ok").value(true));
        // Sign-in is checked with the unhyphenated NIT, the username the user was created with.
        entra(usuario, correo(conGuion.getCorreoElectronico(), "Registro de usuario proveedor"));

        // A leading 1 makes a ten-digit NIT that no proveedor here was given.
        llamar(patch("/api/usuarios/restablecer/proveedor/1" + proveedor.getNit()))
                .andExpect(jsonPath("$.ok").value(false))
                .andExpect(jsonPath("$.message.detail").value("No se encontró un proveedor con el nit 1" + proveedor.getNit()));
    }

    @Test
    void enviaNotificacionesAUnFuncionarioYAUnProveedor() throws Exception {
        Funcionario funcionario = funcionario(usuario(unico("noti"), rol("ACTIVO")));
        ProveedorEntity proveedor = proveedor();

        // The same path variable takes a funcionario username here and a proveedor NIT below.
        llamar(put("/api/usuarios/notificacion/" + funcionario.getNombreUsuario())
                        .content("{\"tipoNotificacion\":\"SEND_NOTIFICATION\",\"mensaje\":\"Reunión el lunes\"}"))
                .andExpect(jsonPath("$.ok").value(true))
                .andExpect(jsonPath("$.message.detail").value("La notificación se envió correctamente."));
        llamar(put("/api/usuarios/notificacion/" + proveedor.getNit())
                        .content("{\"tipoNotificacion\":\"SEND_NOTIFICATION\",\"mensaje\":\"Suba su RUT\"}"))
                .andExpect(jsonPath("$.ok").value(true));

        // Each mail is found by its recipient, so the order in which the two async mails arrive
        // does not matter.
        assertThat(correo(funcionario.getCorreoElectronico(), "Notificacion"))
                .contains(funcionario.getNombreFuncionario(), "Reunión el lunes");
        assertThat(correo(proveedor.getCorreoElectronico(), "Notificacion")).contains(proveedor.getRazonSocial(), "Suba su RUT");
    }
}
