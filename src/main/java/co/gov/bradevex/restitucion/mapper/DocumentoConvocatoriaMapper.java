/*
 * Declares the entity-to-DTO conversion for convocatoria documents, and INSTANCE is the Impl class
 * that Mappers.getMapper loads.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DocumentoConvocatoriaDTO;
import co.gov.bradevex.restitucion.models.entities.DocumentoConvocatoria;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper
public interface DocumentoConvocatoriaMapper {

    DocumentoConvocatoriaMapper INSTANCE = Mappers.getMapper(DocumentoConvocatoriaMapper.class);

    /**
     * Flattens the nested convocatoria into its id, so the DTO carries a reference number rather
     * than the whole convocatoria.
     */
    @Mapping(source = "documento.convocatoria.id", target = "convocatoriaId")
    DocumentoConvocatoriaDTO toDTO(DocumentoConvocatoria documento);
}
