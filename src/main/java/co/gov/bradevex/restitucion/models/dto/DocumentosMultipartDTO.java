/*
 * Pairs an uploaded file with its id, type and name; unlike the other DTOs here, it is not
 * Serializable.
 */
package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import org.springframework.web.multipart.MultipartFile;

@Getter
@Setter
public class DocumentosMultipartDTO {
    private Long id;
    private String tipo;
    private String nombreArchivo;
    private MultipartFile documento;
}
