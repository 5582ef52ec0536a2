/*
 * Declares conversions between Insumo and InsumoDTO. toEntity skips only the nested
 * departamento.estado, so the entity's departamento gets no estado from the DTO.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.InsumoDTO;
import co.gov.bradevex.restitucion.models.entities.Insumo;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper
public interface InsumoMapper {

	InsumoMapper INSTANCE = Mappers.getMapper(InsumoMapper.class);
	
	InsumoDTO toDTO(Insumo insumo);
	
	@Mapping(target = "departamento.estado", ignore = true)
	Insumo toEntity(InsumoDTO insumoDTO);

}
