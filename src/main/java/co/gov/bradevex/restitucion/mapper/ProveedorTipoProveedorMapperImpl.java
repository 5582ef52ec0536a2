/*
 * Converts links between a provider and a provider type to and from their DTOs. Both directions
 * copy the link id and turn the nested type into a new object through the protected helpers. toDto
 * applies toDTO to each list element in order. Null input at any level comes back as null.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.ProveedorTipoProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.TipoProveedorDTO;
import co.gov.bradevex.restitucion.models.entities.ProveedorTipoProveedor;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;

import java.util.ArrayList;
import java.util.List;

public class ProveedorTipoProveedorMapperImpl implements ProveedorTipoProveedorMapper {

    @Override
    public ProveedorTipoProveedorDTO toDTO(ProveedorTipoProveedor proveedorTipoProveedor) {
        if (proveedorTipoProveedor == null) {
            return null;
        }

        ProveedorTipoProveedorDTO proveedorTipoProveedorDTO = new ProveedorTipoProveedorDTO();

        proveedorTipoProveedorDTO.setId( proveedorTipoProveedor.getId() );
        proveedorTipoProveedorDTO.setTipoProveedor( tipoProveedorToTipoProveedorDTO( proveedorTipoProveedor.getTipoProveedor() ) );

        return proveedorTipoProveedorDTO;
    }

    /**
     * Only id and tipoProveedor are set. The proveedor reference is left as the new object holds
     * it, which matches the interface's ignore rule.
     */
    @Override
    public ProveedorTipoProveedor toEntity(ProveedorTipoProveedorDTO proveedorTipoProveedorDTO) {
        if (proveedorTipoProveedorDTO == null) {
            return null;
        }

        ProveedorTipoProveedor proveedorTipoProveedor = new ProveedorTipoProveedor();

        proveedorTipoProveedor.setId( proveedorTipoProveedorDTO.getId() );
        proveedorTipoProveedor.setTipoProveedor( tipoProveedorDTOToTipoProveedor( proveedorTipoProveedorDTO.getTipoProveedor() ) );

        return proveedorTipoProveedor;
    }

    /**
     * A list of n links gives a presized list of n DTOs in the same order. A null element becomes
     * a null entry rather than being skipped.
     */
    @Override
    public List<ProveedorTipoProveedorDTO> toDto(List<ProveedorTipoProveedor> entity) {
        if ( entity == null ) {
            return null;
        }

        List<ProveedorTipoProveedorDTO> list = new ArrayList<ProveedorTipoProveedorDTO>( entity.size() );
        for ( ProveedorTipoProveedor proveedorTipoProveedor : entity ) {
            list.add( toDTO( proveedorTipoProveedor ) );
        }

        return list;
    }

    /**
     * Builds a separate TipoProveedorDTO with the same three fields that
     * TipoProveedorMapperImpl.toDTO copies.
     */
    protected TipoProveedorDTO tipoProveedorToTipoProveedorDTO(TipoProveedor tipoProveedor) {
        if ( tipoProveedor == null ) {
            return null;
        }

        TipoProveedorDTO tipoProveedorDTO = new TipoProveedorDTO();

        tipoProveedorDTO.setId( tipoProveedor.getId() );
        tipoProveedorDTO.setNombre( tipoProveedor.getNombre() );
        tipoProveedorDTO.setEstado( tipoProveedor.getEstado() );

        return tipoProveedorDTO;
    }

    /**
     * Creates a new TipoProveedor from the DTO's id, nombre and estado rather than loading an
     * existing one, so the link points at an object carrying only those values.
     */
    protected TipoProveedor tipoProveedorDTOToTipoProveedor(TipoProveedorDTO tipoProveedorDTO) {
        if ( tipoProveedorDTO == null ) {
            return null;
        }

        TipoProveedor tipoProveedor = new TipoProveedor();

        tipoProveedor.setId( tipoProveedorDTO.getId() );
        tipoProveedor.setNombre( tipoProveedorDTO.getNombre() );
        tipoProveedor.setEstado( tipoProveedorDTO.getEstado() );

        return tipoProveedor;
    }
}
