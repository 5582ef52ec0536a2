/*
 * Records and reports the validation of suppliers (proveedores), one Validacion per supplier, each
 * owned by the authenticated user who created it. registrarValidacion is the core step: it updates
 * document-level validations or closes the validation with a final verdict, and it writes a
 * HistorialAccion entry for every change. addDocuments stores uploaded files first and then goes
 * through registrarValidacion. The read methods page validations or rebuild a supplier's history,
 * and they share eliminarValidacionesProveedorRepetidas to keep only the newest entry per document
 * type. getValidacionesExcel turns the same history into one spreadsheet row per remaining entry.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.dto.HistorialAccionDTO;
import co.gov.bradevex.restitucion.models.dto.HistorialConProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDocumentosDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorResponseDTO;
import co.gov.bradevex.restitucion.models.dto.TipoProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionDTO;
import co.gov.bradevex.restitucion.models.entities.Documento;
import co.gov.bradevex.restitucion.models.entities.HistorialAccion;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.Validacion;
import co.gov.bradevex.restitucion.models.enums.AccionEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoValidacionEnum;
import co.gov.bradevex.restitucion.repository.DocumentoRepository;
import co.gov.bradevex.restitucion.repository.HistorialAccionRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoDocumentoRepository;
import co.gov.bradevex.restitucion.repository.TipoDocumentoValidadorRepository;
import co.gov.bradevex.restitucion.repository.ValidacionRepository;
import co.gov.bradevex.restitucion.repository.security.UsuarioRepository;
import co.gov.bradevex.restitucion.service.IProveedorService;
import co.gov.bradevex.restitucion.service.IValidacionService;
import co.gov.bradevex.restitucion.service.IValidationAddDocumentHelperService;
import co.gov.bradevex.restitucion.specification.ValidacionSpecification;
import co.gov.bradevex.restitucion.util.ConvertDateUtcUtil;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.modelmapper.ModelMapper;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ValidacionServiceImpl implements IValidacionService {

	/**
	 * Error keys are passed to RestitucionException as its message; callers resolve them, and no
	 * text is built here.
	 */
	private static final String ERROR_VALIDACION_GENERAR_REPORTE_CONVOCATORIAS_VACIAS = "error.validacion.generar.reporte.convocatorias.vacias";
	/**
	 * These five document types are treated as fixed supplier documents: they select the active
	 * documents in the history views, and their history entries are never deduplicated.
	 */
	private static final String RNMC = "RNMC";
	private static final String CAJ = "CAJ";
	private static final String CAF = "CAF";
	private static final String CAD = "CAD";
	private static final String SARLAFT = "SARLAFT";
	private static final String ERROR_REGISTRAR_RECHAZO_PROVEEDOR_YA_EXISTEN_VALIDACIONES = "error.registrar.rechazo.proveedor.ya.existen.validaciones";
	private static final String NO_APROBADO = "NO APROBADO";
	private static final String APROBADO = "APROBADO";
	private static final String ERROR_VALIDACION_ACTUALIZAR_ESTADO_NO_EXISTE = "error.validacion.actualizar.estado.no.existe";
	private static final String ERROR_VALIDACION_USUARIO_NO_EXISTE = "error.validacion.usuario.no.existe";
	private static final String ERROR_VALIDACION_PROVEEDOR_NO_EXISTE = "error.validacion.proveedor.no.existe";
	private static final String ERROR_DOCUMENTO_NO_EXISTE_VALIDACION = "error.documento.no.existe.validacion";
	private static final String ERROR_INICIO_VALIDACION_VALIDACION_VALIDADOR_NO_COINCIDE = "error.inicio.validacion.validacion.validador.no.coincide";

	private ValidacionRepository validacionRepository;
	private UsuarioRepository usuarioRepository;
	private ProveedorRepository proveedorRepository;
	private ModelMapper modelMapper;
	private HistorialAccionRepository historialAccionRepository;
	private DocumentoRepository documentoRepository;
	private IProveedorService proveedorService;
	private IValidationAddDocumentHelperService validationAddDocumentHelperService;
	private TipoDocumentoRepository tipoDocumentoRepository;
	private TipoDocumentoValidadorRepository tipoDocumentoValidadorRepository;

	/**
	 * Every collaborator comes in through the constructor and is set once, so the service holds no
	 * per-request state.
	 */
	public ValidacionServiceImpl(ValidacionRepository validacionRepository, UsuarioRepository usuarioRepository,
			ProveedorRepository proveedorRepository, ModelMapper modelMapper,
			HistorialAccionRepository historialAccionRepository, DocumentoRepository documentoRepository,
			IProveedorService proveedorService, IValidationAddDocumentHelperService validationAddDocumentHelperService,
			TipoDocumentoRepository tipoDocumentoRepository,
			TipoDocumentoValidadorRepository tipoDocumentoValidadorRepository) {
		this.validacionRepository = validacionRepository;
		this.usuarioRepository = usuarioRepository;
		this.proveedorRepository = proveedorRepository;
		this.modelMapper = modelMapper;
		this.historialAccionRepository = historialAccionRepository;
		this.documentoRepository = documentoRepository;
		this.proveedorService = proveedorService;
		this.validationAddDocumentHelperService = validationAddDocumentHelperService;
		this.tipoDocumentoRepository = tipoDocumentoRepository;
		this.tipoDocumentoValidadorRepository = tipoDocumentoValidadorRepository;
	}

	@Transactional
	@Override
	public ValidacionDTO registrarValidacion(ValidacionDTO validacionDTO, Long proveedorId)
			throws RestitucionException {
		// A supplier has at most one Validacion here; whether it exists and whether a document id
		// came in picks one of four paths below.
		Validacion validacionSave = validacionRepository.findByProveedor_Id(proveedorId).orElse(null);

		// This is an update of an existing validation for a document: only the user who opened the
		// validation may change it, and the validation's current document is replaced by the new
		// one.
		if (validacionSave != null && validacionDTO.getDocumentoId() != null) {
			validarUsuarioValidacion(validacionSave);
			validacionSave.setComentario(validacionDTO.getComentario());
			validacionSave.setEstadoValidacion(validacionDTO.getEstadoValidacion());
			validacionSave.setDocumento(documentoRepository.findById(validacionDTO.getDocumentoId())
					.orElseThrow(() -> new RestitucionException(ERROR_DOCUMENTO_NO_EXISTE_VALIDACION)));
			Validacion validacionUpdate = validacionRepository.save(validacionSave);
			saveHistorial(validacionUpdate);

			return validacionToDto(validacionUpdate, validacionDTO);
		} else if (validacionSave == null && validacionDTO.getDocumentoId() != null) {
			Validacion validacion = new Validacion();
			validacion.setComentario(validacionDTO.getComentario());
			validacion.setEstadoValidacion(validacionDTO.getEstadoValidacion());
			validacion.setDocumento(documentoRepository.findById(validacionDTO.getDocumentoId())
					.orElseThrow(() -> new RestitucionException(ERROR_DOCUMENTO_NO_EXISTE_VALIDACION)));
			validacion.setProveedor(proveedorRepository.findById(proveedorId)
					.orElseThrow(() -> new RestitucionException(ERROR_VALIDACION_PROVEEDOR_NO_EXISTE)));
			validacion.setUsuario(
					usuarioRepository.findByUsername(SecurityContextHolder.getContext().getAuthentication().getName())
							.orElseThrow(() -> new RestitucionException(ERROR_VALIDACION_USUARIO_NO_EXISTE)));

			validacionSave = validacionRepository.save(validacion);
			saveHistorial(validacionSave);
			return validacionToDto(validacionSave, validacionDTO);
		} else if (validacionSave == null) {
			throw new RestitucionException(ERROR_VALIDACION_ACTUALIZAR_ESTADO_NO_EXISTE);
		}

		// The remaining path is an existing validation with no document, which is the final
		// verdict on the supplier; its owner is checked first, like the update path.
		validarUsuarioValidacion(validacionSave);
		validacionSave.setComentario(validacionDTO.getComentario());
		validacionSave.setEstadoValidacion(validacionDTO.getEstadoValidacion());
		// The document is cleared so the saved validation no longer points at the last document
		// reviewed.
		validacionSave.setDocumento(null);

		// Any state other than VALIDO, including null-free states such as NO_VALIDO, marks the
		// supplier RECHAZADO; VALIDO marks it APROBADO. A null estadoValidacion throws
		// NullPointerException here.
		EstadoProveedorEnum estadoProveedor = validacionDTO.getEstadoValidacion().equals(EstadoValidacionEnum.VALIDO)
				? EstadoProveedorEnum.APROBADO
				: EstadoProveedorEnum.RECHAZADO;
		// The supplier is not saved through proveedorRepository; the change travels with the
		// supplier entity loaded in this transaction.
		validacionSave.getProveedor().setEstadoEnSistema(estadoProveedor);
		Validacion validacionUpdate = validacionRepository.save(validacionSave);

		// The history entry is built inline rather than through saveHistorial because it carries
		// no document.
		HistorialAccion historialAccion = new HistorialAccion();
		historialAccion.setAccion(AccionEnum.VALIDACION);
		historialAccion.setComentario(validacionUpdate.getComentario());
		historialAccion.setEstadoAccion(validacionUpdate.getEstadoValidacion().name());
		// The history date is the time of this action; saveHistorial does the same.
		historialAccion.setFechaAccion(new Date());
		historialAccion.setUsuario(validacionUpdate.getUsuario());
		historialAccion.setValidacion(validacionUpdate);
		historialAccionRepository.save(historialAccion);

		return validacionToDto(validacionUpdate, validacionDTO);
	}

	/**
	 * Ownership is checked by comparing the stored user's username with the authenticated name;
	 * any mismatch rejects the change.
	 */
	private void validarUsuarioValidacion(Validacion validacionSave) throws RestitucionException {
		if (!validacionSave.getUsuario().getUsername()
				.equals(SecurityContextHolder.getContext().getAuthentication().getName())) {
			throw new RestitucionException(ERROR_INICIO_VALIDACION_VALIDACION_VALIDADOR_NO_COINCIDE);
		}
	}

	/**
	 * The response carries only the comment, the id and whatever ProveedorDocumentosDTO the caller
	 * supplied; the state and the document are not copied back.
	 */
	private ValidacionDTO validacionToDto(Validacion validacion, ValidacionDTO validacionDTO) {
		ValidacionDTO dto = new ValidacionDTO();
		dto.setComentario(validacion.getComentario());
		dto.setId(validacion.getId());
		dto.setProveedorDocumentosDTO(
				validacionDTO.getProveedorDocumentosDTO() != null ? validacionDTO.getProveedorDocumentosDTO() : null);
		return dto;
	}

	/**
	 * Every history entry snapshots the validation's comment, state, user and current document at
	 * the moment of the call, so later edits to the validation do not alter earlier entries.
	 */
	private void saveHistorial(Validacion validacionSave) {
		HistorialAccion historialAccion = new HistorialAccion();
		historialAccion.setAccion(AccionEnum.VALIDACION);
		historialAccion.setComentario(validacionSave.getComentario());
		historialAccion.setEstadoAccion(validacionSave.getEstadoValidacion().name());
		historialAccion.setFechaAccion(new Date());
		historialAccion.setUsuario(validacionSave.getUsuario());
		historialAccion.setValidacion(validacionSave);
		historialAccion.setDocumento(validacionSave.getDocumento());
		historialAccionRepository.save(historialAccion);
	}

	@Transactional(readOnly = true)
	@Override
	public Page<ValidacionDTO> getPageData(Map<String, String> parametros) throws RestitucionException {
		int pageNumber = Integer.parseInt(parametros.get("page"));
		int pageSize = Integer.parseInt(parametros.get("size"));
		String search = parametros.getOrDefault("search", null);
		Long convocatoriaId = Optional.ofNullable(parametros.get("convocatoriaId")).filter(StringUtils::hasText)
				.map(Long::parseLong).orElse(null);

		// Only closed validations (VALIDO or NO_VALIDO) are listed; open validations with
		// documents still under review are left out.
		Specification<Validacion> specification = ValidacionSpecification
				.validacionesPorEstadoBusquedaProveedorConvocatoria(
						Arrays.asList(EstadoValidacionEnum.VALIDO, EstadoValidacionEnum.NO_VALIDO), search,
						convocatoriaId);
		Pageable pageable = PageRequest.of(pageNumber, pageSize);

		Page<Validacion> validationsPage = validacionRepository.findAll(specification, pageable);

		List<ValidacionDTO> dtoList = validationsPage.getContent().stream().map(this::validationToDTO).toList();

		// The page is rebuilt around the mapped DTOs and keeps the repository's total count, so
		// paging metadata stays consistent.
		return new PageImpl<>(dtoList, pageable, validationsPage.getTotalElements());
	}

	/**
	 * Each row calls proveedorService.obtenerProveedor, so a page of n validations makes n extra
	 * supplier lookups.
	 */
	private ValidacionDTO validationToDTO(Validacion v) {
		ValidacionDTO dto = new ValidacionDTO();
		dto.setComentario(v.getComentario());
		dto.setDocumentoId(v.getDocumento() != null ? v.getDocumento().getId() : null);
		dto.setEstadoValidacion(v.getEstadoValidacion());
		dto.setId(v.getId());
		dto.setProveedor(proveedorService.obtenerProveedor(v.getProveedor().getId()));

		return dto;
	}

	@Transactional
	@Override
	public ValidacionDTO addDocuments(ValidacionDTO validacionDTO, Long proveedorId, String dtosJson,
			List<MultipartFile> documentos) throws RestitucionException, IOException {
		// The JSON string must be an array of DocumentoDTO; a malformed payload raises an
		// IOException from Jackson before anything is stored.
		List<DocumentoDTO> documentosDTO = new ObjectMapper().readValue(dtosJson, new TypeReference<>() {
		});
		ProveedorDocumentosDTO docsSave = validationAddDocumentHelperService.addDocuments(proveedorId, documentosDTO,
				documentos);
		// The first stored document becomes the validation's document, which sends
		// registrarValidacion down a document branch. An empty result makes get(0) throw
		// IndexOutOfBoundsException.
		validacionDTO.setDocumentoId(docsSave.getDocumentos().get(0).getId());
		// The stored documents are handed back through validacionToDto so the caller sees what was
		// saved.
		validacionDTO.setProveedorDocumentosDTO(docsSave);
		return registrarValidacion(validacionDTO, proveedorId);
	}

	@Transactional(readOnly = true)
	@Override
	public HistorialConProveedorDTO getValidaciones(Long validacionId) throws RestitucionException {
		HistorialConProveedorDTO response = new HistorialConProveedorDTO();
		// Entries are in ascending fechaAccion order, so index 0 is the oldest action; the
		// supplier is taken from it.
		List<HistorialAccion> history = historialAccionRepository.findByValidacionIdOrderByFechaAccionAsc(validacionId);
		if (history.isEmpty()) {
			throw new RestitucionException("error.validacion.no.existe");
		}
		// Only ACTIVE documents of the five fixed types are loaded; they are the reference for the
		// filter below.
		List<Documento> documentosProveedor = documentoRepository.findByProveedorIdAndEstadoAndTipoIn(
				history.get(0).getValidacion().getProveedor().getId(), EstadoEnum.ACTIVO.name(),
				Arrays.asList(SARLAFT, CAD, CAF, CAJ, RNMC));
		List<HistorialAccionDTO> historyValidaciones = new ArrayList<>(history.stream().map(this::mapHistoryToDTO).toList());
		// A validator-upload entry is dropped when its document has the same type as an active
		// supplier document but a different id. For example, if the active CAD document has id 12,
		// an upload entry holding CAD document 9 is removed, while one holding document 12 stays.
		historyValidaciones.removeIf(ha -> (ha.getEstadoAccion().equals(EstadoValidacionEnum.CARGADO_VALIDADOR_VALIDO.name())
				|| ha.getEstadoAccion().equals(EstadoValidacionEnum.CARGADO_VALIDADOR_NO_VALIDO.name()))
				&& ha.getDocumento() != null && documentosProveedor.stream()
						.anyMatch(dp -> ha.getDocumento().getTipo().equals(dp.getTipo())
								&& !ha.getDocumento().getId().equals(dp.getId())));
		// Deduplication runs after the filter, so only entries that survived it compete for the
		// newest slot.
		eliminarValidacionesProveedorRepetidas(historyValidaciones);
		response.setValidaciones(historyValidaciones);
		response.setProveedor(proveedorService.obtenerProveedor(history.get(0).getValidacion().getProveedor().getId()));
		return response;
	}

	private HistorialAccionDTO mapHistoryToDTO(HistorialAccion historialaccion) {
		HistorialAccionDTO dto = new HistorialAccionDTO();
		dto.setComentario(historialaccion.getComentario());
		dto.setEstadoAccion(historialaccion.getEstadoAccion());
		dto.setAccion(historialaccion.getAccion());
		dto.setFechaAccion(historialaccion.getFechaAccion());
		dto.setCreateAt(historialaccion.getCreateAt());
		if (historialaccion.getDocumento() != null) {
			DocumentoDTO docDTO = modelMapper.map(historialaccion.getDocumento(), DocumentoDTO.class);
			dto.setDocumento(docDTO);
		}
		return dto;
	}

	@Transactional(readOnly = true)
	@Override
	public HistorialConProveedorDTO getValidacionesProveedor(Long proveedorId) throws RestitucionException {
		HistorialConProveedorDTO response = new HistorialConProveedorDTO();
		// Unlike getValidaciones, an empty history is not an error here; it yields empty lists.
		// The result is wrapped in an ArrayList because the removals below need a mutable list.
		List<HistorialAccionDTO> historyProveedor = new ArrayList<>(historialAccionRepository
				.findByValidacionProveedorIdOrderByFechaAccionAsc(proveedorId).stream().map(this::mapHistoryToDTO).toList());
		List<Documento> documentosProveedor = documentoRepository.findByProveedorIdAndEstadoAndTipoIn(proveedorId,
				EstadoEnum.ACTIVO.name(), Arrays.asList(SARLAFT, CAD, CAF, CAJ, RNMC));
		historyProveedor.removeIf(ha -> (ha.getEstadoAccion().equals(EstadoValidacionEnum.CARGADO_VALIDADOR_VALIDO.name())
				|| ha.getEstadoAccion().equals(EstadoValidacionEnum.CARGADO_VALIDADOR_NO_VALIDO.name()))
				&& ha.getDocumento() != null && documentosProveedor.stream()
						.anyMatch(dp -> ha.getDocumento().getTipo().equals(dp.getTipo())
								&& !ha.getDocumento().getId().equals(dp.getId())));
		eliminarValidacionesProveedorRepetidas(historyProveedor);
		// The documents uploaded by the validator are collected from the entries left after
		// filtering and deduplication, so they mirror what the history shows.
		List<DocumentoDTO> docValidador = historyProveedor.stream()
				.filter(h -> h.getEstadoAccion().equals(EstadoValidacionEnum.CARGADO_VALIDADOR_VALIDO.name())
						|| h.getEstadoAccion().equals(EstadoValidacionEnum.CARGADO_VALIDADOR_NO_VALIDO.name()))
				.map(d -> modelMapper.map(d.getDocumento(), DocumentoDTO.class)).toList();

		response.setValidaciones(historyProveedor);
		response.setDocumentosValidador(docValidador);
		return response;
	}

	// Keeps only the most recent entry per document type (excluding the fixed types) and the most recent entry without a document
	private void eliminarValidacionesProveedorRepetidas(List<HistorialAccionDTO> historyProveedor) {
		// Entries without a document, and entries whose document is one of the five fixed types,
		// are left out of the grouping and are never removed in this step.
		List<HistorialAccionDTO> filteredHistories = historyProveedor.stream()
				.filter(ha -> ha.getDocumento() != null)
				.filter(ha -> !Arrays.asList(SARLAFT, CAD, CAF, CAJ, RNMC).contains(ha.getDocumento().getTipo()))
				.toList();
		
		Map<String, List<HistorialAccionDTO>> groupedByTipo = filteredHistories.stream()
				.collect(Collectors.groupingBy(ha -> ha.getDocumento().getTipo()));
		
		Set<String> tiposDeDocumentos = groupedByTipo.keySet();
		
		// Within each type, entries are sorted newest first by createAt. When there are two or
		// more, every entry of that type that is not equal to the newest is removed from the
		// caller's list in place. For example, type X entries created at 10:00, 11:00 and 12:00
		// leave only the 12:00 entry.
		tiposDeDocumentos.forEach(td -> {
			List<HistorialAccionDTO> tipoDocValidations = groupedByTipo.get(td);
			List<HistorialAccionDTO> sortedValidations = tipoDocValidations.stream()
					.sorted(Comparator.comparing(HistorialAccionDTO::getCreateAt).reversed())
					.toList();
			
			// A type with a single entry needs no removal.
			if (sortedValidations.size() > 1) {
				HistorialAccionDTO mostRecent = sortedValidations.get(0);
				historyProveedor.removeIf(ha -> 
						ha.getDocumento() != null 
						&& ha.getDocumento().getTipo().equals(td) 
						&& !ha.equals(mostRecent));
			}
		});
		
		// Entries without a document are treated as one more group: for example, two final
		// verdicts leave only the later one.
		List<HistorialAccionDTO> nullDocValidations = historyProveedor.stream()
				.filter(ha -> ha.getDocumento() == null)
				.sorted(Comparator.comparing(HistorialAccionDTO::getCreateAt).reversed())
				.toList();
		
		if (nullDocValidations.size() > 1) {
			HistorialAccionDTO mostRecentNullDoc = nullDocValidations.get(0);
			historyProveedor.removeIf(ha -> ha.getDocumento() == null && !ha.equals(mostRecentNullDoc));
		}
	}

	@Transactional(readOnly = true)
	@Override
	public byte[] getValidacionesExcel(List<Long> convocatoriaIds) throws RestitucionException, IOException {
		// An empty list of convocatorias is rejected before any query runs.
		if (convocatoriaIds.isEmpty()) {
			throw new RestitucionException(ERROR_VALIDACION_GENERAR_REPORTE_CONVOCATORIAS_VACIAS);
		}

		Specification<Validacion> specification = ValidacionSpecification.validacionesPorEstadoConvocatoria(
				Arrays.asList(EstadoValidacionEnum.VALIDO, EstadoValidacionEnum.NO_VALIDO), convocatoriaIds);

		List<Validacion> validaciones = validacionRepository.findAll(specification);

		// Both resources are closed by try-with-resources; the bytes are copied out with
		// toByteArray before the stream closes.
		try (Workbook workbook = new XSSFWorkbook(); ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {

			Sheet sheet = workbook.createSheet("Validaciones");

			CellStyle headerStyle = workbook.createCellStyle();
			Font headerFont = workbook.createFont();
			headerFont.setBold(true);
			headerStyle.setFont(headerFont);

			// Row 0 is the header, so data rows start at index 1, which is why rowNum begins at 1.
			Row headerRow = sheet.createRow(0);
			String[] header = { "Fecha de Registro", "Nombre o Razón Social", "NIT", "Tipo de proveedor", "Estado",
					"Validaciones" };
			for (int i = 0; i < header.length; i++) {
				Cell cell = headerRow.createCell(i);
				cell.setCellValue(header[i]);
				cell.setCellStyle(headerStyle);
			}

			int rowNum = 1;

			// The two fill styles are created once per workbook and shared by all rows; POI keeps
			// cell styles at workbook level, so creating one per cell would grow the file's style
			// table.
			CellStyle aprobadoStyle = workbook.createCellStyle();
			aprobadoStyle.setFillForegroundColor(new XSSFColor(new Color(144, 238, 144), null));
			aprobadoStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

			CellStyle noAprobadoStyle = workbook.createCellStyle();
			noAprobadoStyle.setFillForegroundColor(new XSSFColor(new Color(255, 99, 71), null));
			noAprobadoStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

			// History is loaded per validation, one query each. Supplier data is read from the
			// first entry, so a validation with no history would throw IndexOutOfBoundsException
			// at get(0).
			for (Validacion v : validaciones) {
				List<HistorialAccion> historyAccion = historialAccionRepository
						.findByValidacionIdOrderByFechaAccionAsc(v.getId());
				HistorialConProveedorDTO history = new HistorialConProveedorDTO();
				history.setValidaciones(new ArrayList<>(historyAccion.stream().map(this::mapHistoryExcelToDTO).toList()));
				ProveedorResponseDTO p = new ProveedorResponseDTO();
				p.setTiposProveedor(historyAccion.get(0).getValidacion().getProveedor().getTiposProveedor().stream()
						.map(ptp -> {
							TipoProveedorDTO tipoProveedor = new TipoProveedorDTO();
							tipoProveedor.setNombre(ptp.getTipoProveedor().getNombre());
							return tipoProveedor;
						}).toList());
				p.setRazonSocial(historyAccion.get(0).getValidacion().getProveedor().getRazonSocial());
				// The NIT gets its check digit appended with a hyphen when one exists: for
				// example, NIT 900123456 with digit 7 gives "900123456-7", and with no digit it is
				// just "900123456".
				String nit = historyAccion.get(0).getValidacion().getProveedor().getDigitoVerificacionNit() != null
						? (historyAccion.get(0).getValidacion().getProveedor().getNit() + "-"
								+ historyAccion.get(0).getValidacion().getProveedor().getDigitoVerificacionNit()
										.toString())
						: historyAccion.get(0).getValidacion().getProveedor().getNit();
				p.setNit(nit);
				history.setProveedor(p);
				// Because && binds tighter than ||, an entry is kept when it is not a
				// validator-upload state, or when it has a document that is not INACTIVO. So a
				// validator upload whose document was later inactivated is dropped, and a
				// non-upload entry is always kept.
				List<HistorialAccionDTO> filteredValidaciones = history.getValidaciones()
						.stream()
						.filter(ha -> !ha.getEstadoAccion().equals(EstadoValidacionEnum.CARGADO_VALIDADOR.name())
								&& !ha.getEstadoAccion().equals(EstadoValidacionEnum.CARGADO_VALIDADOR_VALIDO.name())
								&& !ha.getEstadoAccion().equals(EstadoValidacionEnum.CARGADO_VALIDADOR_NO_VALIDO.name())
								|| ha.getDocumento() != null && !ha.getDocumento().getEstado().equals(EstadoEnum.INACTIVO.name()))
						.collect(Collectors.toCollection(ArrayList::new));
				// The list passed in is an ArrayList from the collector, so the in-place removals
				// in the deduplication work.
				eliminarValidacionesProveedorRepetidas(filteredValidaciones);
				String tiposProveedorString = history.getProveedor().getTiposProveedor().stream()
						.map(ptp -> ptp.getNombre()).collect(Collectors.joining("\n"));
				// The registration date is the createAt of the first remaining entry, the oldest
				// by fechaAccion. An empty filtered list makes get(0) throw.
				String fechaRegistro = ConvertDateUtcUtil.dateUtcToDateAmericaToString("dd/MMM/yyyy HH:mm:ss",
						filteredValidaciones.get(0).getCreateAt());
				// The status column reflects the validation's overall verdict, not the individual
				// entry, and it is repeated on every row for that supplier.
				String estado = (v.getEstadoValidacion().equals(EstadoValidacionEnum.VALIDO))
						? APROBADO
						: NO_APROBADO;

				StringBuilder strVa = new StringBuilder();

				// Each remaining history entry becomes its own row, repeating the supplier
				// columns. The builder is cleared at the end so column 5 holds only that entry's
				// description.
				for (HistorialAccionDTO ha : filteredValidaciones) {
					String fechaVa = ConvertDateUtcUtil.dateUtcToDateAmericaToString("dd/MMM/yyyy HH:mm:ss",
							ha.getCreateAt());
					strVa.append(String.format("Fecha: %s, Documento: %s, Estado: %s, Comentario: %s", fechaVa,
							definirDocumento(ha.getDocumento()), definirEstado(ha.getEstadoAccion()),
							definirComentario(ha)));

					Row row = sheet.createRow(rowNum++);
					row.createCell(0).setCellValue(fechaRegistro);
					row.createCell(1).setCellValue(history.getProveedor().getRazonSocial());
					row.createCell(2).setCellValue(history.getProveedor().getNit());
					row.createCell(3).setCellValue(tiposProveedorString);

					Cell estadoCell = row.createCell(4);
					estadoCell.setCellValue(estado);

					if (APROBADO.equals(estado)) {
						estadoCell.setCellValue(estado);
						estadoCell.setCellStyle(aprobadoStyle);
					} else {
						estadoCell.setCellValue(estado);
						estadoCell.setCellStyle(noAprobadoStyle);
					}
					row.createCell(5).setCellValue(strVa.toString());

					strVa.setLength(0);
				}
			}

			// Columns are auto-sized only after all rows are written, so their widths fit the
			// longest content.
			for (int i = 0; i < header.length; i++) {
				sheet.autoSizeColumn(i);
			}

			workbook.write(outputStream);
			return outputStream.toByteArray();
		}
	}

	/**
	 * Unlike mapHistoryToDTO, only the document's type and state are copied. That is enough for
	 * the inactive filter, the deduplication and definirDocumento, and it avoids mapping the whole
	 * document for every row.
	 */
	private HistorialAccionDTO mapHistoryExcelToDTO(HistorialAccion historialaccion) {
		HistorialAccionDTO dto = new HistorialAccionDTO();
		dto.setComentario(historialaccion.getComentario());
		dto.setEstadoAccion(historialaccion.getEstadoAccion());
		dto.setAccion(historialaccion.getAccion());
		dto.setFechaAccion(historialaccion.getFechaAccion());
		dto.setCreateAt(historialaccion.getCreateAt());
		if (historialaccion.getDocumento() != null) {
			DocumentoDTO docDTO = new DocumentoDTO();
			Documento doc = historialaccion.getDocumento();
			docDTO.setTipo(doc.getTipo());
			docDTO.setEstado(doc.getEstado());
			dto.setDocumento(docDTO);
		}
		return dto;
	}

	/**
	 * The type's description is looked up in the document types first and then in the validator
	 * document types, both limited to active entries. A missing document or no description in
	 * either gives "NO APLICA".
	 */
	private String definirDocumento(DocumentoDTO documento) {
		if (documento == null)	return "NO APLICA";
		String tipoDocumento = tipoDocumentoRepository.findDescripcionTipoDocumento(documento.getTipo(), EstadoEnum.ACTIVO.name());
		if (StringUtils.hasText(tipoDocumento))	return tipoDocumento;
		String tipoDocumentoValidador = tipoDocumentoValidadorRepository.findDescripcionTipoDocumento(documento.getTipo(), EstadoEnum.ACTIVO);
		if (StringUtils.hasText(tipoDocumentoValidador))	return tipoDocumentoValidador;
		return "NO APLICA";
	}

	/**
	 * Validator-upload entries and blank comments both show "SIN COMENTARIO".
	 */
	private String definirComentario(HistorialAccionDTO ha) {
		if (ha.getEstadoAccion().equals(EstadoValidacionEnum.CARGADO_VALIDADOR.name())) return "SIN COMENTARIO";
		if (!StringUtils.hasText(ha.getComentario())) return "SIN COMENTARIO";
		return ha.getComentario();
	}

	/**
	 * Valid and not-valid states of the document, the validation and the validator upload map to
	 * APROBADO or NO APROBADO. Every other state, such as CARGADO_VALIDADOR, falls through to
	 * APROBADO.
	 */
	private String definirEstado(String estadoAccion) {
		if (estadoAccion.equals(EstadoValidacionEnum.DOCUMENTO_VALIDO.name())
				|| estadoAccion.equals(EstadoValidacionEnum.VALIDO.name())
				|| estadoAccion.equals(EstadoValidacionEnum.CARGADO_VALIDADOR_VALIDO.name())) {
			return APROBADO;
		} else if (estadoAccion.equals(EstadoValidacionEnum.DOCUMENTO_NO_VALIDO.name())
				|| estadoAccion.equals(EstadoValidacionEnum.NO_VALIDO.name())
				|| estadoAccion.equals(EstadoValidacionEnum.CARGADO_VALIDADOR_NO_VALIDO.name())) {
			return NO_APROBADO;
		}
		return APROBADO;
	}

	@Transactional
	@Override
	public ValidacionDTO registrarRechazo(ValidacionDTO validacionDTO, Long proveedorId) throws RestitucionException {
		// A rejection can only open a supplier's validation; once any validation exists, this path
		// is closed and registrarValidacion must be used instead.
		if (validacionRepository.findByProveedor_Id(proveedorId).isPresent())
			throw new RestitucionException(ERROR_REGISTRAR_RECHAZO_PROVEEDOR_YA_EXISTEN_VALIDACIONES);
		ProveedorEntity provider = proveedorRepository.findById(proveedorId)
				.orElseThrow(() -> new RestitucionException(ERROR_VALIDACION_PROVEEDOR_NO_EXISTE));
		Usuario userRegister = usuarioRepository
				.findByUsername(SecurityContextHolder.getContext().getAuthentication().getName())
				.orElseThrow(() -> new RestitucionException(ERROR_VALIDACION_USUARIO_NO_EXISTE));
		Validacion validacion = new Validacion();
		// The supplier is always marked RECHAZADO here, while the validation's state is taken from
		// the caller as given. The supplier change relies on the entity loaded in this
		// transaction, as in registrarValidacion.
		provider.setEstadoEnSistema(EstadoProveedorEnum.RECHAZADO);
		validacion.setComentario(validacionDTO.getComentario());
		validacion.setEstadoValidacion(validacionDTO.getEstadoValidacion());
		validacion.setProveedor(provider);
		validacion.setUsuario(userRegister);
		Validacion validacionSave = validacionRepository.save(validacion);
		// The history entry has no document, because a rejection validation never gets one here.
		saveHistorial(validacionSave);
		return validacionToDto(validacionSave, validacionDTO);
	}

	@Transactional(readOnly = true)
	@Override
	public Page<ValidacionDTO> getPageDataNotValid(Map<String, String> parametros) throws RestitucionException {
		// The same page and size parsing rules apply as in getPageData; search and convocatoria
		// filters are not supported here.
		int pageNumber = Integer.parseInt(parametros.get("page"));
		int pageSize = Integer.parseInt(parametros.get("size"));
		Pageable pageable = PageRequest.of(pageNumber, pageSize);

		// Only NO_VALIDO validations are listed. Each row also carries the id of the user who owns
		// the validation, which the other listing does not set.
		Page<Validacion> validationsPage = validacionRepository.findByEstadoValidacionIn(
				Arrays.asList(EstadoValidacionEnum.NO_VALIDO), pageable);
		List<ValidacionDTO> dtoList = validationsPage.getContent().stream().map(v -> {
			ValidacionDTO dto = validationToDTO(v);
			dto.setUserIdValidator(v.getUsuario().getId());
			return dto;
		}).toList();

		return new PageImpl<>(dtoList, pageable, validationsPage.getTotalElements());
	}
}
