package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Describes a stored document. On upload, nombreArchivo must equal the original file name of the
 * matching multipart part.
 */
@Getter
@Setter
public class DocumentoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String tipo;

    private String nombreArchivo;

    private String estado;
}
