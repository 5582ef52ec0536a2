/*
 * After each run of the titular job, reports the outcome to the user named by the USUARIO job
 * parameter. On success it builds an XLSX sheet from the shared results list, stores it through
 * the upload service, marks the ArchivoTitular record whose id is the ARCHIVO parameter as
 * PROCESADO with the output name and path, and mails the file. On an unsuccessful run, or an
 * IOException while building or storing the sheet, it marks the record RECHAZADO and sends a
 * failure mail instead. Mails go out on new threads that only log their errors, so afterJob does
 * not wait for delivery.
 */
package co.gov.bradevex.restitucion.batch.job.listener;

import co.gov.bradevex.restitucion.models.dto.MailDTO;
import co.gov.bradevex.restitucion.models.dto.ResultadoDetalleItemTitularDTO;
import co.gov.bradevex.restitucion.models.entities.ArchivoTitular;
import co.gov.bradevex.restitucion.models.entities.Funcionario;
import co.gov.bradevex.restitucion.models.enums.EstadoArchivoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoRegistroEnum;
import co.gov.bradevex.restitucion.models.enums.TemplateMailEnum;
import co.gov.bradevex.restitucion.models.enums.TipoArchivoEnum;
import co.gov.bradevex.restitucion.models.enums.TitularErrorEnum;
import co.gov.bradevex.restitucion.repository.ArchivoTitularRepository;
import co.gov.bradevex.restitucion.repository.FuncionarioRepository;
import co.gov.bradevex.restitucion.service.IEmailService;
import co.gov.bradevex.restitucion.service.IUploadFileService;
import co.gov.bradevex.restitucion.util.InMemoryMultipartFile;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobExecutionListener;
import org.springframework.batch.core.JobParameters;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

public class IntegrarTitularJobListener implements JobExecutionListener {
	private final static Logger log = LoggerFactory.getLogger(IntegrarTitularJobListener.class);
	/**
	 * The subject lines come from properties and are filled when Spring injects this instance,
	 * which happens because the job configuration returns it from a bean method.
	 */
	@Value("${asunto.correo.titulares}")
	private String asuntoCorreoTitulares;

	@Value("${asunto.correo.titulares.fallido}")
	private String asuntoCorreoTitularesFallido;

	private final FuncionarioRepository funcionarioRepository;
	private final IEmailService emailService;
	private final ArchivoTitularRepository archivoTitularRepository;
	/**
	 * The same list instance the step's writer receives; this class only iterates it.
	 */
	private final ArrayList<ResultadoDetalleItemTitularDTO> resultados;
	private final IUploadFileService uploadService;

	/**
	 * Record id from the ARCHIVO parameter of the latest afterJob call; armarCorreo reads it on
	 * its error path, so afterJob must set it first.
	 */
	private Long detalleArchivoTitular;

	/**
	 * Constructor de clase
	 * 
	 * @param funcionarioRepository
	 * @param emailService
	 */
	public IntegrarTitularJobListener(final FuncionarioRepository funcionarioRepository, final IEmailService emailService,
			final ArchivoTitularRepository archivoTitularRepository, final ArrayList<ResultadoDetalleItemTitularDTO> resultados,
			final IUploadFileService uploadService) {
		super();
		this.funcionarioRepository = funcionarioRepository;
		this.emailService = emailService;
		this.archivoTitularRepository = archivoTitularRepository;
		this.resultados = resultados;
		this.uploadService = uploadService;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.springframework.batch.core.JobExecutionListener#afterJob(org.springframework
	 * .batch.core.JobExecution)
	 */
	@Override
	public void afterJob(JobExecution jobExecution) {
		JobParameters jobParameters = jobExecution.getJobParameters();
		detalleArchivoTitular = jobParameters.getLong("ARCHIVO");
		// isUnsuccessful is true for FAILED, ABANDONED and UNKNOWN. Every other status, STOPPED
		// included, takes the report branch.
		if (jobExecution.getStatus().isUnsuccessful()) {
			// Gathers the messages of every failure exception into a single log entry. The failure
			// mail does not include them.
			List<Throwable> exceptions = jobExecution.getAllFailureExceptions();
			StringBuilder errorMessage = new StringBuilder("El procesamiento del job ha fallado debido a los siguientes errores:\n");
			for (Throwable exception : exceptions) {
				errorMessage.append("- ").append(exception.getMessage()).append("\n");
			}
			String usuario = jobParameters.getString("USUARIO");
			armarCorreoFallido(usuario, detalleArchivoTitular);
			log.error(errorMessage.toString());
		} else {
			generarArchivoExcel(resultados, jobParameters.getString("RUTA_ARCHIVO"), jobParameters.getString("USUARIO"),
					detalleArchivoTitular);
		}
	}

