/*
 * Converts an Insumo entity to an InsumoDTO and back, field by field, with no external lookups.
 * Each of the six related objects goes through its own protected helper. Departamento maps to a
 * DepartamentoDTO with id and nombre. The five other lookup types all map to the shared
 * ParametricaDTO with id, nombre and estado. Null is returned for a null input at every level, so
 * a missing relation stays null instead of failing.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DepartamentoDTO;
import co.gov.bradevex.restitucion.models.dto.InsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.entities.DepartamentoEntity;
import co.gov.bradevex.restitucion.models.entities.Insumo;
import co.gov.bradevex.restitucion.models.entities.LineaPlanTipo;
import co.gov.bradevex.restitucion.models.entities.LineaPrincipal;
import co.gov.bradevex.restitucion.models.entities.TipoInsumo;
import co.gov.bradevex.restitucion.models.entities.TipoPlan;
import co.gov.bradevex.restitucion.models.entities.Unidad;

/**
 * Hand-written counterpart of the InsumoMapper contract. It holds no state, so one instance can be
 * reused for any number of calls.
 */
public class InsumoMapperImpl implements InsumoMapper {

    /**
     * Builds a new DTO and copies the id and the scalar fields through matching getters and
     * setters. Each nested object is replaced by a DTO built by the helper for its type.
     */
    @Override
    public InsumoDTO toDTO(Insumo insumo) {
        if (insumo == null) {
            return null;
        }

        // A fresh DTO is built on every call. Changing the result never touches the entity's own
        // nested objects, since those are rebuilt by the helpers.
        InsumoDTO insumoDTO = new InsumoDTO();

        insumoDTO.setId(insumo.getId());
        // Departamento keeps its own DTO type because it has no estado. The other five relations
        // collapse into ParametricaDTO.
        insumoDTO.setDepartamento( departamentoEntityToDepartamentoDTO( insumo.getDepartamento() ) );
        insumoDTO.setTipoPlan( tipoPlanToParametricaDTO( insumo.getTipoPlan() ) );
        insumoDTO.setLineaPrincipal( lineaPrincipalToParametricaDTO( insumo.getLineaPrincipal() ) );
        insumoDTO.setLineaPlanTipo( lineaPlanTipoToParametricaDTO( insumo.getLineaPlanTipo() ) );
        insumoDTO.setUnidad( unidadToParametricaDTO( insumo.getUnidad() ) );
        insumoDTO.setTipoInsumo( tipoInsumoToParametricaDTO( insumo.getTipoInsumo() ) );
        // Descripcion, costo, precioBase, precioTecho and cantidadSugerida pass through unchanged,
        // with no rounding, validation or range check applied here.
        insumoDTO.setDescripcion(insumo.getDescripcion());
        insumoDTO.setCosto(insumo.getCosto());
        insumoDTO.setPrecioBase(insumo.getPrecioBase());
        insumoDTO.setPrecioTecho(insumo.getPrecioTecho());
        insumoDTO.setCantidadSugerida(insumo.getCantidadSugerida());

        return insumoDTO;
    }

    /**
     * Inverse of toDTO with the same field order. Nested entities are new objects holding only the
     * fields the DTO carries, not instances read from storage.
     */
    @Override
    public Insumo toEntity(InsumoDTO insumoDTO) {
        if (insumoDTO == null) {
            return null;
        }

        // The id comes straight from the DTO. A DTO without an id therefore yields an entity
        // without one.
        Insumo insumo = new Insumo();

        insumo.setId(insumoDTO.getId());
        insumo.setDepartamento( departamentoDTOToDepartamentoEntity( insumoDTO.getDepartamento() ) );
        // The DTO field being read decides the target type, because ParametricaDTO carries no type
        // tag. For example, getUnidad() must feed parametricaDTOToUnidad. Swapping two of these
        // lines would compile, because the helpers share a parameter type, but would build the
        // wrong entity class.
        insumo.setTipoPlan( parametricaDTOToTipoPlan( insumoDTO.getTipoPlan() ) );
        insumo.setLineaPrincipal( parametricaDTOToLineaPrincipal( insumoDTO.getLineaPrincipal() ) );
        insumo.setLineaPlanTipo( parametricaDTOToLineaPlanTipo( insumoDTO.getLineaPlanTipo() ) );
        insumo.setUnidad( parametricaDTOToUnidad( insumoDTO.getUnidad() ) );
        insumo.setTipoInsumo( parametricaDTOToTipoInsumo( insumoDTO.getTipoInsumo() ) );
        insumo.setDescripcion(insumoDTO.getDescripcion());
        insumo.setCosto(insumoDTO.getCosto());
        insumo.setPrecioBase(insumoDTO.getPrecioBase());
        insumo.setPrecioTecho(insumoDTO.getPrecioTecho());
        insumo.setCantidadSugerida(insumoDTO.getCantidadSugerida());

        return insumo;
    }

