package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.DocumentoConvocatoria;

import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Interfaz que define los métodos para la gestión de documentos asociados a convocatorias.
 */
public interface IConvocatoriaDocumentoService {

    /**
     * Guarda un documento asociado a una convocatoria.
     *
     * @param archivo     Archivo a guardar.
     * @param convocatoria Convocatoria a la que pertenece el documento.
     * @param tipoDocumento Tipo del documento.
     * @return Objeto DocumentoConvocatoria con la información guardada.
     * @throws IOException Si ocurre un error al guardar el archivo.
     */
    DocumentoConvocatoria saveDocumento(MultipartFile archivo, Convocatoria convocatoria, String tipoDocumento) throws IOException;

    /**
     * Obtiene documentos asociados a una convocatoria y un tipo específico.
     *
     * @param convocatoria Convocatoria a la que pertenecen los documentos.
     * @param tipo         Tipo de documento a filtrar.
     * @return Lista de documentos asociados.
     */
    List<DocumentoConvocatoria> getDocumentosByConvocatoriaAndTipo(Convocatoria convocatoria, String tipo);

    /**
     * Obtiene todos los documentos asociados a una convocatoria.
     *
     * @param convocatoria Convocatoria a la que pertenecen los documentos.
     * @return Lista de documentos asociados.
     */
    List<DocumentoConvocatoria> getDocumentosByConvocatoria(Convocatoria convocatoria);

    /**
     * Obtiene un documento específico por convocatoria y documento.
     *
     * @param convocatoriaId ID de la convocatoria.
     * @param documentoId    ID del documento.
     * @return Objeto DocumentoConvocatoria correspondiente.
     */
    DocumentoConvocatoria getDocumento(Long convocatoriaId, Long documentoId);

    /**
     * Recupera un archivo desde el sistema de almacenamiento.
     *
     * @param relativePath Ruta relativa del archivo.
     * @return Contenido del archivo en bytes.
     * @throws IOException Si ocurre un error al leer el archivo.
     */
    byte[] getFile(String relativePath) throws IOException;
}
