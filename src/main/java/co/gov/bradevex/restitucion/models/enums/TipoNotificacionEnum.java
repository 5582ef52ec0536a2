/*
 * Kinds of notification that can be sent: a password reset or a general notification.
 */
package co.gov.bradevex.restitucion.models.enums;

public enum TipoNotificacionEnum {
    RESET_PASSWORD,
    SEND_NOTIFICATION
}
