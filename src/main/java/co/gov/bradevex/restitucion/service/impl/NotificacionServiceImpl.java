/*
 * Sends notification emails to providers or funcionarios using the PLANTILLA_NOTIFICACION
 * template. The model carries the recipient's name, today's date formatted as dd/MM/yyyy, and the
 * message. The subject comes from configuration. Each public method catches and logs any
 * exception, so a failed notification never reaches its caller.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.MailDTO;
import co.gov.bradevex.restitucion.models.entities.Funcionario;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.enums.TemplateMailEnum;
import co.gov.bradevex.restitucion.service.IEmailService;
import co.gov.bradevex.restitucion.service.INotificacionService;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class NotificacionServiceImpl implements INotificacionService {

    private static final Logger log = LoggerFactory.getLogger(NotificacionServiceImpl.class);

    @Value("${notificacion.correo.asunto}")
    private String asuntoCorreoNotificacion;

    private final IEmailService emailService;

    public NotificacionServiceImpl(final IEmailService emailService){
        this.emailService = emailService;

    }

    /**
     * Enviar correo de notificación para proveedor
     * @param proveedorEntity
     * @param mensaje
     * @throws RestitucionException
     */
    @Override
    public void sendNotificationProveedor(ProveedorEntity proveedorEntity, String mensaje) throws RestitucionException {
        // Obtener la fecha actual
        LocalDate fechaActual = LocalDate.now();

        // Formatear la fecha como cadena en formato de fecha
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // Date is rendered as day/month/year, for example 05/03 followed by the four-digit year.
        String fechaFormateada = fechaActual.format(formato);
        Map<String,Object> mapa = new HashMap<>();
        // Providers are greeted by their razón social, while funcionarios use nombreFuncionario.
        mapa.put("nombreUsuario",proveedorEntity.getRazonSocial());
        mapa.put("fecha",fechaFormateada);
        mapa.put("mensaje",mensaje);
        // Catches failures raised before the async send starts, such as a null email address
        // failing in trim.
        try {
            generarCorreo(mapa, proveedorEntity.getCorreoElectronico(), TemplateMailEnum.PLANTILLA_NOTIFICACION, asuntoCorreoNotificacion);
        } catch (Exception e) {
            log.error("Ocurrio un error eviando el correo de notificación para proveedor",e);
        }
    }

    /**
     * Enviar correo de notificación para funcionario
     * @param funcionario
     * @param mensaje
     * @throws RestitucionException
     */
    @Override
    public void sendNotificationFuncionario(Funcionario funcionario, String mensaje) throws RestitucionException {
        // Obtener la fecha actual
        LocalDate fechaActual = LocalDate.now();

        // Formatear la fecha como cadena en formato de fecha
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String fechaFormateada = fechaActual.format(formato);
        Map<String,Object> mapa = new HashMap<>();
        mapa.put("nombreUsuario",funcionario.getNombreFuncionario());
        mapa.put("fecha",fechaFormateada);
        mapa.put("mensaje",mensaje);
        try {
            generarCorreo(mapa, funcionario.getCorreoElectronico(), TemplateMailEnum.PLANTILLA_NOTIFICACION, asuntoCorreoNotificacion);
        } catch (Exception e) {
            log.error("Ocurrio un error eviando el correo de notificación para funcionario",e);
        }
    }

    private void generarCorreo(Map<String,Object> parametrosCorreoModelo, String usuarioCorreo, TemplateMailEnum template, String asunto) throws Exception{
        String[] copia = null;
        // The address string is trimmed, then split on commas, so "a,b" yields two recipients. The
        // split addresses, a null copy array, the subject and the model go into MailDTO, with its
        // other arguments null.
        MailDTO mail = new MailDTO(usuarioCorreo.trim().split(","), copia, asunto, null,null, parametrosCorreoModelo, null, null);
        this.emailService.sendMail(mail, template);
    }

}
