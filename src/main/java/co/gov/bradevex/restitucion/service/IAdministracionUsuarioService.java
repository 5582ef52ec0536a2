package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioResponseDTO;

/**
 * Proporciona operaciones para la administración de usuarios en el sistema de restitución.
 * Esto incluye el restablecimiento de acceso y el envío de notificaciones a usuarios proveedores
 * y funcionarios.
 */
public interface IAdministracionUsuarioService {

    /**
     * Restablece el acceso para un proveedor identificado por su nombre de usuario.
     * 
     * @param username el nombre de usuario del proveedor para el cual restablecer el acceso.
     * @return una respuesta con los datos actualizados del usuario.
     * @throws RestitucionException si ocurre un error durante el proceso de restablecimiento.
     */
    RespuestaServicioDTO<UsuarioResponseDTO> restablecerAccesoProveedor(String username) throws RestitucionException;

    /**
     * Restablece el acceso para un funcionario identificado por su nombre de usuario.
     * 
     * @param username el nombre de usuario del funcionario para el cual restablecer el acceso.
     * @return una respuesta con los datos actualizados del usuario.
     * @throws RestitucionException si ocurre un error durante el proceso de restablecimiento.
     */
    RespuestaServicioDTO<UsuarioResponseDTO> restablecerAccesoFuncionario(String username) throws RestitucionException;

    /**
     * Envía una notificación a un proveedor.
     * 
     * @param username el nombre de usuario del proveedor que recibirá la notificación.
     * @param mensaje  el contenido de la notificación.
     * @throws RestitucionException si ocurre un error al enviar la notificación.
     */
    void enviarNotificacionProveedor(String username, String mensaje) throws RestitucionException;

    /**
     * Envía una notificación a un funcionario.
     * 
     * @param username el nombre de usuario del funcionario que recibirá la notificación.
     * @param mensaje  el contenido de la notificación.
     * @throws RestitucionException si ocurre un error al enviar la notificación.
     */
    void enviarNotificacionFuncionario(String username, String mensaje) throws RestitucionException;
}
