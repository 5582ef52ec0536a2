package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A document attached to a convocatoria, with the convocatoria flattened to its id.
 */
@Getter
@Setter
public class DocumentoConvocatoriaDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Long convocatoriaId;

    private String tipoDocumento;

    private String estado;

    private LocalDateTime fechaCreacion;
}