	private void armarCorreoFallido(String usuario, Long archivoTitular) {
		Optional<Funcionario> funcionario = funcionarioRepository.findCorreoByUsername(usuario);
		// A user with no record falls back to a fixed notification address here and to the name
		// Usuario Sistema below.
		String correo = funcionario.isPresent() ? funcionario.get().getCorreoElectronico() : "notificaciones@correo.example";
		Map<String, Object> parametrosCorreoModelo = new HashMap<>();
		parametrosCorreoModelo.put("tipoExtractoNombre", "resultado de procesamiento de archivo titulares");
		parametrosCorreoModelo.put("fecha", LocalDate.now().toString());
		parametrosCorreoModelo.put("usuarioNombre", funcionario.isPresent() ? funcionario.get().getNombreFuncionario() : "Usuario Sistema");
		// The record is set to RECHAZADO before the mail thread starts, so the state change does
		// not depend on delivery.
		archivoTitularRepository.actualizarEstado(archivoTitular, EstadoArchivoEnum.RECHAZADO);
		// A plain new thread for each mail, so afterJob returns without waiting. Send errors are
		// caught and logged inside generarCorreoFallido.
		new Thread(() -> this.generarCorreoFallido(correo, TemplateMailEnum.PANTILLA_JOB_TITULARES_FALLO, parametrosCorreoModelo)).start();
	}

