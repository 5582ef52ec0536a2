/*
 * Converts users and roles to and from DTOs by copying fields one by one. The list form of
 * usuarioToDto calls the single form for each element. The single form maps the role set through
 * rolSetToParametricaDTOSet, which calls rolToParametrica for each role. A null input at any level
 * yields null rather than an exception.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.entity.security.Rol;
import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioResponseDTO;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdministracionUsuarioMapperImpl implements AdministracionUsuarioMapper {

    @Override
    public UsuarioResponseDTO usuarioToDto(Usuario usuario) {
        if ( usuario == null ) {
            return null;
        }

        UsuarioResponseDTO usuarioResponseDTO = new UsuarioResponseDTO();

        usuarioResponseDTO.setId( usuario.getId() );
        usuarioResponseDTO.setUsername( usuario.getUsername() );
        usuarioResponseDTO.setEstado( usuario.getEstado() );
        usuarioResponseDTO.setRoles( rolSetToParametricaDTOSet( usuario.getRoles() ) );

        return usuarioResponseDTO;
    }

    @Override
    public List<UsuarioResponseDTO> usuarioToDto(List<Usuario> usuario) {
        if ( usuario == null ) {
            return null;
        }

        // Sized to the input so the list never grows; a null element becomes a null entry because
        // usuarioToDto returns null for it.
        List<UsuarioResponseDTO> list = new ArrayList<UsuarioResponseDTO>( usuario.size() );
        for ( Usuario usuario1 : usuario ) {
            list.add( usuarioToDto( usuario1 ) );
        }

        return list;
    }

    @Override
    public ParametricaDTO rolToParametrica(Rol rol) {
        if ( rol == null ) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        // The id changes width between the two sides: intValue here narrows it and longValue in
        // DTOtoRol widens it back. A null id leaves the target id unset.
        if ( rol.getId() != null ) {
            parametricaDTO.setId( rol.getId().intValue() );
        }
        parametricaDTO.setNombre( rol.getNombre() );
        parametricaDTO.setEstado( rol.getEstado() );

        return parametricaDTO;
    }

    @Override
    public Rol DTOtoRol(ParametricaDTO parametricaDTO) {
        if ( parametricaDTO == null ) {
            return null;
        }

        Rol rol = new Rol();

        if ( parametricaDTO.getId() != null ) {
            rol.setId( parametricaDTO.getId().longValue() );
        }
        rol.setNombre( parametricaDTO.getNombre() );
        rol.setEstado( parametricaDTO.getEstado() );

        return rol;
    }

    protected Set<ParametricaDTO> rolSetToParametricaDTOSet(Set<Rol> set) {
        if ( set == null ) {
            return null;
        }

        // Capacity is chosen so the default 0.75 load factor is not exceeded while filling: 30
        // roles give 30 / 0.75 + 1 = 41, while 5 roles give 7, which is raised to the minimum of
        // 16. LinkedHashSet keeps the source set's iteration order.
        Set<ParametricaDTO> set1 = new LinkedHashSet<ParametricaDTO>( Math.max( (int) ( set.size() / .75f ) + 1, 16 ) );
        for ( Rol rol : set ) {
            set1.add( rolToParametrica( rol ) );
        }

        return set1;
    }
}
