/*
 * Declares conversions between Documento and DocumentoDTO, singly and for lists. The list form
 * maps each element with the single form.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.entities.Documento;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.factory.Mappers;

@Mapper
public interface DocumentoMapper {

    DocumentoMapper INSTANCE = Mappers.getMapper(DocumentoMapper.class);

    DocumentoDTO toDTO(Documento documento);

    /**
     * The reverse mapping leaves rutaArchivo and proveedor unset, so the caller must fill in the
     * file path and provider after conversion.
     */
    @Mappings({
            @Mapping(target = "rutaArchivo", ignore = true),
            @Mapping(target = "proveedor", ignore = true)
    })
    Documento toEntity(DocumentoDTO documentoDTO);

    List<DocumentoDTO> toDTO(List<Documento> documentos);
}
