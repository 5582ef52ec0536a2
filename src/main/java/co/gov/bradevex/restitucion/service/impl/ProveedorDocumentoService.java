/*
 * Handles a provider's supporting documents. It stores uploaded files on disk and as Documento
 * rows, retires older copies of the same type, and reports which required document types are still
 * missing. agregarDocumentos runs validarProveedor, then procesarDocumentos, which calls
 * validarDocumentos and then, for each entry, inactivates prior active rows of that type and calls
 * guardarDocumento. It then calls obtenerDocumentosRequeridos and validarCantidadDocumentos.
 * findByProveedorId reuses the last two steps on the provider's stored documents. Status is kept
 * as the strings "ACTIVO" and "INACTIVO", and only active rows count toward the summary.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.mapper.DocumentoMapper;
import co.gov.bradevex.restitucion.mapper.ParametricasMapper;
import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.dto.DocumentosMultipartDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDocumentosDTO;
import co.gov.bradevex.restitucion.models.entities.Documento;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.TipoDocumento;
import co.gov.bradevex.restitucion.repository.DocumentoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoDocumentoRepository;

import jakarta.persistence.EntityNotFoundException;

import java.io.File;
import java.io.FileNotFoundException;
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ProveedorDocumentoService {

  private static final Logger logger = LoggerFactory.getLogger(ProveedorDocumentoService.class);
  @Autowired private ProveedorRepository proveedorRepository;

  @Autowired private DocumentoRepository documentoRepository;

  @Autowired private TipoDocumentoRepository tipoDocumentoRepository;

  /**
   * Root folder for every stored file; guardarDocumento builds paths under it and rejects any that
   * resolve outside it.
   */
  @Value("${file.upload-dir}")
  private String uploadDir;

  /**
   * Database work runs in one Spring transaction, so an unchecked exception rolls back the
   * inactivations and inserts made so far, while files already written by transferTo stay on disk.
   * The summary counts only the documents saved in this call, and a null electronic-invoicing flag
   * counts as false.
   */
  @Transactional
  public ProveedorDocumentosDTO agregarDocumentos(
      Long proveedorId,
      List<DocumentoDTO> documentosDTO,
      List<MultipartFile> documentos) {
    ProveedorEntity proveedor = validarProveedor(proveedorId);
    List<Documento> documentosBd = procesarDocumentos(proveedor, documentosDTO, documentos);
    List<TipoDocumento> documentosRequeridos =
        obtenerDocumentosRequeridos(
            proveedor.getIdTipoPersona(),
            proveedor.getTipoSupervisionContable(),
            proveedor.isTieneFacturacionElectronica() != null
                && proveedor.isTieneFacturacionElectronica());
    return validarCantidadDocumentos(documentosBd, documentosRequeridos);
  }

  /**
   * Checks that metadata entries and uploaded parts match one to one by name. Sizes must be equal,
   * names unique within each list, and every entry name must end in .pdf, ignoring case. The two
   * name sets must also be equal, compared case-sensitively: entries a.pdf and b.pdf with parts
   * a.pdf and B.pdf fail. Returns the parts keyed by original file name so each entry can find its
   * part.
   */
  private Map<String, MultipartFile> validarDocumentos(
      List<DocumentoDTO> documentosDTO, List<MultipartFile> documentos) {

    int dtoSize = Objects.isNull(documentosDTO) ? 0 : documentosDTO.size();
    int docSize = Objects.isNull(documentos) ? 0 : documentos.size();

    if (dtoSize != docSize) {
      throw new IllegalArgumentException(
          "La cantidad de archivos relacionados debe ser igual a la cantidad de archivos"
              + " enviados.");
    }

    Set<String> nombresArchivo = new HashSet<>();
    for (DocumentoDTO documentoDTO : documentosDTO) {
      if (nombresArchivo.contains(documentoDTO.getNombreArchivo())) {
        throw new IllegalArgumentException("No se pueden guardar documentos con el mismo nombre.");
      }
      if (!documentoDTO.getNombreArchivo().toLowerCase().endsWith(".pdf")) {
        throw new IllegalArgumentException(
            "Solo se permite el registro de archivos con extensión .pdf");
      }
      nombresArchivo.add(documentoDTO.getNombreArchivo());
    }

    Map<String, MultipartFile> archivosMultipart = new HashMap<>();
    for (MultipartFile multipartFile : documentos) {
      if (archivosMultipart.containsKey(multipartFile.getOriginalFilename())) {
        throw new IllegalArgumentException("No se pueden guardar documentos con el mismo nombre.");
      }
      archivosMultipart.put(multipartFile.getOriginalFilename(), multipartFile);
    }
    if (!archivosMultipart.keySet().equals(nombresArchivo)) {
      throw new IllegalArgumentException(
          "Los nombres de los archivos relacionados deben coincidir con los de los archivos enviados.");
    }

    return archivosMultipart;
  }

  private ProveedorEntity validarProveedor(Long proveedorId) {
    return proveedorRepository
        .findById(proveedorId)
        .orElseThrow(() -> new EntityNotFoundException("Proveedor no encontrado"));
  }

  /**
   * The summary is built from every document attached to the provider; validarCantidadDocumentos
   * drops the inactive ones.
   */
  public ProveedorDocumentosDTO findByProveedorId(Long proveedorId) {
    ProveedorEntity proveedor = validarProveedor(proveedorId);
    List<TipoDocumento> documentosRequeridos =
        obtenerDocumentosRequeridos(
            proveedor.getIdTipoPersona(),
            proveedor.getTipoSupervisionContable(),
            proveedor.isTieneFacturacionElectronica() != null
                && proveedor.isTieneFacturacionElectronica());
    return validarCantidadDocumentos(proveedor.getDocumentos(), documentosRequeridos);
  }

  /**
   * Null lists become empty lists, so a request with no files passes validation and saves nothing.
   * Entries are handled in list order, and each first inactivates the provider's active documents
   * of its type, so a new upload replaces the earlier active copy.
   */
  private List<Documento> procesarDocumentos(
      ProveedorEntity proveedor,
      List<DocumentoDTO> documentosDTO,
      List<MultipartFile> documentos) {

    if (Objects.isNull(documentosDTO)) {
      documentosDTO = new ArrayList<>();
    }

    if (Objects.isNull(documentos)) {
      documentos = new ArrayList<>();
    }

    Map<String, MultipartFile> mapaDocumentos = validarDocumentos(documentosDTO, documentos);
    List<Documento> documentosBd = new ArrayList<>();

    for (DocumentoDTO documentoDTO : documentosDTO) {
      DocumentosMultipartDTO doc = new DocumentosMultipartDTO();
      doc.setId(documentoDTO.getId());
      doc.setTipo(documentoDTO.getTipo());
      doc.setNombreArchivo(documentoDTO.getNombreArchivo());
      doc.setDocumento(mapaDocumentos.get(documentoDTO.getNombreArchivo()));

      inactivarDocumentosPorProveedorYTipo(proveedor.getId(), documentoDTO.getTipo());

      documentosBd.add(guardarDocumento(proveedor, doc));
    }

    return documentosBd;
  }

  /**
   * Only the status changes; the earlier rows and their files stay in place.
   */
  private void inactivarDocumentosPorProveedorYTipo(Long proveedorId, String tipoDocumento) {
    List<Documento> documentosPrevios =
        documentoRepository.findByProveedorIdAndTipoAndEstado(
            proveedorId, tipoDocumento, "ACTIVO");
    documentosPrevios.forEach(d -> d.setEstado("INACTIVO"));
    documentoRepository.saveAll(documentosPrevios);
  }

  /**
   * Writes the file, then saves the row. The path is uploadDir/<provider
   * id>/<tipo>/<yyyyMMddHHmmssSSS>/<name>, e.g. uploadDir/42/<tipo>/<17-digit timestamp>/acta.pdf.
   * Two uploads of the same type and name within one millisecond would share a path.
   */
  private Documento guardarDocumento(ProveedorEntity proveedor, DocumentosMultipartDTO documentoDTO) {
    try {
      Documento documento = new Documento();
      LocalDateTime fechaYhora = LocalDateTime.now();
      DateTimeFormatter formato = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
      String fechaYhoraFormateada = fechaYhora.format(formato);
      String filePath =
          uploadDir
              + File.separator
              + proveedor.getId()
              + File.separator
              + documentoDTO.getTipo()
              + File.separator
              + fechaYhoraFormateada
              + File.separator
              + documentoDTO.getNombreArchivo();
      // Canonical paths resolve "." and ".." in the type or name first, so the path passes
      // whenever it still lies somewhere under uploadDir. The appended separator keeps a sibling
      // such as "/data-old" from matching an uploadDir of "/data".
      File file = new File(filePath);
      // Impide escribir fuera del directorio de carga
      if (!file.getCanonicalPath()
          .startsWith(new File(uploadDir).getCanonicalPath() + File.separator)) {
        throw new IllegalArgumentException(
            "Nombre de archivo no válido: " + documentoDTO.getNombreArchivo());
      }
      // The timestamped folder is new for each upload, so its parents are created before
      // transferTo writes into it.
      file.getParentFile().mkdirs();
      MultipartFile doc = documentoDTO.getDocumento();
      doc.transferTo(file.toPath());

      documento.setProveedor(proveedor);
      documento.setId(documento.getId());
      documento.setTipo(documentoDTO.getTipo());
      documento.setNombreArchivo(documentoDTO.getNombreArchivo());
      documento.setEstado("ACTIVO");
      documento.setRutaArchivo(filePath);

      logger.info("Archivo guardado en: " + filePath);

      // The row is saved only after the write succeeds and holds the path as built, not its
      // canonical form.
      return documentoRepository.save(documento);

    } catch (IOException e) {
      logger.error("Se presentó un error al guardar el archivo: {}", e.getMessage());
      // Unchecked, so Spring's default rule rolls back the caller's transaction.
      throw new RuntimeException(
          "Se presentó un error al guardar el archivo "
              + documentoDTO.getNombreArchivo()
              + "para el proveedor: "
              + proveedor.getId());
    }
  }

  /**
   * Looking up by both ids means a document belonging to another provider is reported as not
   * found.
   */
  public Documento getDocumento(Long proveedorId, Long documentoId) throws FileNotFoundException {
    return documentoRepository
        .findByIdAndProveedorId(documentoId, proveedorId)
        .orElseThrow(() -> new FileNotFoundException("Documento no encontrado"));
  }

  /**
   * Reads the whole file into memory from the path as given.
   */
  public byte[] getFile(String filePath) throws IOException {
    return Files.readAllBytes(Paths.get(filePath));
  }

  /**
   * The file goes first; a missing file is ignored, but an I/O error leaves the row in place.
   */
  public void eliminarDocumento(Long proveedorId, Long documentoId) throws IOException {
    Documento documento = getDocumento(proveedorId, documentoId);
    // Eliminar el archivo del sistema
    deleteFile(documento.getRutaArchivo());
    // Eliminar el registro de la base de datos
    documentoRepository.delete(documento);
  }

  public static void deleteFile(String filePath) throws IOException {
    Path path = Paths.get(filePath);
    Files.deleteIfExists(path);
  }

  /**
   * Scans the full type catalog and keeps each type whose flags match the provider's profile.
   * Person type 1 or 2 and supervision type 1 or 2 each select one flag, and the invoicing
   * argument adds a third; other codes, including null, select none. A type matching several
   * conditions is added once. Example: person 2, supervision 1, no invoicing yields types flagged
   * for legal persons or for an accountant.
   */
  public List<TipoDocumento> obtenerDocumentosRequeridos(
      Integer tipoPersona,
      Integer tipoSupervisionContable,
      boolean tieneResolucionFacturacion) {

    List<TipoDocumento> documentosRequeridos = new ArrayList<>();
    List<TipoDocumento> tiposDocumentoBD = tipoDocumentoRepository.findAll();

    for (TipoDocumento td : tiposDocumentoBD) {
      // Persona Natural
      // Persona Jurídica
      // Contador
      // Revisor Fiscal
      if ((Objects.equals(tipoPersona, 1) && td.isRequeridoPersonaNatural())
          || (Objects.equals(tipoPersona, 2) && td.isRequeridoPersonaJuridica())
          || (Objects.equals(tipoSupervisionContable, 1) && td.isRequeridoContador())
          || (Objects.equals(tipoSupervisionContable, 2) && td.isRequeridoRevisorFiscal())
          || (tieneResolucionFacturacion && td.isRequeridoResolucionFacturacion())) {
        documentosRequeridos.add(td);
      }
    }
    return documentosRequeridos;
  }

  public ProveedorDocumentosDTO validarCantidadDocumentos(
      List<Documento> documentosGuardados, List<TipoDocumento> documentosRequeridos) {
    // Active documents only, by ascending id; this is the list returned and the order that decides
    // which row wins per type below.
    List<Documento> documentosfiltrados =
        documentosGuardados.stream()
            .filter(documento -> "ACTIVO".equals(documento.getEstado()))
            .sorted(Comparator.comparing(Documento::getId))
            .toList();
    // When two active documents share a type, the merge keeps the later one, which after sorting
    // has the higher id.
    Map<String, Documento> documentosGuardadosMap =
        documentosfiltrados.stream()
            .collect(
                Collectors.toMap(
                    Documento::getTipo, entity -> entity, (existing, replacement) -> replacement));
    int cantidadDocumentosRequerida = documentosRequeridos.size();
    int cantidadDocumentosRegistrada = 0;
    List<TipoDocumento> documentosFaltantes = new ArrayList<>();
    List<TipoDocumento> documentosExistentes = new ArrayList<>();
    // Matches each required type's code against stored types. Example: required A, B, C and active
    // documents of types A, C, D give 2 registered, B missing, A and C existing, while D still
    // appears in the document list.
    for (TipoDocumento td : documentosRequeridos) {
      if (documentosGuardadosMap.containsKey(td.getTipoDocumento())) {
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
    int cantidadDocumentosFaltante = cantidadDocumentosRequerida - cantidadDocumentosRegistrada;
    // Required minus registered, clamped at zero; 3 required and 2 registered gives 1.
    respuesta.setCantidadDocumentosFaltante(Math.max(cantidadDocumentosFaltante, 0));
    respuesta.setDocumentosFaltantes(
        documentosFaltantes.stream().map(ParametricasMapper.INSTANCE::tipoDocumentoToDTO).toList());
    respuesta.setDocumentosExistentes(
        documentosExistentes.stream()
            .map(ParametricasMapper.INSTANCE::tipoDocumentoToDTO)
            .toList());

    return respuesta;
  }
}
