/*
 * Converts between Documento entities and DocumentoDTOs field by field, and maps a list by passing
 * each element through the single-item toDTO. Each of the three methods returns null for a null
 * argument.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.entities.Documento;

import java.util.ArrayList;
import java.util.List;

public class DocumentoMapperImpl implements DocumentoMapper {

    /**
     * Copies id, tipo, nombreArchivo and estado. The stored path and the owning proveedor are not
     * exposed in the DTO.
     */
    @Override
    public DocumentoDTO toDTO(Documento documento) {
        if ( documento == null ) {
            return null;
        }

        DocumentoDTO documentoDTO = new DocumentoDTO();

        documentoDTO.setId( documento.getId() );
        documentoDTO.setTipo( documento.getTipo() );
        documentoDTO.setNombreArchivo( documento.getNombreArchivo() );
        documentoDTO.setEstado( documento.getEstado() );

        return documentoDTO;
    }

    @Override
    public Documento toEntity(DocumentoDTO documentoDTO) {
        if ( documentoDTO == null ) {
            return null;
        }

        Documento documento = new Documento();

        // rutaArchivo and proveedor stay null on the new entity, since the DTO carries neither.
        documento.setId( documentoDTO.getId() );
        documento.setTipo( documentoDTO.getTipo() );
        documento.setNombreArchivo( documentoDTO.getNombreArchivo() );
        documento.setEstado( documentoDTO.getEstado() );

        return documento;
    }

    /**
     * The result keeps the input order, so entry i of the returned list is built from document i.
     */
    @Override
    public List<DocumentoDTO> toDTO(List<Documento> documentos) {
        if ( documentos == null ) {
            return null;
        }

        // The list is sized to the input, and a null element gives a null entry rather than being
        // skipped.
        List<DocumentoDTO> list = new ArrayList<DocumentoDTO>( documentos.size() );
        for ( Documento documento : documentos ) {
            list.add( toDTO( documento ) );
        }

        return list;
    }
}