	private void generarArchivoExcel(List<ResultadoDetalleItemTitularDTO> resultados, String ruta, String usuario, Long detalleArchivo) {
		// Drops the first two underscore-separated parts of the input path to get the name. For
		// example, x_y_datos_enero.xlsx splits into four parts and gives datos_enero.xlsx. A path
		// with exactly two parts gives an empty name. One with no underscore makes copyOfRange
		// throw, because start 2 exceeds length 1.
		String[] partes = ruta.split("_");
		String[] subPartes = Arrays.copyOfRange(partes, 2, partes.length);
		String nombre = String.join("_", subPartes);

		// Try-with-resources closes the workbook and the buffer; the whole file is built in memory
		// before it is stored.
		try (Workbook workbook = new XSSFWorkbook(); ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
			Sheet sheet = workbook.createSheet("Titulares Procesados");

			// Estilos para encabezados
			CellStyle headerStyle = workbook.createCellStyle();
			Font headerFont = workbook.createFont();
			headerFont.setBold(true);
			headerStyle.setFont(headerFont);

			// Crear encabezados
			Row headerRow = sheet.createRow(0);
			// There are 17 headers. The row code below fills cells 0 to 16 in the same order, and
			// autosizing uses this array's length, so headers and data columns must change
			// together.
			String[] header = { "CUB", "DEPARTAMENTO", "MUNICIPIO", "VEREDA", "NOMBRE", "DOCUMENTO", "TIPO DE LÍNEA", "LÍNEA", "RESTRICCIÓN",
					"Confirmación de Línea", "ALISTAMIENTO AL PP EMITIDO(MO)", "DEUDA_2 - AySA", "DEUDA_4- PPCC", "DEUDA_5- PPCL",
					"SALDO Plan Inversión", "Estado Registro", "Errores" };

			for (int i = 0; i < header.length; i++) {
				Cell cell = headerRow.createCell(i);
				cell.setCellValue(header[i]);
				cell.setCellStyle(headerStyle);
			}

			CellStyle aprobadoStyle = workbook.createCellStyle();
			// The green fill marks INTEGRADO states in column 15.
			aprobadoStyle.setFillForegroundColor(new XSSFColor(new Color(144, 238, 144), null));
			aprobadoStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

			CellStyle noAprobadoStyle = workbook.createCellStyle();
			// The red fill marks every other state.
			noAprobadoStyle.setFillForegroundColor(new XSSFColor(new Color(255, 99, 71), null));
			noAprobadoStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

			// Row 0 holds the headers, so data starts at row 1 and follows the list's order.
			int rowNum = 1;

			for (ResultadoDetalleItemTitularDTO r : resultados) {
				Row row = sheet.createRow(rowNum++);

				row.createCell(0).setCellValue(r.getDetalleArchivoTitular().getCub());
	            row.createCell(1).setCellValue(r.getDetalleArchivoTitular().getDepartamento());
	            row.createCell(2).setCellValue(r.getDetalleArchivoTitular().getMunicipio());
	            row.createCell(3).setCellValue(r.getDetalleArchivoTitular().getVereda());
	            row.createCell(4).setCellValue(r.getDetalleArchivoTitular().getName());
	            row.createCell(5).setCellValue(r.getDetalleArchivoTitular().getDocumento());
	            row.createCell(6).setCellValue(r.getDetalleArchivoTitular().getTipoPlan());
	            row.createCell(7).setCellValue(r.getDetalleArchivoTitular().getLineaPlanTipo());
	            row.createCell(8).setCellValue(r.getDetalleArchivoTitular().getRestriccion());
	            row.createCell(9).setCellValue(r.getDetalleArchivoTitular().getConfirmacionLinea());
	            row.createCell(10).setCellValue(r.getDetalleArchivoTitular().getAlistamientoAlPpEmitido());
	            row.createCell(11).setCellValue(r.getDetalleArchivoTitular().getDeudaAySa());
	            row.createCell(12).setCellValue(r.getDetalleArchivoTitular().getDeudaPpCc());
	            row.createCell(13).setCellValue(r.getDetalleArchivoTitular().getDeudaPpCl());
	            row.createCell(14).setCellValue(r.getDetalleArchivoTitular().getSaldoPlanInversion());

				Cell estadoCell = row.createCell(15);
				// Both branches write the state name and differ only in fill. getEstado() must not
				// be null, since name() is called on it.
				if (EstadoRegistroEnum.INTEGRADO.equals(r.getDetalleArchivoTitular().getEstado())) {
					estadoCell.setCellValue(r.getDetalleArchivoTitular().getEstado().name());
					estadoCell.setCellStyle(aprobadoStyle);
				} else {
					estadoCell.setCellValue(r.getDetalleArchivoTitular().getEstado().name());
					estadoCell.setCellStyle(noAprobadoStyle);
				}

				// An empty code list prints SIN ERRORES. Otherwise each code's detail text is
				// appended followed by the platform line separator, so two codes give two lines,
				// each ending in a separator.
				StringBuilder errores = r.getDetalleArchivoTitular().getListaErroresCodigos().isEmpty() ? new StringBuilder("SIN ERRORES")
						: new StringBuilder();
				for (Long e : r.getDetalleArchivoTitular().getListaErroresCodigos()) {
					// Maps the numeric code to its TitularErrorEnum entry to get the message text.
					String error = TitularErrorEnum.obtenerEnumXCodigo(e).getDetalleError();
					errores.append(String.format("%s%n", error));
				}
				row.createCell(16).setCellValue(errores.toString());
			}

			// Auto-size columnas
			for (int i = 0; i < header.length; i++) {
				// Runs after all rows are written, since autosizing measures only cells that
				// already exist.
				sheet.autoSizeColumn(i);
			}

			workbook.write(outputStream);

			// The finished bytes are wrapped as a multipart upload so the upload service's copiar
			// can store the report.
			ByteArrayInputStream bis = new ByteArrayInputStream(outputStream.toByteArray());

			// The original file name is ARCHIVO_SALIDA_ plus the name derived above, with the
			// Excel MIME type.
			MultipartFile multipartFile = new InMemoryMultipartFile("file", "ARCHIVO_SALIDA_" + nombre, TipoArchivoEnum.EXCEL.getMime(), bis);

			// copiar returns the stored name, which is saved as the output path and resolved again
			// by armarCorreo.
			String archivo = uploadService.copiar(multipartFile, "uploads/titulares/crear/resultados");

			// orElseThrow raises NoSuchElementException if no record has this id. That is not an
			// IOException, so the catch below does not handle it and no mail is sent.
			ArchivoTitular detalle = archivoTitularRepository.findById(detalleArchivo).orElseThrow();
			detalle.setEstado(EstadoArchivoEnum.PROCESADO);
			detalle.setNombreArchivoSalida(multipartFile.getOriginalFilename());
			detalle.setRutaSalida(archivo);
			archivoTitularRepository.save(detalle);
			// The result mail is prepared only after the record is saved as PROCESADO.
			this.armarCorreo(archivo, usuario);
		} catch (IOException e) {
			// An IOException while building or storing the file switches to the failure path,
			// which marks the record RECHAZADO.
			armarCorreoFallido(usuario, detalleArchivo);
			log.error("ocurrio un error generando del archivo de salida titulares IntegrarTitularJobListener", e);
		}

	}

