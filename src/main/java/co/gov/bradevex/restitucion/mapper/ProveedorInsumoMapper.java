/*
 * Declares the supplier-input mapping contract for MapStruct. INSTANCE comes from
 * Mappers.getMapper, which loads the class named after this interface with an Impl suffix in the
 * same package.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.ProveedorInsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorInsumoInDTO;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface ProveedorInsumoMapper {

	ProveedorInsumoMapper INSTANCE = Mappers.getMapper( ProveedorInsumoMapper.class );
	
	ProveedorInsumoDTO toDTO(ProveedorInsumo proveedorInsumo);

	ProveedorInsumo toEntity(ProveedorInsumoInDTO dto);


	List<ProveedorInsumoDTO> toDto(List<ProveedorInsumo> entities);
}
