/*
 * Turns lookup-table entities into DTOs, one direction only, entity to DTO. Most lookup kinds
 * produce a ParametricaDTO with id, nombre and estado. Municipio reuses toDepartamentoDTO for its
 * nested department. Rol also has a list overload that calls the single-item version for each
 * element. A null argument returns null in every method.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.entity.security.Rol;
import co.gov.bradevex.restitucion.models.dto.DepartamentoDTO;
import co.gov.bradevex.restitucion.models.dto.MunicipioDTO;
import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.dto.TipoDocumentoDTO;
import co.gov.bradevex.restitucion.models.entities.DepartamentoEntity;
import co.gov.bradevex.restitucion.models.entities.DiasVigenciaOferta;
import co.gov.bradevex.restitucion.models.entities.LineaPlanTipo;
import co.gov.bradevex.restitucion.models.entities.LineaPrincipal;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.TipoDocumento;
import co.gov.bradevex.restitucion.models.entities.TipoInsumo;
import co.gov.bradevex.restitucion.models.entities.TipoPlan;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;
import co.gov.bradevex.restitucion.models.entities.Unidad;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless implementation of ParametricasMapper. Nested mappings call sibling methods on this
 * same instance.
 */
public class ParametricasMapperImpl implements ParametricasMapper {

    /**
     * Copies only id and nombre. The same method fills the department inside toMunicipioDTO, so
     * both views share one shape.
     */
    @Override
    public DepartamentoDTO toDepartamentoDTO(DepartamentoEntity departamento) {
        if (departamento == null) {
            return null;
        }

        DepartamentoDTO departamentoDTO = new DepartamentoDTO();

        departamentoDTO.setId(departamento.getId());
        departamentoDTO.setNombre(departamento.getNombre());

        return departamentoDTO;
    }

    /**
     * Copies id and nombre, then nests the department. A municipio without a department gets a
     * null departamento instead of an error.
     */
    @Override
    public MunicipioDTO toMunicipioDTO(MunicipioEntity municipio) {
        if (municipio == null) {
            return null;
        }

        MunicipioDTO municipioDTO = new MunicipioDTO();

        municipioDTO.setId(municipio.getId());
        municipioDTO.setNombre(municipio.getNombre());
        // Routing through toDepartamentoDTO keeps one place to change when the department mapping
        // gains fields.
        municipioDTO.setDepartamento(toDepartamentoDTO(municipio.getDepartamento()));

        return municipioDTO;
    }

    /**
     * This method and the following lookup-to-ParametricaDTO methods share one pattern. The id,
     * nombre and estado getters are assigned to the DTO unchanged.
     */
    @Override
    public ParametricaDTO tipoPlanToDTO(TipoPlan tipoPlan) {
        if (tipoPlan == null) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId(tipoPlan.getId());
        parametricaDTO.setNombre(tipoPlan.getNombre());
        parametricaDTO.setEstado(tipoPlan.getEstado());

        return parametricaDTO;
    }

    @Override
    public ParametricaDTO lineaPrincipalToDTO(LineaPrincipal lineaPrincipal) {
        if (lineaPrincipal == null) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId(lineaPrincipal.getId());
        parametricaDTO.setNombre(lineaPrincipal.getNombre());
        parametricaDTO.setEstado(lineaPrincipal.getEstado());

        return parametricaDTO;
    }

    @Override
    public ParametricaDTO lineaPlanTipoToDTO(LineaPlanTipo lineaPlanTipo) {
        if (lineaPlanTipo == null) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId(lineaPlanTipo.getId());
        parametricaDTO.setNombre(lineaPlanTipo.getNombre());
        parametricaDTO.setEstado(lineaPlanTipo.getEstado());

        return parametricaDTO;
    }

    @Override
    public ParametricaDTO unidadToDTO(Unidad unidad) {
        if (unidad == null) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId(unidad.getId());
        parametricaDTO.setNombre(unidad.getNombre());
        parametricaDTO.setEstado(unidad.getEstado());

        return parametricaDTO;
    }

