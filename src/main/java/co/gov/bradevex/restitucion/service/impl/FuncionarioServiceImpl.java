/*
 * Looks up a funcionario by user name and copies its id, full name and email into a
 * DatosUsuarioDTO. It returns null when no funcionario has that user name.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.models.dto.DatosUsuarioDTO;
import co.gov.bradevex.restitucion.models.entities.Funcionario;
import co.gov.bradevex.restitucion.repository.FuncionarioRepository;
import co.gov.bradevex.restitucion.service.IFuncionarioService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FuncionarioServiceImpl implements IFuncionarioService {

    @Autowired
    private FuncionarioRepository funcionarioRepository;

    @Override
    public DatosUsuarioDTO obtenerFuncionarioPorNombreUsuario(String nombreUsuario) {
        return funcionarioRepository.findByNombreUsuario(nombreUsuario)
                .map(this::mapearDatosUsuario)
                .orElse(null);
    }

    /**
     * Only these three fields are copied, and the DTO's other fields stay unset.
     */
    private DatosUsuarioDTO mapearDatosUsuario(Funcionario funcionario) {
        DatosUsuarioDTO datos = new DatosUsuarioDTO();
        datos.setId(funcionario.getId());
        datos.setNombreCompleto(funcionario.getNombreFuncionario());
        datos.setCorreoElectronico(funcionario.getCorreoElectronico());

        return datos;
    }
}
