/*
 * Converts convocatorias by hand between the incoming DTO, the entity and the outgoing DTO.
 * toEntity turns id lists into entities that carry only an id. toDTO hands each related municipio
 * and tipo de proveedor to ParametricasMapper.INSTANCE. In both directions a null collection
 * becomes an empty set, so these methods never return null collections. Both methods are static
 * and keep no state.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.ConvocatoriaDTO;
import co.gov.bradevex.restitucion.models.dto.ConvocatoriaInDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ConvocatoriaMapper {

    /**
     * Builds entities from ids alone: each municipio and tipo de proveedor is a new object with
     * only its id set, so it acts as a reference and not as loaded data. A null id list gives an
     * empty set.
     */
    public static Convocatoria toEntity(ConvocatoriaInDTO dto) {
        Convocatoria convocatoria = new Convocatoria();

        // dto must not be null, or this first getter call throws NullPointerException. Scalar
        // fields, dates and the banner and terms data are copied as they are.
        convocatoria.setId(dto.getId());
        convocatoria.setNombre(dto.getNombre());
        convocatoria.setDescripcion(dto.getDescripcion());
        convocatoria.setFechaInicio(dto.getFechaInicio());
        convocatoria.setFechaFin(dto.getFechaFin());

        Set<MunicipioEntity> municipios = Objects.isNull(dto.getMunicipiosIds()) ? new HashSet<>() : dto.getMunicipiosIds().stream()
                .map(id -> {
                    MunicipioEntity municipio = new MunicipioEntity();
                    municipio.setId(id);
                    return municipio;
                }).collect(Collectors.toSet());
        convocatoria.setMunicipios(municipios);

        convocatoria.setUrlBanner(dto.getUrlBanner());
        convocatoria.setUrlTerminos(dto.getUrlTerminos());
        convocatoria.setVersionTerminos(dto.getVersionTerminos());

        Set<TipoProveedor> tiposProveedor = Objects.isNull(dto.getTiposProveedorIds()) ? new HashSet<>() : dto.getTiposProveedorIds().stream()
                .map(id -> {
                    TipoProveedor tipoProveedor = new TipoProveedor();
                    tipoProveedor.setId(id);
                    return tipoProveedor;
                }).collect(Collectors.toSet());
        convocatoria.setTiposProveedor(tiposProveedor);

        return convocatoria;
    }

    /**
     * convocatoria must not be null. Only the fields listed here reach the DTO, and the related
     * sets are mapped element by element through the shared ParametricasMapper instance.
     */
    public static ConvocatoriaDTO toDTO(Convocatoria convocatoria) {
        ConvocatoriaDTO dto = new ConvocatoriaDTO();
        dto.setId(convocatoria.getId());
        dto.setNombre(convocatoria.getNombre());
        dto.setDescripcion(convocatoria.getDescripcion());
        dto.setFechaInicio(convocatoria.getFechaInicio());
        dto.setFechaFin(convocatoria.getFechaFin());
        dto.setMunicipios(Objects.nonNull(convocatoria.getMunicipios()) ? convocatoria.getMunicipios().stream()
                .map(ParametricasMapper.INSTANCE::toMunicipioDTO).collect(Collectors.toSet()) : new HashSet<>());
        dto.setUrlBanner(convocatoria.getUrlBanner());
        dto.setUrlTerminos(convocatoria.getUrlTerminos());
        dto.setVersionTerminos(convocatoria.getVersionTerminos());
        dto.setTiposProveedor(Objects.nonNull(convocatoria.getTiposProveedor()) ? convocatoria.getTiposProveedor().stream()
                .map(ParametricasMapper.INSTANCE::tipoProveedorToDTO).collect(Collectors.toSet()) : new HashSet<>());
        return dto;
    }
}