    @Override
    public ParametricaDTO tipoInsumoToDTO(TipoInsumo tipoInsumo) {
        if (tipoInsumo == null) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId(tipoInsumo.getId());
        parametricaDTO.setNombre(tipoInsumo.getNombre());
        parametricaDTO.setEstado(tipoInsumo.getEstado());

        return parametricaDTO;
    }

    /**
     * Same id, nombre and estado copy as the other lookup kinds. A caller holding only a
     * ParametricaDTO cannot tell which lookup type produced it.
     */
    @Override
    public ParametricaDTO tipoProveedorToDTO(TipoProveedor tipoProveedor) {
        if (tipoProveedor == null) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId(tipoProveedor.getId());
        parametricaDTO.setNombre(tipoProveedor.getNombre());
        parametricaDTO.setEstado(tipoProveedor.getEstado());

        return parametricaDTO;
    }

    /**
     * TipoDocumento has its own DTO because it carries extra flags. The code, description, estado
     * and five requirement flags are copied one to one.
     */
    @Override
    public TipoDocumentoDTO tipoDocumentoToDTO(TipoDocumento entity) {
        if (entity == null) {
            return null;
        }

        TipoDocumentoDTO tipoDocumentoDTO = new TipoDocumentoDTO();

        tipoDocumentoDTO.setId(entity.getId());
        tipoDocumentoDTO.setTipoDocumento(entity.getTipoDocumento());
        tipoDocumentoDTO.setDescripcionTipoDocumento(entity.getDescripcionTipoDocumento());
        tipoDocumentoDTO.setEstado(entity.getEstado());
        // The flags are read with is-getters and copied unchanged. No defaults or combinations are
        // derived here.
        tipoDocumentoDTO.setRequeridoPersonaNatural(entity.isRequeridoPersonaNatural());
        tipoDocumentoDTO.setRequeridoPersonaJuridica(entity.isRequeridoPersonaJuridica());
        tipoDocumentoDTO.setRequeridoContador(entity.isRequeridoContador());
        tipoDocumentoDTO.setRequeridoRevisorFiscal(entity.isRequeridoRevisorFiscal());
        tipoDocumentoDTO.setRequeridoResolucionFacturacion(entity.isRequeridoResolucionFacturacion());

        return tipoDocumentoDTO;
    }

    /**
     * Only Rol guards its id. A null id leaves the DTO id unset while nombre and estado are still
     * copied.
     */
    @Override
    public ParametricaDTO rolToDTO(Rol rol) {
        if (rol == null) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        // The null check must come first, since intValue() on a null id would throw. The DTO
        // stores the int form of the role id.
        if (rol.getId() != null) {
            parametricaDTO.setId(rol.getId().intValue());
        }
        parametricaDTO.setNombre(rol.getNombre());
        parametricaDTO.setEstado(rol.getEstado());

        return parametricaDTO;
    }

    /**
     * A null list returns null and an empty list returns an empty list. Order is kept, and a null
     * element becomes a null entry, because the single-item overload returns null for it.
     */
    @Override
    public List<ParametricaDTO> rolToDTO(List<Rol> rolList) {
        if (rolList == null) {
            return null;
        }

        // Sized to the source list so that adding every element needs no regrowth.
        List<ParametricaDTO> list = new ArrayList<>(rolList.size());
        for (Rol rol : rolList) {
            list.add(rolToDTO(rol));
        }

        return list;
    }

    /**
     * Same id, nombre and estado copy as the other lookup kinds, applied to the offer-validity
     * options.
     */
    @Override
    public ParametricaDTO diasVigenciaOfertaToDTO(DiasVigenciaOferta diasVigenciaOferta) {
        if (diasVigenciaOferta == null) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId(diasVigenciaOferta.getId());
        parametricaDTO.setNombre(diasVigenciaOferta.getNombre());
        parametricaDTO.setEstado(diasVigenciaOferta.getEstado());

        return parametricaDTO;
    }
}
