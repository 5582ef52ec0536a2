package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDocumentosDTO;
import co.gov.bradevex.restitucion.models.entities.DocumentoProveedorInsumo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Interfaz que define las operaciones para la gestión de documentos
 * relacionados con proveedores de insumos.
 */
public interface IProveedorInsumoDocumentoService {

    /**
     * Agrega documentos asociados a un insumo de proveedor.
     *
     * @param proveedorInsumoId Identificador del insumo de proveedor.
     * @param documentos  Lista de información de documentos a agregar.
     * @param archivos    Lista de archivos correspondientes a los documentos.
     * @return Objeto DTO con los detalles de los documentos agregados.
     */
    ProveedorDocumentosDTO agregarDocumentos(Long proveedorInsumoId, List<DocumentoDTO> documentos, List<MultipartFile> archivos);

    /**
     * Obtiene los documentos asociados a un insumo de proveedor.
     *
     * @param proveedorInsumoId Identificador del insumo de proveedor.
     * @return Objeto DTO con los documentos asociados al insumo de proveedor.
     */
    ProveedorDocumentosDTO findByProveedorId(Long proveedorInsumoId);

    /**
     * Obtiene un documento específico asociado a un insumo de proveedor.
     *
     * @param proveedorInsumoId Identificador del insumo de proveedor.
     * @param documentoId Identificador del documento.
     * @return Objeto con los detalles del documento.
     * @throws FileNotFoundException Si el documento no se encuentra.
     */
    DocumentoProveedorInsumo getDocumento(Long proveedorInsumoId, Long documentoId) throws FileNotFoundException;

    /**
     * Obtiene un archivo desde el sistema de archivos
     *
     * @param relativePath Ruta relativa del archivo.
     * @return Archivo en bytes
     * @throws IOException Si ocurre un error al leer el archivo.
     */
    byte[] getFile(String relativePath) throws IOException;

    /**
     * Elimina el documento
     *
     * @param proveedorInsumoId Identificador del insumo de proveedor.
     * @param documentoId Identificador del documento.
     * @throws IOException Si ocurre un error al eliminar el documento.
     */
    void eliminarDocumento(Long proveedorInsumoId, Long documentoId) throws IOException;
}
