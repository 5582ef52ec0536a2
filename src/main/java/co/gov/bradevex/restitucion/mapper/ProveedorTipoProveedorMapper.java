/*
 * Declares the MapStruct contract between a provider-to-type link entity and its DTO, for a single
 * element or for a list.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.ProveedorTipoProveedorDTO;
import co.gov.bradevex.restitucion.models.entities.ProveedorTipoProveedor;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper
public interface ProveedorTipoProveedorMapper {

    /**
     * Mappers.getMapper loads the class named after this interface with an Impl suffix, so
     * INSTANCE is a ProveedorTipoProveedorMapperImpl.
     */
    ProveedorTipoProveedorMapper INSTANCE = Mappers.getMapper(ProveedorTipoProveedorMapper.class);

    ProveedorTipoProveedorDTO toDTO(ProveedorTipoProveedor proveedorTipoProveedor);

    /**
     * The owning proveedor is never filled from the DTO, so the link's back-reference is not
     * assigned by this conversion.
     */
    @Mapping(target = "proveedor", ignore = true)
    ProveedorTipoProveedor toEntity(ProveedorTipoProveedorDTO proveedorTipoProveedorDTO);

    List<ProveedorTipoProveedorDTO> toDto(List<ProveedorTipoProveedor> entity);

}
