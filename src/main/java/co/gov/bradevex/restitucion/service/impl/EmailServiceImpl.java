/*
 * Renders a Thymeleaf template from the "email/" folder using the mail's model map and wraps the
 * HTML in a UTF-8 multipart/mixed MIME message. The message is sent through JavaMailSender on an
 * async thread. Recipients, subject, optional copy and optional attachments come from MailDTO. The
 * sender and server name come from configuration.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.models.dto.MailDTO;
import co.gov.bradevex.restitucion.models.enums.TemplateMailEnum;
import co.gov.bradevex.restitucion.service.IEmailService;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.util.ByteArrayDataSource;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;

@Service
public class EmailServiceImpl implements IEmailService {

	/**
	 * Shared monitor that makes template rendering one-at-a-time across the async threads that
	 * call sendMail.
	 */
	private final Object[] lock = new Object[]{};
	private static final Logger log = LoggerFactory.getLogger(EmailServiceImpl.class);
	private JavaMailSender emailSender;
	private TemplateEngine templateEngine;
	@Value("${restitucion.mail.from}")
	private String from;
	@Value("${pnis.server.correo.name}")
	private String serverName;

	/**
	 *
	 * @param templateEngine the {@link TemplateEngine}.
	 */
	public EmailServiceImpl(JavaMailSender emailSender, TemplateEngine templateEngine) {
		this.emailSender = emailSender;
		this.templateEngine = templateEngine;

	}

	/**
	 * Envio de correo
	 *
	 * @param mail
	 * @throws Exception
	 */
	@Override
	@Async
	public void sendMail(MailDTO mail, TemplateMailEnum template) throws Exception {
		log.info("Se enviará correo");
		// Writes into the caller's model map, replacing any existing "servidor" entry, before
		// rendering.
		mail.getModel().put("servidor", this.serverName);
		// Rendering runs outside the try, so template errors reach the caller unwrapped.
		String contentMail = buildGenericMessage(mail, template);
		try {
			MimeMessage mimeMessage = emailSender.createMimeMessage();
			MimeMessageHelper messageHelper = new MimeMessageHelper(mimeMessage, MimeMessageHelper.MULTIPART_MODE_MIXED, StandardCharsets.UTF_8.name());
			messageHelper.setFrom(from);
			messageHelper.setTo(mail.getPara());
			messageHelper.setSubject(mail.getAsunto());
			if (!ObjectUtils.isEmpty(mail.getCopia())) {
				messageHelper.setCc(mail.getCopia());
			}
			// Two independent attachment sources share one attachment name. If both are set, the
			// message carries two attachments.
			if(!ObjectUtils.isEmpty(mail.getArchivoAdjuntoBytes())) {
				ByteArrayDataSource adjunto = new ByteArrayDataSource(mail.getArchivoAdjuntoBytes(), mail.getMimeType());
				messageHelper.addAttachment(mail.getNombreArchivoAdjunto(), adjunto);
			}
			if (mail.existeAdjunto()) {
				messageHelper.addAttachment(mail.getNombreArchivoAdjunto(), mail.getArchivoAdjunto());
			}

			// true marks the body as HTML.
			messageHelper.setText(contentMail, true);
			emailSender.send(mimeMessage);
			log.info("Mensaje Enviado Correctamente");
		} catch (MessagingException e) {
			log.error(e.getMessage(), e);
			// Since the method is @Async with a void return, these rethrown exceptions do not come
			// back to the code that called sendMail.
			throw new MessagingException("Error al enviar el correo ", e);
		} catch(Exception  e) {
			log.error(e.getMessage(), e);
			throw new Exception("Error genérico al enviar el correo ", e);
		}
	}

	/**
	 *
	 * @param mail the {@link MailDTO}
	 */
	private String buildGenericMessage(MailDTO mail, TemplateMailEnum template) {
		 synchronized (lock) {
			final Context context = new Context();
			context.setVariables(mail.getModel());
			return templateEngine.process("email/" + template.getName(), context);
		}
	}

}
