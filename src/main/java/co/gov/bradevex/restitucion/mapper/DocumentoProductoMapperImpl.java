/*
 * Copies product documents to and from the shared DocumentoDTO field by field. Only id, tipo and
 * nombreArchivo cross in either direction; any other field on the new object keeps what its no-arg
 * constructor gives it. The list method calls toDTO for each element, so a null element becomes a
 * null entry. Every method returns null for a null input.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.entities.DocumentoProducto;

import java.util.ArrayList;
import java.util.List;

public class DocumentoProductoMapperImpl implements DocumentoProductoMapper {

    @Override
    public DocumentoDTO toDTO(DocumentoProducto documento) {
        if ( documento == null ) {
            return null;
        }

        DocumentoDTO documentoDTO = new DocumentoDTO();

        documentoDTO.setId( documento.getId() );
        documentoDTO.setTipo( documento.getTipo() );
        documentoDTO.setNombreArchivo( documento.getNombreArchivo() );

        return documentoDTO;
    }

    @Override
    public DocumentoProducto toEntity(DocumentoDTO documentoDTO) {
        if ( documentoDTO == null ) {
            return null;
        }

        DocumentoProducto documentoProducto = new DocumentoProducto();

        documentoProducto.setId( documentoDTO.getId() );
        documentoProducto.setTipo( documentoDTO.getTipo() );
        documentoProducto.setNombreArchivo( documentoDTO.getNombreArchivo() );

        return documentoProducto;
    }

    @Override
    public List<DocumentoDTO> toDTO(List<DocumentoProducto> documentos) {
        if ( documentos == null ) {
            return null;
        }

        // Presized to the input length so the list does not grow while it is filled.
        List<DocumentoDTO> list = new ArrayList<DocumentoDTO>( documentos.size() );
        for ( DocumentoProducto documentoProducto : documentos ) {
            list.add( toDTO( documentoProducto ) );
        }

        return list;
    }
}
