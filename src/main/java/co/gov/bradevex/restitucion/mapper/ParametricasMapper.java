/*
 * Converts entities to the DTOs used for catalog lookups. MapStruct generates the implementation
 * at build time and matches fields by name. Most catalog entities collapse into the shared
 * id/nombre/estado ParametricaDTO. The interface has no component model, so callers reach it
 * through INSTANCE rather than through injection.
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

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface ParametricasMapper {

    /**
     * Loads the generated implementation class by name, which must sit beside this interface.
     */
    ParametricasMapper INSTANCE = Mappers.getMapper(ParametricasMapper.class);

    /**
     * Each method returns null for null input, which is MapStruct's default.
     */
    DepartamentoDTO toDepartamentoDTO(DepartamentoEntity departamento);

    MunicipioDTO toMunicipioDTO(MunicipioEntity municipio);

    ParametricaDTO tipoPlanToDTO(TipoPlan tipoPlan);

    ParametricaDTO lineaPrincipalToDTO(LineaPrincipal lineaPrincipal);

    ParametricaDTO lineaPlanTipoToDTO(LineaPlanTipo lineaPlanTipo);

    ParametricaDTO unidadToDTO(Unidad unidad);

    ParametricaDTO tipoInsumoToDTO(TipoInsumo tipoInsumo);

    ParametricaDTO tipoProveedorToDTO(TipoProveedor tipoProveedor);

    TipoDocumentoDTO tipoDocumentoToDTO(TipoDocumento entity);

    /**
     * Rol has a Long id and ParametricaDTO an Integer id, so the generated code narrows the value.
     */
    ParametricaDTO rolToDTO(Rol rol);

    /**
     * The generated code loops over the list and calls rolToDTO(Rol) on each element, keeping the
     * order.
     */
    List<ParametricaDTO> rolToDTO(List<Rol> rolList);

    ParametricaDTO diasVigenciaOfertaToDTO(DiasVigenciaOferta diasVigenciaOferta);
}
