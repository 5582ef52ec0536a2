/*
 * Declares conversions between Usuario and Rol entities and their DTOs. Mappers.getMapper loads
 * the implementing class named after this interface with an Impl suffix, so INSTANCE is that
 * class.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.entity.security.Rol;
import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioResponseDTO;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface AdministracionUsuarioMapper {

    AdministracionUsuarioMapper INSTANCE = Mappers.getMapper(AdministracionUsuarioMapper.class);

    UsuarioResponseDTO usuarioToDto(Usuario usuario);

    /**
     * Maps each element through the single-user method and keeps the list order.
     */
    List<UsuarioResponseDTO> usuarioToDto(List<Usuario> usuario);

    ParametricaDTO rolToParametrica(Rol rol);

    Rol DTOtoRol(ParametricaDTO parametricaDTO);
}
