/*
 * Stores a provider's uploaded PDF files on disk, records each one as an active document, and
 * reports which of the provider's required document types are now present. addDocuments first
 * loads the provider. It then checks that the described files and the uploaded files pair up
 * one-to-one by name. For each description it deactivates the provider's earlier documents of that
 * type, then writes the file under a timestamped folder and saves a new record. Required types are
 * chosen from all validator rows by person type, accounting supervision and electronic invoicing,
 * and each one counts as present if saved in this call or already active in the repository.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.mapper.DocumentoMapper;
import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.dto.DocumentosMultipartDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDocumentosDTO;
import co.gov.bradevex.restitucion.models.dto.TipoDocumentoDTO;
import co.gov.bradevex.restitucion.models.entities.Documento;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.TipoDocumentoValidador;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;
import co.gov.bradevex.restitucion.repository.DocumentoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoDocumentoValidadorRepository;
import co.gov.bradevex.restitucion.service.IValidationAddDocumentHelperService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ValidationAddDocumentHelperServiceImpl implements IValidationAddDocumentHelperService {

    /**
     * Message key for the exception thrown when the provider id has no row; it is raised before
     * any file is validated or written.
     */
    private static final String ERROR_VALIDACION_PROVEEDOR_NO_EXISTE = "error.validacion.proveedor.no.existe";

    private static final Logger logger = LoggerFactory.getLogger(ValidationAddDocumentHelperServiceImpl.class);

     /**
      * Root directory for uploads; guardarDocumento rejects any file whose normalized path falls
      * outside it.
      */
     @Value("${file.upload-dir}")
    private  String uploadDir;

    private final ProveedorRepository proveedorRepository;
    private final DocumentoRepository documentoRepository;
    private final TipoDocumentoValidadorRepository tipoDocumentoValidadorRepository;

    public ValidationAddDocumentHelperServiceImpl(ProveedorDocumentoService proveedorDocumentoService,
                                                  ProveedorRepository proveedorRepository,
                                                  DocumentoRepository documentoRepository,
                                                  TipoDocumentoValidadorRepository tipoDocumentoValidadorRepository) {
        this.proveedorRepository = proveedorRepository;
        this.documentoRepository = documentoRepository;
        this.tipoDocumentoValidadorRepository = tipoDocumentoValidadorRepository;
    }

    /**
     * Agrega documentos al proveedor.
     * 
     * @param proveedorId ID del proveedor.
     * @param documentosDTO Lista de documentos en formato DTO.
     * @param documentos Lista de archivos multipart.
     * @return Objeto {@link ProveedorDocumentosDTO} con información sobre los documentos procesados.
     * @throws RestitucionException Si hay un error en la validación.
     * @throws IOException Si ocurre un error al guardar los documentos.
     */
    @Transactional(rollbackFor = IOException.class)
    @Override
    public ProveedorDocumentosDTO addDocuments(Long proveedorId, List<DocumentoDTO> documentosDTO, List<MultipartFile> documentos) throws RestitucionException, IOException {
        // An unknown provider stops the call here, so no documents are deactivated and nothing is
        // written to disk.
        ProveedorEntity proveedor = proveedorRepository.findById(proveedorId)
                .orElseThrow(() -> new RestitucionException(ERROR_VALIDACION_PROVEEDOR_NO_EXISTE));

        List<Documento> documentosBd = procesarDocumentos(proveedor, documentosDTO, documentos);

        // A null electronic invoicing flag is treated as false, so it adds no invoicing-resolution
        // requirements.
        List<TipoDocumentoValidador> documentosRequeridos = obtenerDocumentosRequeridos(proveedor.getIdTipoPersona(),
                proveedor.getTipoSupervisionContable(),
                proveedor.isTieneFacturacionElectronica() != null && proveedor.isTieneFacturacionElectronica());

        // Runs after saving, so documents stored in this same call already count toward the
        // required types.
        return validarCantidadDocumentos(proveedorId, documentosBd, documentosRequeridos);
    }

    /**
     * Null lists become empty, so a call with no descriptions and no files saves nothing and
     * returns an empty list. validarDocumentos runs on the whole request before any deactivation
     * or file write, so a naming error leaves the stored documents untouched.
     */
    private List<Documento> procesarDocumentos(ProveedorEntity proveedor, List<DocumentoDTO> documentosDTO, List<MultipartFile> documentos) throws IOException {
        documentosDTO = documentosDTO == null ? new ArrayList<>() : documentosDTO;
        documentos = documentos == null ? new ArrayList<>() : documentos;

        Map<String, MultipartFile> mapaDocumentos = validarDocumentos(documentosDTO, documentos);
        Long proveedorId = proveedor.getId();
        List<Documento> documentosBd = new ArrayList<>();
        for (DocumentoDTO documentoDTO : documentosDTO) {
            if (documentoDTO != null) {
                DocumentosMultipartDTO doc = new DocumentosMultipartDTO();
                doc.setId(documentoDTO.getId());
                doc.setTipo(documentoDTO.getTipo());
                doc.setNombreArchivo(documentoDTO.getNombreArchivo());
                // The lookup by file name always finds a file, because validarDocumentos has
                // already required the two name sets to be equal.
                doc.setDocumento(mapaDocumentos.get(documentoDTO.getNombreArchivo()));
                // Earlier documents of this provider and type are deactivated before the new
                // record is saved as ACTIVO.
                inactivarDocumentosPorProveedorYTipo(proveedorId, documentoDTO.getTipo());
                Documento documentoGuardado = guardarDocumento(proveedor, doc);
                documentosBd.add(documentoGuardado);
            }
        }

        return documentosBd;
    }

    private void inactivarDocumentosPorProveedorYTipo(Long proveedorId, String tipoDocumento) {
        documentoRepository.inactivarDocumentosPorProveedorYTipo(proveedorId, tipoDocumento);
    }

    
    /**
     * Enforces the pairing rules and returns the uploads keyed by original file name. The counts
     * must match, the described names must be unique and end in .pdf, the upload names must be
     * unique, and both name sets must be equal. Example: descriptions "a.pdf" and "b.PDF" with
     * uploads "b.PDF" and "a.pdf" pass in any order, while uploads "a.pdf" and "c.pdf" are
     * rejected. Failures throw IllegalArgumentException, which is unchecked, so the surrounding
     * transaction rolls back.
     */
    private Map<String, MultipartFile> validarDocumentos(List<DocumentoDTO> documentosDTO, List<MultipartFile> documentos) {
        int dtoSize = (documentosDTO == null) ? 0 : documentosDTO.size();
        int docSize = (documentos == null) ? 0 : documentos.size();

        if (dtoSize != docSize) {
            throw new IllegalArgumentException("La cantidad de archivos relacionados debe ser igual a la cantidad de archivos enviados.");
        }

        Set<String> nombresArchivo = new HashSet<>();
        for (DocumentoDTO documentoDTO : documentosDTO) {
            if (nombresArchivo.contains(documentoDTO.getNombreArchivo())) {
                throw new IllegalArgumentException("No se pueden guardar documentos con el mismo nombre.");
            }

            // The check ignores case: "Informe.PDF" is accepted and "informe.docx" is rejected.
            if (!documentoDTO.getNombreArchivo().toLowerCase().endsWith(".pdf")) {
                throw new IllegalArgumentException("Solo se permite el registro de archivos con extensión .pdf");
            }

            nombresArchivo.add(documentoDTO.getNombreArchivo());
        }

        Map<String, MultipartFile> archivosMultipart = new HashMap<>();
        for (MultipartFile multipartFile: documentos) {
            // Unique upload names, equal counts and equal name sets together mean each description
            // gets exactly one distinct file.
            if (archivosMultipart.containsKey(multipartFile.getOriginalFilename())) {
                throw new IllegalArgumentException("No se pueden guardar documentos con el mismo nombre.");
            }
            archivosMultipart.put(multipartFile.getOriginalFilename(), multipartFile);
        }
        if (!archivosMultipart.keySet().equals(nombresArchivo)) {
            throw new IllegalArgumentException("Los nombres de los archivos relacionados deben coincidir con los de los archivos enviados.");
        }

        return archivosMultipart;
    }

    /**
     * Writes one upload to uploadDir/providerId/tipo/timestamp/fileName and saves its record as
     * ACTIVO. Example: uploadDir "/data", provider 7 and type "RUT" give "/data/7/RUT/<14-digit
     * timestamp>/a.pdf".
     */
    private Documento guardarDocumento(ProveedorEntity proveedor, DocumentosMultipartDTO documentoDTO) throws IOException {
        try {
            Documento documento = new Documento();
    
            LocalDateTime fechaYhora = LocalDateTime.now();
            // The timestamp has one-second resolution, so saves in the same second share a folder.
            // Files inside it are still kept apart by their names, which are unique within a
            // request.
            DateTimeFormatter formato = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String fechaYhoraFormateada = fechaYhora.format(formato);
            
            Path directorio = Paths.get(uploadDir, proveedor.getId().toString(), documentoDTO.getTipo(), fechaYhoraFormateada);
            // El tipo y el nombre del archivo vienen del cliente: no deben salir del directorio de carga
            Path directorioBase = Paths.get(uploadDir).toAbsolutePath().normalize();
            // A type such as "../../x" normalizes to a path outside the upload root, and the write
            // is refused.
            if (!directorio.toAbsolutePath().normalize().startsWith(directorioBase)) {
                throw new IOException("Ruta de archivo no permitida");
            }
            // Creates any missing parent folders, including the provider and type levels on first
            // use.
            Files.createDirectories(directorio);
    
            Path archivoPath = directorio.resolve(documentoDTO.getNombreArchivo());
            // Second check for the file name itself: a name like "../a.pdf" would escape the
            // timestamp folder.
            if (!archivoPath.toAbsolutePath().normalize().startsWith(directorio.toAbsolutePath().normalize())) {
                throw new IOException("Ruta de archivo no permitida");
            }
            MultipartFile doc = documentoDTO.getDocumento();
            doc.transferTo(archivoPath);
    
            documento.setProveedor(proveedor);
            documento.setTipo(documentoDTO.getTipo());
            documento.setNombreArchivo(documentoDTO.getNombreArchivo());
            documento.setEstado(EstadoEnum.ACTIVO.name());
            // The stored path is built from uploadDir without making it absolute, so a relative
            // uploadDir gives a relative path.
            documento.setRutaArchivo(archivoPath.toString());
            logger.info("Archivo guardado en: '{}'", archivoPath.toString());
            return documentoRepository.save(documento);
        } catch (IOException e) {
            logger.error("Se presentó un error al guardar el archivo '{}': {}", documentoDTO.getNombreArchivo(), e.getMessage());
            throw new IOException("Se presentó un error al guardar el archivo " + documentoDTO.getNombreArchivo() + " para el proveedor: " + proveedor.getId());
        }
    }

    /**
     * Loads every validator row and keeps a row if any one condition holds, so the criteria
     * combine by OR. Person type 1 selects natural-person rows and 2 legal-person rows.
     * Supervision 1 selects accountant rows and 2 fiscal-auditor rows. Example: person 2,
     * supervision 1 and no invoicing keep the rows flagged for legal person or accountant.
     * Objects.equals keeps null codes from failing; they simply match nothing.
     */
    private List<TipoDocumentoValidador> obtenerDocumentosRequeridos(Integer tipoPersona, Integer tipoSupervisionContable, boolean tieneResolucionFacturacion) {
        return tipoDocumentoValidadorRepository.findAll().stream()
                .filter(td -> (Objects.equals(tipoPersona, 1) && td.isReqPersonaNatural()) ||
                        (Objects.equals(tipoPersona, 2) && td.isReqPersonaJuridica()) ||
                        (Objects.equals(tipoSupervisionContable, 1) && td.isReqContador()) ||
                        (Objects.equals(tipoSupervisionContable, 2) && td.isReqRevisorFiscal()) ||
                        (tieneResolucionFacturacion && td.isReqResolucionFacturacion()))
                .toList();
    }

    /**
     * Builds the response: the documents saved in this call, plus the counts of required, present
     * and missing types and the two lists of types.
     */
    private ProveedorDocumentosDTO validarCantidadDocumentos(Long proveedorId, List<Documento> documentosGuardados, List<TipoDocumentoValidador> documentosRequeridos) {
        // Only documents saved in this call are returned; a required type also counts as present
        // when the provider already has an ACTIVO document of that type.
        List<Documento> documentosfiltrados = documentosGuardados.stream()
                .filter(documento -> EstadoEnum.ACTIVO.name().equals(documento.getEstado())
                )
                .sorted(Comparator.comparing(Documento::getId))
                .toList();

        // Keyed by type; on a duplicate type the later, higher-id entry replaces the earlier one.
        Map<String, Documento> documentosGuardadosMap = documentosfiltrados.stream()
                .collect(Collectors.toMap(Documento::getTipo, entity -> entity, (existing, replacement) -> replacement));

        int cantidadDocumentosRequerida = documentosRequeridos.size();
        int cantidadDocumentosRegistrada = 0;

        List<TipoDocumentoValidador> documentosFaltantes = new ArrayList<>();
        List<TipoDocumentoValidador> documentosExistentes = new ArrayList<>();

        for (TipoDocumentoValidador td : documentosRequeridos) {
            // The repository query runs only when the type was not saved in this call, thanks to
            // the short-circuit OR.
            if (documentosGuardadosMap.containsKey(td.getTipoDocumento())
                    || documentoRepository.existsByProveedorIdAndEstadoAndTipo(proveedorId, EstadoEnum.ACTIVO.name(), td.getTipoDocumento())) {
                cantidadDocumentosRegistrada++;
                documentosExistentes.add(td);
            } else {
                documentosFaltantes.add(td);
            }
        }

        ProveedorDocumentosDTO respuesta = new ProveedorDocumentosDTO();
        respuesta.setDocumentos(DocumentoMapper.INSTANCE.toDTO(documentosfiltrados));
        respuesta.setCantidadDocumentosRequerida(cantidadDocumentosRequerida);
        respuesta.setCantidadDocumentosRegistrada(cantidadDocumentosRegistrada);
        // Example: 5 required types with 3 present gives 2 missing; Math.max keeps the reported
        // value from going below zero.
        int cantidadDocumentosFaltante = cantidadDocumentosRequerida - cantidadDocumentosRegistrada;
        respuesta.setCantidadDocumentosFaltante(Math.max(cantidadDocumentosFaltante, 0));
        respuesta.setDocumentosFaltantes(documentosFaltantes.stream().map(this::tipoDocumentoValidadorToDTO).toList());
        respuesta.setDocumentosExistentes(documentosExistentes.stream().map(this::tipoDocumentoValidadorToDTO).toList());

        return respuesta;
    }

    /**
     * Maps a validator row to its DTO field by field and returns null for a null row; the state
     * enum is sent as its name.
     */
    private TipoDocumentoDTO tipoDocumentoValidadorToDTO(TipoDocumentoValidador tipoDocumentoValidador) {
        if (tipoDocumentoValidador == null) {
            return null;
        }

        TipoDocumentoDTO tipoDocumentoDTO = new TipoDocumentoDTO();
        tipoDocumentoDTO.setId(tipoDocumentoValidador.getId());
        tipoDocumentoDTO.setTipoDocumento(tipoDocumentoValidador.getTipoDocumento());
        tipoDocumentoDTO.setDescripcionTipoDocumento(tipoDocumentoValidador.getDescripcion());
        tipoDocumentoDTO.setEstado(tipoDocumentoValidador.getEstado().name());
        tipoDocumentoDTO.setRequeridoPersonaNatural(tipoDocumentoValidador.isReqPersonaNatural());
        tipoDocumentoDTO.setRequeridoPersonaJuridica(tipoDocumentoValidador.isReqPersonaJuridica());
        tipoDocumentoDTO.setRequeridoContador(tipoDocumentoValidador.isReqContador());
        tipoDocumentoDTO.setRequeridoRevisorFiscal(tipoDocumentoValidador.isReqRevisorFiscal());
        tipoDocumentoDTO.setRequeridoResolucionFacturacion(tipoDocumentoValidador.isReqResolucionFacturacion());

        return tipoDocumentoDTO;
    }
}
