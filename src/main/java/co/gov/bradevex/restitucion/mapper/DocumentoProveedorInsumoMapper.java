/*
 * Declares conversions between DocumentoProveedorInsumo and the shared DocumentoDTO, with a list
 * form that reuses the single mapping for each element.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.entities.DocumentoProveedorInsumo;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface DocumentoProveedorInsumoMapper {

	DocumentoProveedorInsumoMapper INSTANCE = Mappers.getMapper(DocumentoProveedorInsumoMapper.class);
	
	DocumentoDTO toDTO(DocumentoProveedorInsumo documento);
	
	DocumentoProveedorInsumo toEntity(DocumentoDTO documentoDTO);
	
	List<DocumentoDTO> toDTO(List<DocumentoProveedorInsumo> documentos);

}