	private void armarCorreo(String archivo, String usuario) {
		try {
			Resource resource = uploadService.cargar(archivo, "uploads/titulares/crear/resultados");
			// Loads the stored report back and turns its URI into a File for the attachment.
			// File(URI) accepts only file: URIs, so the upload location must be on the file
			// system.
			File file = new File(resource.getURI());
			Optional<Funcionario> funcionario = funcionarioRepository.findCorreoByUsername(usuario);
			String correo = funcionario.isPresent() ? funcionario.get().getCorreoElectronico() : "notificaciones@correo.example";
			Map<String, Object> parametrosCorreoModelo = new HashMap<>();
			parametrosCorreoModelo.put("usuarioNombre", funcionario.isPresent() ? funcionario.get().getNombreFuncionario() : "Usuario Sistema");
			parametrosCorreoModelo.put("tipoExtractoNombre", "resultado de procesamiento de archivo titulares");
			parametrosCorreoModelo.put("fecha", LocalDate.now().toString());
			// Applies the same two-part trim as the input name, this time to the stored name, to
			// get the attachment name.
			String[] partes = archivo.split("_");
			String[] subPartes = Arrays.copyOfRange(partes, 2, partes.length);
			String nombreExtracto = String.join("_", subPartes);
			new Thread(() -> this.generarCorreo(parametrosCorreoModelo, correo, file, nombreExtracto, TipoArchivoEnum.EXCEL.getMime(),
					TemplateMailEnum.PANTILLA_RESULTADOS_TITULARES)).start();
		} catch (IOException e) {
			// Uses the id that afterJob kept in the field, since this method takes no record id.
			armarCorreoFallido(usuario, detalleArchivoTitular);
			log.error("ocurrio un error cargando el archivo de salida titulares IntegrarTitularJobListener", e);
		}
	}

	private void generarCorreo(Map<String, Object> parametrosCorreoModelo, String correo, File file, String nombreExtracto, String mime,
			TemplateMailEnum pantillaResultadosTitulares) {
		String[] copia = null;
		// The recipient string may hold several addresses separated by commas, and copia is passed
		// as null. The report is attached under nombreExtracto with the success subject.
		MailDTO mail = new MailDTO(correo.trim().split(","), copia, asuntoCorreoTitulares, nombreExtracto, file, parametrosCorreoModelo);
		try {
			// Any exception is caught and logged, so a failed mail leaves the record as PROCESADO.
			emailService.sendMail(mail, pantillaResultadosTitulares);
		} catch (Exception e) {
			log.error("ocurrio un error enviando el correo de salida de titulares IntegrarTitularJobListener", e);
		}
	}

	private void generarCorreoFallido(String correo, TemplateMailEnum pantillaTitularesFallido, Map<String, Object> parametrosCorreoModelo) {
		String[] copia = null;
		// Failure mails pass no attachment name or file and use the failure subject.
		MailDTO mail = new MailDTO(correo.trim().split(","), copia, asuntoCorreoTitularesFallido, null, null, parametrosCorreoModelo);
		try {
			// Errors are only logged; the record stays RECHAZADO.
			emailService.sendMail(mail, pantillaTitularesFallido);
		} catch (Exception e) {
			log.error("ocurrio un error enviando el correo de fallo de proceso de archivo titulares IntegrarTitularJobListener", e);
		}
	}

}
