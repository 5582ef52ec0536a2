package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.dto.NotificacionDTO;
import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioFuncionarioResponseDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioResponseDTO;
import co.gov.bradevex.restitucion.service.impl.AdministracionUsuarioServiceImpl;
import co.gov.bradevex.restitucion.service.task.AdministracionUsuarioServiceTask;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin(origins = "*")
@RequestMapping("/api/usuarios")
@Validated
public class AdministracionUsuarioController {

    private final AdministracionUsuarioServiceImpl administracionUsuarioService;
    private final AdministracionUsuarioServiceTask administracionUsuarioServiceTask;

    /**
     * Consultar todos los usuarios
     * 
     * @return lista de usuarios
     */
    @GetMapping
    public ResponseEntity<List<UsuarioResponseDTO>> consultarTodos() {
        return ResponseEntity.ok(this.administracionUsuarioService.consultarUsuarios());
    }

    /**
     * Consultar usuario por id
     * 
     * @param id
     * @return el usuario
     */
    @GetMapping(value = "/id/{id}")
    public ResponseEntity<UsuarioResponseDTO> consultarPorId(@PathVariable Long id) {
        return ResponseEntity.ok(this.administracionUsuarioService.consultarPorId(id));
    }

    /**
     * Consultar usuario por nombre de usuario (username)
     * 
     * @param nombre
     * @return el usuario
     */
    @GetMapping(value = "/nombre/{nombre}")
    public ResponseEntity<RespuestaServicioDTO<UsuarioResponseDTO>> consultarPorUsuario(
            @PathVariable String nombre) {
        return ResponseEntity.ok(this.administracionUsuarioService.consultarPorUsuario(nombre));
    }

    /**
     * Crear usuario
     * 
     * @param usuario
     * @return el usuario
     */
    @PostMapping
    public ResponseEntity<RespuestaServicioDTO<UsuarioResponseDTO>> crearUsuario(@RequestBody @Valid UsuarioDTO usuario) {
        return ResponseEntity.ok(this.administracionUsuarioService.crearUsuario(usuario));
    }

    /**
     * Inactivar usuario por id
     * 
     * @param id id del usuario a inactivar
     * @return resultado de inactivar usuario
     */
    @DeleteMapping(value = "/{id}")
    public ResponseEntity<RespuestaServicioDTO<UsuarioResponseDTO>> inactivarUsuario(@PathVariable Long id) {
        return ResponseEntity.ok(this.administracionUsuarioService.inactivarUsuario(id));
    }

    /**
     * Consultar roles parametrizadas
     * 
     * @return lista de roles
     */
    @GetMapping(value = "/roles")
    public ResponseEntity<List<ParametricaDTO>> consultarRoles() {
        return ResponseEntity.ok(this.administracionUsuarioService.consultarRoles());
    }

    /**
     * Restablecer acceso de un usuario proveedor
     *
     * @param nit
     * @return respuesta satisfactoria o fallida
     */
    @PatchMapping(value = "/restablecer/proveedor/{nit}")
    public ResponseEntity<RespuestaServicioDTO> restablecerAccesoProveedor(@PathVariable String nit) {
        return ResponseEntity.ok(this.administracionUsuarioService.restablecerAccesoProveedor(nit));
    }

    /**
     * Restablecer acceso de un usuario funcionario
     *
     * @param nombreUsuario
     * @return respuesta satisfactoria o fallida
     */
    @PatchMapping(value = "/restablecer/funcionario/{nombreUsuario}")
    public ResponseEntity<RespuestaServicioDTO> restablecerAccesoFuncionario(@PathVariable String nombreUsuario) {
        return ResponseEntity.ok(this.administracionUsuarioService.restablecerAccesoFuncionario(nombreUsuario));
    }

    /**
     * Consultar todos los usuarios del tipo funcionario
     * 
     * @return lista de funcionarios
     */
    @GetMapping("/funcionarios")
    public ResponseEntity<RespuestaServicioDTO<List<UsuarioFuncionarioResponseDTO>>> consultarFuncionarios() {
        return ResponseEntity.ok(this.administracionUsuarioService.consultarFuncionarios());
    }

    /**
     * Enviar notificacion a usuario.
     *
     * @param usuario
     * @param notificacion
     * @return respuesta del envío de la notificación
     */
    @PutMapping(value = "/notificacion/{usuario}")
    public ResponseEntity<RespuestaServicioDTO<UsuarioResponseDTO>> enviarNotificacion(@PathVariable String usuario,
            @RequestBody NotificacionDTO notificacion) {
        return this.administracionUsuarioServiceTask.sendNotification(usuario, notificacion);
    }

    public AdministracionUsuarioController(final AdministracionUsuarioServiceImpl administracionUsuarioService,
            final AdministracionUsuarioServiceTask administracionUsuarioServiceTask) {
        this.administracionUsuarioService = administracionUsuarioService;
        this.administracionUsuarioServiceTask = administracionUsuarioServiceTask;
    }
}