    /**
     * Copies only id and nombre. Any other state the entity holds does not reach the DTO.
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
     * The helpers from here through tipoInsumoToParametricaDTO are identical in shape. Each copies
     * id, nombre and estado into a new ParametricaDTO and returns null for a null source. A field
     * added to one lookup entity must be added to its helper as well, or it is silently dropped.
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
     * Mirror of departamentoEntityToDepartamentoDTO. The entity it returns holds only id and
     * nombre.
     */
    protected DepartamentoEntity departamentoDTOToDepartamentoEntity(DepartamentoDTO departamentoDTO) {
        if ( departamentoDTO == null ) {
            return null;
        }

        DepartamentoEntity departamentoEntity = new DepartamentoEntity();

        departamentoEntity.setId( departamentoDTO.getId() );
        departamentoEntity.setNombre( departamentoDTO.getNombre() );

        return departamentoEntity;
    }

    /**
     * The five ParametricaDTO-to-entity helpers differ only in the class they instantiate. Each
     * copies id, nombre and estado, and a null DTO produces a null relation on the Insumo.
     */
    protected TipoPlan parametricaDTOToTipoPlan(ParametricaDTO parametricaDTO) {
        if ( parametricaDTO == null ) {
            return null;
        }

        TipoPlan tipoPlan = new TipoPlan();

        tipoPlan.setId( parametricaDTO.getId() );
        tipoPlan.setNombre( parametricaDTO.getNombre() );
        tipoPlan.setEstado( parametricaDTO.getEstado() );

        return tipoPlan;
    }

    protected LineaPrincipal parametricaDTOToLineaPrincipal(ParametricaDTO parametricaDTO) {
        if ( parametricaDTO == null ) {
            return null;
        }

        LineaPrincipal lineaPrincipal = new LineaPrincipal();

        lineaPrincipal.setId( parametricaDTO.getId() );
        lineaPrincipal.setNombre( parametricaDTO.getNombre() );
        lineaPrincipal.setEstado( parametricaDTO.getEstado() );

        return lineaPrincipal;
    }

    protected LineaPlanTipo parametricaDTOToLineaPlanTipo(ParametricaDTO parametricaDTO) {
        if ( parametricaDTO == null ) {
            return null;
        }

        LineaPlanTipo lineaPlanTipo = new LineaPlanTipo();

        lineaPlanTipo.setId( parametricaDTO.getId() );
        lineaPlanTipo.setNombre( parametricaDTO.getNombre() );
        lineaPlanTipo.setEstado( parametricaDTO.getEstado() );

        return lineaPlanTipo;
    }

    protected Unidad parametricaDTOToUnidad(ParametricaDTO parametricaDTO) {
        if ( parametricaDTO == null ) {
            return null;
        }

        Unidad unidad = new Unidad();

        unidad.setId( parametricaDTO.getId() );
        unidad.setNombre( parametricaDTO.getNombre() );
        unidad.setEstado( parametricaDTO.getEstado() );

        return unidad;
    }

    protected TipoInsumo parametricaDTOToTipoInsumo(ParametricaDTO parametricaDTO) {
        if ( parametricaDTO == null ) {
            return null;
        }

        TipoInsumo tipoInsumo = new TipoInsumo();

        tipoInsumo.setId( parametricaDTO.getId() );
        tipoInsumo.setNombre( parametricaDTO.getNombre() );
        tipoInsumo.setEstado( parametricaDTO.getEstado() );

        return tipoInsumo;
    }
}
