package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.MailDTO;
import co.gov.bradevex.restitucion.models.enums.TemplateMailEnum;

/**
 * Service for email
 *
 */
public interface IEmailService {

	/**
	 * Send a mail
	 * 
	 * @param mail     the mail command object
	 * @param template the template command object
	 * @throws Exception
	 */
	void sendMail(MailDTO mail, TemplateMailEnum template) throws Exception;
}
