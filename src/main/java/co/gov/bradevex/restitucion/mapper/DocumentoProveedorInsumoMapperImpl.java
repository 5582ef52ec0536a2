/*
 * Copies supplier-input documents to and from the shared DocumentoDTO. Unlike the product document
 * mapping, it copies estado along with id, tipo and nombreArchivo in both directions, so a round
 * trip keeps those four fields. The list method maps each element through toDTO, keeping order and
 * turning null elements into null entries. A null argument to any method returns null.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.entities.DocumentoProveedorInsumo;

import java.util.ArrayList;
import java.util.List;

public class DocumentoProveedorInsumoMapperImpl implements DocumentoProveedorInsumoMapper {

    @Override
    public DocumentoDTO toDTO(DocumentoProveedorInsumo documento) {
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
    public DocumentoProveedorInsumo toEntity(DocumentoDTO documentoDTO) {
        if ( documentoDTO == null ) {
            return null;
        }

        DocumentoProveedorInsumo documentoProveedorInsumo = new DocumentoProveedorInsumo();

        documentoProveedorInsumo.setId( documentoDTO.getId() );
        documentoProveedorInsumo.setTipo( documentoDTO.getTipo() );
        documentoProveedorInsumo.setNombreArchivo( documentoDTO.getNombreArchivo() );
        documentoProveedorInsumo.setEstado( documentoDTO.getEstado() );

        return documentoProveedorInsumo;
    }

    @Override
    public List<DocumentoDTO> toDTO(List<DocumentoProveedorInsumo> documentos) {
        if ( documentos == null ) {
            return null;
        }

        // Presized to the input length so the list does not grow while it is filled.
        List<DocumentoDTO> list = new ArrayList<DocumentoDTO>( documentos.size() );
        for ( DocumentoProveedorInsumo documentoProveedorInsumo : documentos ) {
            list.add( toDTO( documentoProveedorInsumo ) );
        }

        return list;
    }
}
