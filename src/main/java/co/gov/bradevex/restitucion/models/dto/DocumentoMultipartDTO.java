package co.gov.bradevex.restitucion.models.dto;

import org.springframework.web.multipart.MultipartFile;

/**
 * Unlike the sibling DTOs this is not Serializable; it holds an uploaded MultipartFile.
 */
public class DocumentoMultipartDTO {
    private String tipo;
    private String nombreArchivo;
    private MultipartFile archivo;
}
