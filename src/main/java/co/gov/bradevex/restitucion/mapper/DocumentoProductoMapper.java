/*
 * Declares conversions between DocumentoProducto and the shared DocumentoDTO, with a list form
 * that maps element by element.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.entities.DocumentoProducto;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface DocumentoProductoMapper{

	DocumentoProductoMapper INSTANCE = Mappers.getMapper(DocumentoProductoMapper.class);
	
	DocumentoDTO toDTO(DocumentoProducto documento);
	
	DocumentoProducto toEntity(DocumentoDTO documentoDTO);
	
	List<DocumentoDTO> toDTO(List<DocumentoProducto> documentos);

}
