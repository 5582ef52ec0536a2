/*
 * Handles documents attached to a ProveedorInsumo record. Uploaded files are written under their
 * own upload folder and saved as DocumentoProveedorInsumo rows, and a new upload retires the
 * active rows of the same type. agregarDocumentos validates the record, then procesarDocumentos
 * pairs each metadata entry with its uploaded part, inactivates older rows of that type and calls
 * guardarDocumento. Both agregarDocumentos and findByProveedorId pass an empty required-type list
 * to validarCantidadDocumentos. Their summaries therefore report zero required, registered and
 * missing types and carry only the active documents.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.mapper.DocumentoProveedorInsumoMapper;
import co.gov.bradevex.restitucion.mapper.ParametricasMapper;
import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.dto.DocumentosMultipartDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDocumentosDTO;
import co.gov.bradevex.restitucion.models.entities.DocumentoProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.TipoDocumento;
import co.gov.bradevex.restitucion.repository.DocumentoProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorInsumoRepository;
import co.gov.bradevex.restitucion.service.IProveedorInsumoDocumentoService;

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
public class ProveedorInsumoDocumentoServiceImpl implements IProveedorInsumoDocumentoService {

  private static final Logger logger =
      LoggerFactory.getLogger(ProveedorInsumoDocumentoServiceImpl.class);
  @Autowired private DocumentoProveedorInsumoRepository documentoProveedorInsumoRepository;

  @Autowired private ProveedorInsumoRepository proveedorInsumoRepository;

  /**
   * Root folder for these files; guardarDocumento rejects any path that resolves outside it.
   */
  @Value("${file.upload-dir-proveedorinsumo}")
  private String uploadDir;

  /**
   * Database changes share one transaction that an unchecked exception rolls back; files already
   * written stay on disk. The summary lists only the documents saved in this call, and the empty
   * list means no type is reported as required.
   */
  @Transactional
  @Override
  public ProveedorDocumentosDTO agregarDocumentos(
      Long proveedorInsumoId,
      List<DocumentoDTO> documentosDTO,
      List<MultipartFile> documentos) {

    ProveedorInsumo insumo = validarProveedorInsumo(proveedorInsumoId);
    List<DocumentoProveedorInsumo> documentosBd =
        procesarDocumentos(insumo, documentosDTO, documentos);

    return validarCantidadDocumentos(documentosBd, new ArrayList<>());
  }

  @Override
  public ProveedorDocumentosDTO findByProveedorId(Long proveedorInsumoId) {
    ProveedorInsumo insumo = validarProveedorInsumo(proveedorInsumoId);
    return validarCantidadDocumentos(
        documentoProveedorInsumoRepository.findByProveedorInsumoId(insumo.getId()),
        new ArrayList<>());
  }

  /**
   * Matching both ids means a document of another record is reported as not found rather than
   * returned.
   */
  @Override
  public DocumentoProveedorInsumo getDocumento(Long proveedorInsumoId, Long documentoId)
      throws FileNotFoundException {

    return documentoProveedorInsumoRepository
        .findByIdAndProveedorInsumoId(documentoId, proveedorInsumoId)
        .orElseThrow(() -> new FileNotFoundException("Documento no encontrado"));
  }

  /**
   * Loads the entire file into memory from the path as given.
   */
  @Override
  public byte[] getFile(String rutaArchivo) throws IOException {
    return Files.readAllBytes(Paths.get(rutaArchivo));
  }

  /**
   * File first, then row; a missing file is ignored by deleteFile, but an I/O failure throws
   * before the row is deleted.
   */
  @Override
  public void eliminarDocumento(Long proveedorInsumoId, Long documentoId) throws IOException {
    DocumentoProveedorInsumo documento = getDocumento(proveedorInsumoId, documentoId);
    // Eliminar el archivo del sistema
    deleteFile(documento.getRutaArchivo());
    // Eliminar el registro de la base de datos
    documentoProveedorInsumoRepository.delete(documento);
  }

  public static void deleteFile(String filePath) throws IOException {
    Path path = Paths.get(filePath);
    Files.deleteIfExists(path);
  }

  private ProveedorInsumo validarProveedorInsumo(Long proveedorInsumoId) {
    return proveedorInsumoRepository
        .findById(proveedorInsumoId)
        .orElseThrow(() -> new EntityNotFoundException("Insumo de Proveedor no encontrado"));
  }

  /**
   * Null lists are treated as empty, so a request without files passes validation and saves
   * nothing. Entries are processed in list order, and each inactivates earlier active rows of its
   * type before its own row is saved as active.
   */
  private List<DocumentoProveedorInsumo> procesarDocumentos(
      ProveedorInsumo proveedorInsumo,
      List<DocumentoDTO> documentosDTO,
      List<MultipartFile> documentos) {

    if (Objects.isNull(documentosDTO)) {
      documentosDTO = new ArrayList<>();
    }

    if (Objects.isNull(documentos)) {
      documentos = new ArrayList<>();
    }

    Map<String, MultipartFile> mapaDocumentos = validarDocumentos(documentosDTO, documentos);

    List<DocumentoProveedorInsumo> documentosBd = new ArrayList<>();
    for (DocumentoDTO documentoDTO : documentosDTO) {
      DocumentosMultipartDTO doc = new DocumentosMultipartDTO();
      doc.setId(documentoDTO.getId());
      doc.setTipo(documentoDTO.getTipo());
      doc.setNombreArchivo(documentoDTO.getNombreArchivo());
      doc.setDocumento(mapaDocumentos.get(documentoDTO.getNombreArchivo()));

      inactivarDocumentosPorProveedorInsumoYTipo(proveedorInsumo.getId(), documentoDTO.getTipo());

      documentosBd.add(guardarDocumento(proveedorInsumo, doc));
    }

    return documentosBd;
  }

  /**
   * Only the status changes; older rows and their files on disk are kept.
   */
  private void inactivarDocumentosPorProveedorInsumoYTipo(Long proveedorInsumoId, String tipoDocumento) {
    List<DocumentoProveedorInsumo> documentosPrevios =
        documentoProveedorInsumoRepository.findByProveedorInsumoIdAndTipoAndEstado(
            proveedorInsumoId, tipoDocumento, "ACTIVO");
    documentosPrevios.forEach(d -> d.setEstado("INACTIVO"));
    documentoProveedorInsumoRepository.saveAll(documentosPrevios);
  }

  /**
   * The path is uploadDir/<insumo id>/<tipo>/<yyyyMMddHHmmssSSS>/<name>. The file is written before
   * the row is saved.
   */
  private DocumentoProveedorInsumo guardarDocumento(
      ProveedorInsumo proveedorInsumo, DocumentosMultipartDTO documentoDTO) {

    try {
      DocumentoProveedorInsumo documento = new DocumentoProveedorInsumo();
      LocalDateTime fechaYhora = LocalDateTime.now();
      DateTimeFormatter formato = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
      String fechaYhoraFormateada = fechaYhora.format(formato);
      // Example: uploadDir "/docs", record 7 and name "f.pdf" give "/docs/7/<tipo>/<17-digit
      // timestamp>/f.pdf".
      String filePath =
          uploadDir
              + File.separator
              + proveedorInsumo.getId()
              + File.separator
              + documentoDTO.getTipo()
              + File.separator
              + fechaYhoraFormateada
              + File.separator
              + documentoDTO.getNombreArchivo();
      // Canonical paths resolve ".." in the type or name before the prefix test. The trailing
      // separator stops a sibling folder whose name starts with uploadDir's, such as "/docs2" for
      // "/docs", from passing.
      File file = new File(filePath);
      // Impide escribir fuera del directorio de carga
      if (!file.getCanonicalPath()
          .startsWith(new File(uploadDir).getCanonicalPath() + File.separator)) {
        throw new IllegalArgumentException(
            "Nombre de archivo no válido: " + documentoDTO.getNombreArchivo());
      }
      // Creates the new timestamp folder and its parents so transferTo has a directory to write
      // into.
      file.getParentFile().mkdirs();
      MultipartFile doc = documentoDTO.getDocumento();
      doc.transferTo(file.toPath());

      documento.setProveedorInsumo(proveedorInsumo);
      documento.setId(documento.getId());
      documento.setTipo(documentoDTO.getTipo());
      documento.setNombreArchivo(documentoDTO.getNombreArchivo());
      documento.setEstado("ACTIVO");
      documento.setRutaArchivo(filePath);

      logger.info("Archivo guardado en: " + filePath);

      // Saved only after the write succeeds, holding the path string as built rather than its
      // canonical form.
      return documentoProveedorInsumoRepository.save(documento);

    } catch (IOException e) {
      logger.error("Se presentó un error al guardar el archivo: {}", e.getMessage());
      // Rethrown unchecked so Spring's default rule rolls back the caller's transaction.
      throw new RuntimeException(
          "Se presentó un error al guardar el archivo "
              + documentoDTO.getNombreArchivo()
              + "para el proveedorInsumo: "
              + proveedorInsumo.getId());
    }
  }

  /**
   * Requires equal list sizes, unique names within each list, and equal name sets, compared
   * case-sensitively; no extension rule applies here. For example, entries x.pdf and y.docx with
   * parts x.pdf and y.docx pass, while parts x.pdf and Y.docx fail. Returns the parts keyed by
   * original file name so each entry can find its part.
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

  /**
   * Keeps active rows sorted by id and counts the required types found among their types. With an
   * empty required list, every count is zero and both type lists are empty. Example: required A
   * and B with one active row of type A gives 1 registered and 1 missing.
   */
  public ProveedorDocumentosDTO validarCantidadDocumentos(
      List<DocumentoProveedorInsumo> documentosGuardados, List<TipoDocumento> documentosRequeridos) {
    List<DocumentoProveedorInsumo> documentosfiltrados =
        documentosGuardados.stream()
            .filter(documento -> "ACTIVO".equals(documento.getEstado()))
            .sorted(Comparator.comparing(DocumentoProveedorInsumo::getId))
            .toList();
    // Later entries replace earlier ones, so with id order the highest-id row wins for each type.
    Map<String, DocumentoProveedorInsumo> documentosGuardadosMap =
        documentosfiltrados.stream()
            .collect(
                Collectors.toMap(
                    DocumentoProveedorInsumo::getTipo,
                    entity -> entity,
                    (existing, replacement) -> replacement));
    int cantidadDocumentosRequerida = documentosRequeridos.size();
    int cantidadDocumentosRegistrada = 0;
    List<TipoDocumento> documentosFaltantes = new ArrayList<>();
    List<TipoDocumento> documentosExistentes = new ArrayList<>();
    for (TipoDocumento td : documentosRequeridos) {
      if (documentosGuardadosMap.containsKey(td.getTipoDocumento())) {
        cantidadDocumentosRegistrada++;
        documentosExistentes.add(td);
      } else {
        documentosFaltantes.add(td);
      }
    }
    ProveedorDocumentosDTO respuesta = new ProveedorDocumentosDTO();
    respuesta.setDocumentos(DocumentoProveedorInsumoMapper.INSTANCE.toDTO(documentosfiltrados));
    respuesta.setCantidadDocumentosRequerida(cantidadDocumentosRequerida);
    respuesta.setCantidadDocumentosRegistrada(cantidadDocumentosRegistrada);
    int cantidadDocumentosFaltante = cantidadDocumentosRequerida - cantidadDocumentosRegistrada;
    // Required minus registered, clamped at zero; with no required types this is 0.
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
