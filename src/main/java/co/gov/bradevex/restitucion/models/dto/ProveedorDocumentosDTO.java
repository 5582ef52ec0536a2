package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * Active documents of a provider, with how many of the required document types are present and
 * which ones are still missing.
 */
@Getter
@Setter
public class ProveedorDocumentosDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DocumentoDTO> documentos;

    private int cantidadDocumentosRequerida;

    private int cantidadDocumentosRegistrada;

    private int cantidadDocumentosFaltante;

    private List<TipoDocumentoDTO> documentosFaltantes;

    private List<TipoDocumentoDTO> documentosExistentes;
}
