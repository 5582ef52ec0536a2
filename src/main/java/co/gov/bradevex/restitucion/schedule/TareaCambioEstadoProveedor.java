/*
 * Runs the provider status change for complete documents once a day. Spring's scheduler calls the
 * cron method, which logs the start, hands all work to IProveedorService.procesarProveedores under
 * a fixed system user name, and logs the end.
 */
package co.gov.bradevex.restitucion.schedule;

import co.gov.bradevex.restitucion.service.IProveedorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Tarea programada que procesa el cambio de estado de los proveedores por
 * documentos completos a las 9:00 pm de todos los dias
 */
@Component
@EnableScheduling
public class TareaCambioEstadoProveedor {

	private static final Logger logger = LoggerFactory.getLogger(TareaCambioEstadoProveedor.class);

	private static final String USUARIO = "CRON_SISTEMA";

	private IProveedorService proveedorService;

	public TareaCambioEstadoProveedor(IProveedorService proveedorService) {
		this.proveedorService = proveedorService;
	}

	/**
	 * Cron fields are second, minute, hour, day, month and weekday, so this fires at 21:00:00
	 * every day in the server's default time zone.
	 */
	@Scheduled(cron = "0 0 21 * * ?")
	public void scheduleTaskUsingCronExpression() {
		logger.info(USUARIO + ": Se inicia procesamiento de proveedores para cambio de estado" 
				+ " por documentos completos");
		// If processing throws, the finish message below is never logged.
		proveedorService.procesarProveedores(USUARIO);
		logger.info(USUARIO + ": Se finaliza procesamiento de proveedores para cambio de estado" 
				+ " por documentos completos");
	}
}
