package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.ProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.UsuarioDTO;
import co.gov.bradevex.restitucion.models.entities.Funcionario;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;

/**
 * registrarUsuario builds the user from a ProveedorDTO and returns nothing. registrarFuncionario
 * builds it from a UsuarioDTO and returns the Usuario.
 */
public interface IUsuarioService {

	/**
	 * Registra el usuario con la informacion del proveedor
	 * @throws RestitucionException 
	 */
	void registrarUsuario(ProveedorDTO proveedor) throws RestitucionException;
	
	
	
	/**
	 * Takes a username, for a proveedor its nit without hyphens, and declares no checked exception.
	 */
	void validarUsuario(String username);
	
	/**
	 * Restablece el acceso de un proveedor
	 * 
	 * @param proveedor
	 */
	void restablecerAccesoProveedor(ProveedorEntity proveedor);
	
	
	
	/**
	 * Registrar funcionario
	 * 
	 * @param usuario
	 * @return
	 */
	Usuario registrarFuncionario(UsuarioDTO usuario);
	
	/**
	 * Restablece el acceso de un funcionario
	 * 
	 * @param funcionario
	 */
	void restablecerAccesoFuncionario(Funcionario funcionario);
}
