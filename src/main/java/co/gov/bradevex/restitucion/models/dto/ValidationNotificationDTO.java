/*
 * Mutable holder pairing a provider id with an EstadoProveedorEnum status; it has no validation
 * annotations, so either field may stay null.
 */
package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;

public class ValidationNotificationDTO {
	private Long providerId;
	private EstadoProveedorEnum status;

	public Long getProviderId() {
		return providerId;
	}

	public EstadoProveedorEnum getStatus() {
		return status;
	}

	public void setProviderId(final Long providerId) {
		this.providerId = providerId;
	}

	public void setStatus(final EstadoProveedorEnum status) {
		this.status = status;
	}
}
