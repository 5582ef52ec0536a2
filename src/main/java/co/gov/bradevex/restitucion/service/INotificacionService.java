package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.entities.Funcionario;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;

/**
 * Interfaz para enviar notificaciones en el sistema de restitución. Esta interfaz
 * proporciona métodos para enviar notificaciones tanto a proveedores como a funcionarios.
 * 
 */
public interface INotificacionService {

	/**
	 * Envía una notificación a un proveedor.
	 *
	 * @param proveedor {@link ProveedorEntity} proveedor a notificar.
	 * @param mensaje {@link String} mensaje a notificar.
	 * @throws RestitucionException si ocurre un error al enviar la notificación.
	 */
	public void sendNotificationProveedor(ProveedorEntity proveedor, String mensaje) throws RestitucionException;

	/**
	 * Envía una notificación a un funcionario.
	 *
	 * @param funcionario {@link Funcionario} funcionario a notificar.
	 * @param mensaje {@link String} mensaje a notificar.
	 * @throws RestitucionException si ocurre un error al enviar la notificación.
	 */
	public void sendNotificationFuncionario(Funcionario funcionario, String mensaje) throws RestitucionException;
}
