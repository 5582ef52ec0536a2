/*
 * Declares ProductoProveedorInsumo conversions that MapStruct generates at build time. toDto is
 * overloaded for one entity or a list.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.ProductoProveedorInsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ProductoProveedorInsumoInDTO;
import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface ProductoProveedorInsumoMapper {

    /**
     * Loaded through MapStruct's factory at class initialization, giving callers a shared instance
     * without dependency injection.
     */
    ProductoProveedorInsumoMapper INSTANCE = Mappers.getMapper(ProductoProveedorInsumoMapper.class);

    ProductoProveedorInsumoDTO toDto(ProductoProveedorInsumo entidad);

    /**
     * Reads the separate input DTO type rather than the output DTO that toDto returns.
     */
    ProductoProveedorInsumo toEntity(ProductoProveedorInsumoInDTO dto);

    List<ProductoProveedorInsumoDTO> toDto(List<ProductoProveedorInsumo> productoProveedorInsumoList);

}
