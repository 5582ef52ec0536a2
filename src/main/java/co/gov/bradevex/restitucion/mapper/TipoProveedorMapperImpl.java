/*
 * Converts a provider type between entity and DTO by copying id, nombre and estado into a new
 * object in either direction, returning null for null input.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.TipoProveedorDTO;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;

public class TipoProveedorMapperImpl implements TipoProveedorMapper {

    @Override
    public TipoProveedorDTO toDTO(TipoProveedor tipoProveedor) {
        if (tipoProveedor == null) {
            return null;
        }

        TipoProveedorDTO tipoProveedorDTO = new TipoProveedorDTO();

        tipoProveedorDTO.setId( tipoProveedor.getId() );
        tipoProveedorDTO.setNombre( tipoProveedor.getNombre() );
        tipoProveedorDTO.setEstado( tipoProveedor.getEstado() );

        return tipoProveedorDTO;
    }

    /**
     * Always builds a fresh TipoProveedor rather than looking one up, so the result holds only the
     * three copied values and nothing else from any stored row.
     */
    @Override
    public TipoProveedor toEntity(TipoProveedorDTO tipoProveedorDTO) {
        if (tipoProveedorDTO == null) {
            return null;
        }

        TipoProveedor tipoProveedor = new TipoProveedor();

        tipoProveedor.setId( tipoProveedorDTO.getId() );
        tipoProveedor.setNombre( tipoProveedorDTO.getNombre() );
        tipoProveedor.setEstado( tipoProveedorDTO.getEstado() );

        return tipoProveedor;
    }
}
