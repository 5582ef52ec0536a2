/*
 * Declares the MapStruct contract for converting a provider type to and from its DTO.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.TipoProveedorDTO;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface TipoProveedorMapper {

    /**
     * Resolves to TipoProveedorMapperImpl through the Impl naming convention of Mappers.getMapper.
     */
    TipoProveedorMapper INSTANCE = Mappers.getMapper(TipoProveedorMapper.class);

    TipoProveedorDTO toDTO(TipoProveedor tipoProveedor);

    TipoProveedor toEntity(TipoProveedorDTO tipoProveedorDTO);

}
