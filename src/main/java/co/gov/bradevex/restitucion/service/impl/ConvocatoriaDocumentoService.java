/*
 * Stores files uploaded for a convocatoria on disk and records each one as a DocumentoConvocatoria
 * row. It also lists, fetches and reads those files back. When a new file is saved, the earlier
 * ACTIVO records of the same convocatoria and document type are first set to INACTIVO. Then the
 * file is written under the configured upload directory and a new ACTIVO record is persisted. Both
 * steps run in one transaction. Queries return only ACTIVO records, and getFile reads a stored
 * path back into memory.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.DocumentoConvocatoria;
import co.gov.bradevex.restitucion.repository.ConvocatoriaDocumentoRepository;
import co.gov.bradevex.restitucion.service.IConvocatoriaDocumentoService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ConvocatoriaDocumentoService implements IConvocatoriaDocumentoService {

    private static final Logger logger = LoggerFactory.getLogger(ConvocatoriaDocumentoService.class);

    @Autowired
    private ConvocatoriaDocumentoRepository convocatoriaDocumentoRepository;

    /**
     * Root folder for uploads. Each file lands at
     * uploadDir/convocatoriaId/tipoDocumento/timestamp/fileName.
     */
    @Value("${file.upload-dir-convocatorias}")
    private String uploadDir;

    /**
     * The inactivation and the new record share this transaction, so a RuntimeException from
     * guardarDocumento rolls back the INACTIVO changes too.
     */
    @Transactional
    @Override
    public DocumentoConvocatoria saveDocumento(MultipartFile file, Convocatoria convocatoria, String tipoDocumento) throws IOException {
        inactivarDocumentosPorConvocatoriaYTipo(convocatoria.getId(), tipoDocumento);
        return guardarDocumento(file, convocatoria, tipoDocumento);
    }

    /**
     * Retires every ACTIVO record for the convocatoria and type, so older versions drop out of the
     * ACTIVO queries below.
     */
    private void inactivarDocumentosPorConvocatoriaYTipo(Long convocatoriaId, String tipoDocumento) {
        List<DocumentoConvocatoria> documentosPrevios = convocatoriaDocumentoRepository
                .findByConvocatoriaIdAndTipoDocumentoAndEstado(convocatoriaId, tipoDocumento, "ACTIVO");

        documentosPrevios.forEach(d -> d.setEstado("INACTIVO"));
        convocatoriaDocumentoRepository.saveAll(documentosPrevios);
    }

    private DocumentoConvocatoria guardarDocumento(MultipartFile doc, Convocatoria convocatoria, String tipoDocumento) {
        try {
            LocalDateTime fechaYhora = LocalDateTime.now();
            // The timestamp has second precision, so re-uploading the same file name in a later
            // second goes to a new folder.
            DateTimeFormatter formato = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String fechaYhoraFormateada = fechaYhora.format(formato);
            // Solo el nombre final del archivo, sin directorios enviados por el cliente
            String nombreSeguro = doc.getOriginalFilename() == null ? null
                    : new File(doc.getOriginalFilename()).getName();
            // Example: uploadDir U, convocatoria 7, type ACTA and file a.pdf give
            // U/7/ACTA/<14-digit timestamp>/a.pdf.
            String rutaArchivo = uploadDir + File.separator + convocatoria.getId()
                                + File.separator + tipoDocumento
                                + File.separator + fechaYhoraFormateada
                                + File.separator + nombreSeguro;

            Path directorioBase = Paths.get(uploadDir + File.separator + convocatoria.getId())
                    .toAbsolutePath().normalize();
            Path destino = Paths.get(rutaArchivo).toAbsolutePath().normalize();
            // The file must lie strictly below U/7. A tipoDocumento of "../8" normalizes to
            // U/8/..., which fails startsWith and is rejected.
            if (!destino.startsWith(directorioBase) || destino.equals(directorioBase)) {
                throw new IllegalArgumentException("Ruta de archivo no válida para el tipo de documento: " + tipoDocumento);
            }

            File file = new File(rutaArchivo);
            // Creates any missing convocatoria, type and timestamp folders before the write.
            file.getParentFile().mkdirs();
            doc.transferTo(file.toPath());
            // Crear un nuevo registro en la base de datos para el documento
            DocumentoConvocatoria nuevoDocumento = new DocumentoConvocatoria();
            nuevoDocumento.setConvocatoria(convocatoria);
            nuevoDocumento.setTipoDocumento(tipoDocumento); // El tipo de documento
            // The record keeps the file name as the client sent it, while the disk path uses only
            // the last name segment.
            nuevoDocumento.setNombreArchivo(doc.getOriginalFilename());
            nuevoDocumento.setRutaArchivo(rutaArchivo);
            nuevoDocumento.setEstado("ACTIVO");

            logger.info("Archivo guardado en: " + rutaArchivo);
            return convocatoriaDocumentoRepository.save(nuevoDocumento);
        } catch (IOException e) {
            // The IOException is rethrown unchecked so that the surrounding transaction rolls
            // back.
            logger.error("Se presentó un error al guardar el archivo: {}",e.getMessage());
            throw new RuntimeException("Se presentó un error al guardar el archivo "+
                    doc.getOriginalFilename()+ "para la convocatoria: "+convocatoria.getId());
        }
    }

    @Override
    public List<DocumentoConvocatoria> getDocumentosByConvocatoriaAndTipo(Convocatoria convocatoria, String tipoDocumento) {
        // Only ACTIVO records are returned, so inactivated versions are hidden.
        return convocatoriaDocumentoRepository.findByConvocatoriaAndTipoDocumentoAndEstado(convocatoria, tipoDocumento, "ACTIVO");
    }

    @Override
    public List<DocumentoConvocatoria> getDocumentosByConvocatoria(Convocatoria convocatoria) {
        return convocatoriaDocumentoRepository.findByConvocatoriaAndEstado(convocatoria, "ACTIVO");
    }

    @Override
    public DocumentoConvocatoria getDocumento(Long convocatoriaId, Long documentoId) {
        // Matches on both ids. A document id that belongs to another convocatoria throws
        // NoSuchElementException.
        return convocatoriaDocumentoRepository.findByConvocatoriaIdAndId(convocatoriaId, documentoId).orElseThrow();
    }

    @Override
    public byte[] getFile(String filePath) throws IOException {
        // Loads the entire file into memory from the path exactly as given, typically a stored
        // rutaArchivo.
        return Files.readAllBytes(Paths.get(filePath));
    }
}
