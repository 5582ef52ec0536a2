package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.ProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorInsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorResponseDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorTipoProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.TipoProveedorDTO;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorTipoProveedor;

import java.util.ArrayList;
import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface ProveedorMapper {

    ProveedorMapper INSTANCE = Mappers.getMapper(ProveedorMapper.class);

    ProveedorEntity dtoToEntity(ProveedorDTO proveedorDTO);

    ProveedorResponseDTO toResponseDTO(ProveedorEntity proveedor);

    /**
     * Each link carries only its id and a TipoProveedor built from the DTO; the caller loads the
     * stored type and sets the proveedor. A null list gives an empty one, since the entity removes
     * the types left out of its list.
     */
    default List<ProveedorTipoProveedor> mapTiposProveedorToEntity(List<ProveedorTipoProveedorDTO> tiposProveedor) {
        if (tiposProveedor == null) {
            return new ArrayList<>();
        }
        List<ProveedorTipoProveedor> list = new ArrayList<>(tiposProveedor.size());
        for (ProveedorTipoProveedorDTO tipoProveedor : tiposProveedor) {
            list.add(ProveedorTipoProveedorMapper.INSTANCE.toEntity(tipoProveedor));
        }
        return list;
    }

    /**
     * The response lists the types themselves, not the links. A link without a type gives a null
     * entry.
     */
    default List<TipoProveedorDTO> mapTiposProveedor(List<ProveedorTipoProveedor> tiposProveedor) {
        if (tiposProveedor == null) {
            return null;
        }
        List<TipoProveedorDTO> list = new ArrayList<>(tiposProveedor.size());
        for (ProveedorTipoProveedor tipoProveedor : tiposProveedor) {
            list.add(tipoProveedor == null ? null : TipoProveedorMapper.INSTANCE.toDTO(tipoProveedor.getTipoProveedor()));
        }
        return list;
    }

    default List<ProveedorInsumoDTO> mapInsumos(List<ProveedorInsumo> insumos) {
        return ProveedorInsumoMapper.INSTANCE.toDto(insumos);
    }
}
