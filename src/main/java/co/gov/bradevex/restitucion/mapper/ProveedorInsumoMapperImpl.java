/*
 * Converts supplier-input offers between the ProveedorInsumo entity and its DTOs. toDTO copies the
 * entity's own values and descends into its Insumo, rebuilding that Insumo's department and five
 * parametric references through protected helpers. toEntity fills a new entity from the inbound
 * DTO using only scalar values. The list overload maps element by element through toDTO, every
 * method returns null for null input, and the class keeps no state between calls.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DepartamentoDTO;
import co.gov.bradevex.restitucion.models.dto.InsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorInsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorInsumoInDTO;
import co.gov.bradevex.restitucion.models.entities.DepartamentoEntity;
import co.gov.bradevex.restitucion.models.entities.Insumo;
import co.gov.bradevex.restitucion.models.entities.LineaPlanTipo;
import co.gov.bradevex.restitucion.models.entities.LineaPrincipal;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.TipoInsumo;
import co.gov.bradevex.restitucion.models.entities.TipoPlan;
import co.gov.bradevex.restitucion.models.entities.Unidad;

import java.util.ArrayList;
import java.util.List;

public class ProveedorInsumoMapperImpl implements ProveedorInsumoMapper {

    /**
     * Every nested object in the result is a new DTO built from the entity's Insumo graph.
     * idUnidadMedida is copied as a plain value and is not resolved to a unit object.
     */
    @Override
    public ProveedorInsumoDTO toDTO(ProveedorInsumo proveedorInsumo) {
        if ( proveedorInsumo == null ) {
            return null;
        }

        ProveedorInsumoDTO proveedorInsumoDTO = new ProveedorInsumoDTO();

        proveedorInsumoDTO.setId( proveedorInsumo.getId() );
        proveedorInsumoDTO.setInsumo( insumoToInsumoDTO( proveedorInsumo.getInsumo() ) );
        proveedorInsumoDTO.setValorUnidad( proveedorInsumo.getValorUnidad() );
        proveedorInsumoDTO.setCantidadOfrecida( proveedorInsumo.getCantidadOfrecida() );
        proveedorInsumoDTO.setDescripcionProducto( proveedorInsumo.getDescripcionProducto() );
        proveedorInsumoDTO.setIdUnidadMedida( proveedorInsumo.getIdUnidadMedida() );
        proveedorInsumoDTO.setCuentaConCertificacionProducto( proveedorInsumo.getCuentaConCertificacionProducto() );
        proveedorInsumoDTO.setNombreProducto( proveedorInsumo.getNombreProducto() );

        return proveedorInsumoDTO;
    }

    /**
     * Reads only the six scalar product fields. Id and insumo stay at the new entity's defaults,
     * so the insumo link has to be set by whatever code uses the result.
     */
    @Override
    public ProveedorInsumo toEntity(ProveedorInsumoInDTO dto) {
        if ( dto == null ) {
            return null;
        }

        ProveedorInsumo proveedorInsumo = new ProveedorInsumo();

        proveedorInsumo.setValorUnidad( dto.getValorUnidad() );
        proveedorInsumo.setCantidadOfrecida( dto.getCantidadOfrecida() );
        proveedorInsumo.setDescripcionProducto( dto.getDescripcionProducto() );
        proveedorInsumo.setIdUnidadMedida( dto.getIdUnidadMedida() );
        proveedorInsumo.setCuentaConCertificacionProducto( dto.getCuentaConCertificacionProducto() );
        proveedorInsumo.setNombreProducto( dto.getNombreProducto() );

        return proveedorInsumo;
    }

    /**
     * The result keeps the input's order and size. A null element becomes a null entry, and a null
     * list returns null rather than an empty list.
     */
    @Override
    public List<ProveedorInsumoDTO> toDto(List<ProveedorInsumo> entities) {
        if ( entities == null ) {
            return null;
        }

        List<ProveedorInsumoDTO> list = new ArrayList<>( entities.size() );
        for ( ProveedorInsumo proveedorInsumo : entities ) {
            list.add( toDTO( proveedorInsumo ) );
        }

        return list;
    }

    /**
     * Copies only id and nombre, whereas the parametric helpers that follow also carry estado.
     */
    protected DepartamentoDTO departamentoEntityToDepartamentoDTO(DepartamentoEntity departamentoEntity) {
        if ( departamentoEntity == null ) {
            return null;
        }

        DepartamentoDTO departamentoDTO = new DepartamentoDTO();

        departamentoDTO.setId( departamentoEntity.getId() );
        departamentoDTO.setNombre( departamentoEntity.getNombre() );

        return departamentoDTO;
    }

    /**
     * Turns a plan type into a generic ParametricaDTO of id, nombre and estado; the next three
     * helpers do the same for their own entity types.
     */
    protected ParametricaDTO tipoPlanToParametricaDTO(TipoPlan tipoPlan) {
        if ( tipoPlan == null ) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId( tipoPlan.getId() );
        parametricaDTO.setNombre( tipoPlan.getNombre() );
        parametricaDTO.setEstado( tipoPlan.getEstado() );

        return parametricaDTO;
    }

    protected ParametricaDTO lineaPrincipalToParametricaDTO(LineaPrincipal lineaPrincipal) {
        if ( lineaPrincipal == null ) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId( lineaPrincipal.getId() );
        parametricaDTO.setNombre( lineaPrincipal.getNombre() );
        parametricaDTO.setEstado( lineaPrincipal.getEstado() );

        return parametricaDTO;
    }

    protected ParametricaDTO lineaPlanTipoToParametricaDTO(LineaPlanTipo lineaPlanTipo) {
        if ( lineaPlanTipo == null ) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId( lineaPlanTipo.getId() );
        parametricaDTO.setNombre( lineaPlanTipo.getNombre() );
        parametricaDTO.setEstado( lineaPlanTipo.getEstado() );

        return parametricaDTO;
    }

    /**
     * Same conversion as the unit helper in the product mapper. Each mapper class keeps its own
     * copy, so a change to how units are exposed has to be made in both.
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

    protected ParametricaDTO tipoInsumoToParametricaDTO(TipoInsumo tipoInsumo) {
        if ( tipoInsumo == null ) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId( tipoInsumo.getId() );
        parametricaDTO.setNombre( tipoInsumo.getNombre() );
        parametricaDTO.setEstado( tipoInsumo.getEstado() );

        return parametricaDTO;
    }

    /**
     * Builds the nested insumo view. Six references each go through their own helper, and any of
     * those helpers yields null when the entity's reference is null.
     */
    protected InsumoDTO insumoToInsumoDTO(Insumo insumo) {
        if ( insumo == null ) {
            return null;
        }

        InsumoDTO insumoDTO = new InsumoDTO();

        insumoDTO.setId( insumo.getId() );
        insumoDTO.setDepartamento( departamentoEntityToDepartamentoDTO( insumo.getDepartamento() ) );
        insumoDTO.setTipoPlan( tipoPlanToParametricaDTO( insumo.getTipoPlan() ) );
        insumoDTO.setLineaPrincipal( lineaPrincipalToParametricaDTO( insumo.getLineaPrincipal() ) );
        insumoDTO.setLineaPlanTipo( lineaPlanTipoToParametricaDTO( insumo.getLineaPlanTipo() ) );
        insumoDTO.setUnidad( unidadToParametricaDTO( insumo.getUnidad() ) );
        insumoDTO.setTipoInsumo( tipoInsumoToParametricaDTO( insumo.getTipoInsumo() ) );
        // Descripcion, costo, both price limits and the suggested quantity are copied unconverted.
        insumoDTO.setDescripcion( insumo.getDescripcion() );
        insumoDTO.setCosto( insumo.getCosto() );
        insumoDTO.setPrecioBase( insumo.getPrecioBase() );
        insumoDTO.setPrecioTecho( insumo.getPrecioTecho() );
        insumoDTO.setCantidadSugerida( insumo.getCantidadSugerida() );

        return insumoDTO;
    }
}
