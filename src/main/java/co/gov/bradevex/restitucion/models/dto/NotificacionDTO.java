/*
 * Carries a notification's type and its text message, and can be serialized.
 */
package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.enums.TipoNotificacionEnum;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

public class NotificacionDTO implements Serializable {

	private static final long serialVersionUID = 1L;



	@NotNull
	@Getter
	@Setter
	private TipoNotificacionEnum tipoNotificacion;

	@Getter
	@Setter
	private String mensaje;
	
	

}
