/*
 * Copies a convocatoria document into its DTO and replaces the linked convocatoria with its id.
 * The id lookup walks document, convocatoria and id in turn and stops with null at the first
 * missing link. A document without a convocatoria therefore still maps, and only convocatoriaId
 * stays null.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DocumentoConvocatoriaDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.DocumentoConvocatoria;

public class DocumentoConvocatoriaMapperImpl implements DocumentoConvocatoriaMapper {

    @Override
    public DocumentoConvocatoriaDTO toDTO(DocumentoConvocatoria documento) {
        if ( documento == null ) {
            return null;
        }

        DocumentoConvocatoriaDTO documentoConvocatoriaDTO = new DocumentoConvocatoriaDTO();

        documentoConvocatoriaDTO.setConvocatoriaId( documentoConvocatoriaId( documento ) );
        documentoConvocatoriaDTO.setId( documento.getId() );
        documentoConvocatoriaDTO.setTipoDocumento( documento.getTipoDocumento() );
        documentoConvocatoriaDTO.setEstado( documento.getEstado() );
        documentoConvocatoriaDTO.setFechaCreacion( documento.getFechaCreacion() );

        return documentoConvocatoriaDTO;
    }

    /**
     * Returns null instead of dereferencing a missing object at each step, so toDTO never throws
     * for an absent convocatoria.
     */
    private Long documentoConvocatoriaId(DocumentoConvocatoria documentoConvocatoria) {
        if ( documentoConvocatoria == null ) {
            return null;
        }
        Convocatoria convocatoria = documentoConvocatoria.getConvocatoria();
        if ( convocatoria == null ) {
            return null;
        }
        Long id = convocatoria.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }
}
