/*
 * Converts product offers between the persistence entity and two transfer shapes. toDto copies an
 * entity into the outward DTO, including its nested unit, offer-validity period, municipalities
 * and discount ranges. toEntity builds a new entity from the inbound DTO. Each nested reference
 * goes through its own protected helper, and each helper, like each public method, returns null
 * for null input rather than throwing. The list overload sends every element through the
 * single-entity toDto, and the class holds no fields, so one instance can serve any number of
 * calls.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.dto.ProductoProveedorInsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ProductoProveedorInsumoInDTO;
import co.gov.bradevex.restitucion.models.dto.RangoDescuentoDTO;
import co.gov.bradevex.restitucion.models.dto.RangoDescuentoInDTO;
import co.gov.bradevex.restitucion.models.entities.DiasVigenciaOferta;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.RangoDescuentoProducto;
import co.gov.bradevex.restitucion.models.entities.Unidad;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProductoProveedorInsumoMapperImpl implements ProductoProveedorInsumoMapper {

    /**
     * Copies every field the outward DTO carries. The unit and offer-validity references are
     * rebuilt as new ParametricaDTO objects, the municipality Set becomes a List, and the discount
     * ranges become a new list of RangoDescuentoDTO.
     */
    @Override
    public ProductoProveedorInsumoDTO toDto(ProductoProveedorInsumo productoProveedorInsumo) {
        if ( productoProveedorInsumo == null ) {
            return null;
        }

        ProductoProveedorInsumoDTO productoProveedorInsumoDTO = new ProductoProveedorInsumoDTO();

        productoProveedorInsumoDTO.setId( productoProveedorInsumo.getId() );
        productoProveedorInsumoDTO.setNombre( productoProveedorInsumo.getNombre() );
        productoProveedorInsumoDTO.setMarca( productoProveedorInsumo.getMarca() );
        productoProveedorInsumoDTO.setDescripcion( productoProveedorInsumo.getDescripcion() );
        productoProveedorInsumoDTO.setUnidadMedida( unidadToParametricaDTO( productoProveedorInsumo.getUnidadMedida() ) );
        productoProveedorInsumoDTO.setDescripcionUnidadOtro( productoProveedorInsumo.getDescripcionUnidadOtro() );
        productoProveedorInsumoDTO.setCantidadOfrecida( productoProveedorInsumo.getCantidadOfrecida() );
        productoProveedorInsumoDTO.setAplicaIva( productoProveedorInsumo.isAplicaIva() );
        productoProveedorInsumoDTO.setPorcentajeIva( productoProveedorInsumo.getPorcentajeIva() );
        productoProveedorInsumoDTO.setValorSinIva( productoProveedorInsumo.getValorSinIva() );
        productoProveedorInsumoDTO.setValorIva( productoProveedorInsumo.getValorIva() );
        productoProveedorInsumoDTO.setValorTotal( productoProveedorInsumo.getValorTotal() );
        productoProveedorInsumoDTO.setDiasVigenciaOferta( diasVigenciaOfertaToParametricaDTO( productoProveedorInsumo.getDiasVigenciaOferta() ) );
        // The order of municipalities in the resulting list follows the entity set's iteration
        // order, so it is only as stable as that Set implementation makes it.
        productoProveedorInsumoDTO.setMunicipios( municipioEntitySetToParametricaDTOList( productoProveedorInsumo.getMunicipios() ) );
        // Unlike the other nested references, the supplier is set exactly as the getter returns
        // it, with no mapping step.
        productoProveedorInsumoDTO.setProveedorInsumo( productoProveedorInsumo.getProveedorInsumo() );
        productoProveedorInsumoDTO.setRangosDescuentos( rangoDescuentoProductoListToRangoDescuentoDTOList( productoProveedorInsumo.getRangosDescuentos() ) );
        productoProveedorInsumoDTO.setTieneDescuentosPorMayor( productoProveedorInsumo.getTieneDescuentosPorMayor() );
        productoProveedorInsumoDTO.setEntregaProductoRural( productoProveedorInsumo.getEntregaProductoRural() );
        productoProveedorInsumoDTO.setCantidadFueraInventario( productoProveedorInsumo.getCantidadFueraInventario() );
        productoProveedorInsumoDTO.setEstado( productoProveedorInsumo.getEstado() );

        return productoProveedorInsumoDTO;
    }

    /**
     * Builds a fresh entity from the inbound DTO. Id, estado, unit of measure, offer validity,
     * municipalities and supplier are not read from the DTO and stay at the new entity's defaults,
     * so any code relying on them has to assign them after this call.
     */
    @Override
    public ProductoProveedorInsumo toEntity(ProductoProveedorInsumoInDTO dto) {
        if ( dto == null ) {
            return null;
        }

        ProductoProveedorInsumo productoProveedorInsumo = new ProductoProveedorInsumo();

        productoProveedorInsumo.setNombre( dto.getNombre() );
        productoProveedorInsumo.setMarca( dto.getMarca() );
        productoProveedorInsumo.setDescripcion( dto.getDescripcion() );
        productoProveedorInsumo.setCantidadOfrecida( dto.getCantidadOfrecida() );
        productoProveedorInsumo.setAplicaIva( dto.isAplicaIva() );
        productoProveedorInsumo.setValorSinIva( dto.getValorSinIva() );
        productoProveedorInsumo.setValorIva( dto.getValorIva() );
        productoProveedorInsumo.setValorTotal( dto.getValorTotal() );
        productoProveedorInsumo.setDescripcionUnidadOtro( dto.getDescripcionUnidadOtro() );
        productoProveedorInsumo.setPorcentajeIva( dto.getPorcentajeIva() );
        productoProveedorInsumo.setTieneDescuentosPorMayor( dto.getTieneDescuentosPorMayor() );
        // Each inbound range becomes a new RangoDescuentoProducto carrying only its bounds and
        // percentage; a null list stays null instead of becoming empty.
        productoProveedorInsumo.setRangosDescuentos( rangoDescuentoInDTOListToRangoDescuentoProductoList( dto.getRangosDescuentos() ) );
        productoProveedorInsumo.setEntregaProductoRural( dto.getEntregaProductoRural() );
        productoProveedorInsumo.setCantidadFueraInventario( dto.getCantidadFueraInventario() );

        return productoProveedorInsumo;
    }

    /**
     * Keeps the input's size and order. A null list gives null, an empty list gives an empty list,
     * and a null element becomes a null entry because the single-entity toDto returns null for it.
     */
    @Override
    public List<ProductoProveedorInsumoDTO> toDto(List<ProductoProveedorInsumo> productoProveedorInsumo) {
        if ( productoProveedorInsumo == null ) {
            return null;
        }

        List<ProductoProveedorInsumoDTO> list = new ArrayList<>( productoProveedorInsumo.size() );
        for ( ProductoProveedorInsumo productoProveedorInsumo1 : productoProveedorInsumo ) {
            list.add( toDto( productoProveedorInsumo1 ) );
        }

        return list;
    }

    /**
     * Copies the unit's id, nombre and estado into the generic parametric shape; the same shape is
     * reused below for offer validity and municipalities.
     */
    protected ParametricaDTO unidadToParametricaDTO(Unidad unidad) {
        if ( unidad == null ) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId( unidad.getId() );
        parametricaDTO.setNombre( unidad.getNombre() );
        parametricaDTO.setEstado( unidad.getEstado() );

        return parametricaDTO;
    }

    protected ParametricaDTO diasVigenciaOfertaToParametricaDTO(DiasVigenciaOferta diasVigenciaOferta) {
        if ( diasVigenciaOferta == null ) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId( diasVigenciaOferta.getId() );
        parametricaDTO.setNombre( diasVigenciaOferta.getNombre() );
        parametricaDTO.setEstado( diasVigenciaOferta.getEstado() );

        return parametricaDTO;
    }

    /**
     * Municipality variant of the parametric conversion; it differs from the others only in how
     * the id is handled.
     */
    protected ParametricaDTO municipioEntityToParametricaDTO(MunicipioEntity municipioEntity) {
        if ( municipioEntity == null ) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        // The entity id is a boxed number narrowed with intValue to fit the DTO. The null check
        // avoids the NullPointerException that unboxing a null would throw, and leaves the DTO id
        // unset in that case.
        if ( municipioEntity.getId() != null ) {
            parametricaDTO.setId( municipioEntity.getId().intValue() );
        }
        parametricaDTO.setNombre( municipioEntity.getNombre() );
        parametricaDTO.setEstado( municipioEntity.getEstado() );

        return parametricaDTO;
    }

    /**
     * Presizes the list to the set's size and maps each municipality in iteration order; a null
     * set maps to null, not to an empty list.
     */
    protected List<ParametricaDTO> municipioEntitySetToParametricaDTOList(Set<MunicipioEntity> set) {
        if ( set == null ) {
            return null;
        }

        List<ParametricaDTO> list = new ArrayList<>( set.size() );
        for ( MunicipioEntity municipioEntity : set ) {
            list.add( municipioEntityToParametricaDTO( municipioEntity ) );
        }

        return list;
    }

    /**
     * Outward discount-range copy, which includes the id and estado that the inbound direction
     * does not carry.
     */
    protected RangoDescuentoDTO rangoDescuentoProductoToRangoDescuentoDTO(RangoDescuentoProducto rangoDescuentoProducto) {
        if ( rangoDescuentoProducto == null ) {
            return null;
        }

        RangoDescuentoDTO rangoDescuentoDTO = new RangoDescuentoDTO();

        rangoDescuentoDTO.setId( rangoDescuentoProducto.getId() );
        rangoDescuentoDTO.setCantidadDesde( rangoDescuentoProducto.getCantidadDesde() );
        rangoDescuentoDTO.setCantidadHasta( rangoDescuentoProducto.getCantidadHasta() );
        rangoDescuentoDTO.setPorcentajeDescuento( rangoDescuentoProducto.getPorcentajeDescuento() );
        rangoDescuentoDTO.setEstado( rangoDescuentoProducto.getEstado() );

        return rangoDescuentoDTO;
    }

    protected List<RangoDescuentoDTO> rangoDescuentoProductoListToRangoDescuentoDTOList(List<RangoDescuentoProducto> list) {
        if ( list == null ) {
            return null;
        }

        List<RangoDescuentoDTO> list1 = new ArrayList<>( list.size() );
        for ( RangoDescuentoProducto rangoDescuentoProducto : list ) {
            list1.add( rangoDescuentoProductoToRangoDescuentoDTO( rangoDescuentoProducto ) );
        }

        return list1;
    }

    /**
     * Inbound discount-range copy that takes only cantidadDesde, cantidadHasta and
     * porcentajeDescuento. The new range gets no id or estado from the request, and no link back
     * to its product is set here.
     */
    protected RangoDescuentoProducto rangoDescuentoInDTOToRangoDescuentoProducto(RangoDescuentoInDTO rangoDescuentoInDTO) {
        if ( rangoDescuentoInDTO == null ) {
            return null;
        }

        RangoDescuentoProducto rangoDescuentoProducto = new RangoDescuentoProducto();

        rangoDescuentoProducto.setCantidadDesde( rangoDescuentoInDTO.getCantidadDesde() );
        rangoDescuentoProducto.setCantidadHasta( rangoDescuentoInDTO.getCantidadHasta() );
        rangoDescuentoProducto.setPorcentajeDescuento( rangoDescuentoInDTO.getPorcentajeDescuento() );

        return rangoDescuentoProducto;
    }

    /**
     * Same null and size handling as the other list helpers: null in gives null out, and null
     * elements become null entries.
     */
    protected List<RangoDescuentoProducto> rangoDescuentoInDTOListToRangoDescuentoProductoList(List<RangoDescuentoInDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<RangoDescuentoProducto> list1 = new ArrayList<>( list.size() );
        for ( RangoDescuentoInDTO rangoDescuentoInDTO : list ) {
            list1.add( rangoDescuentoInDTOToRangoDescuentoProducto( rangoDescuentoInDTO ) );
        }

        return list1;
    }
}
