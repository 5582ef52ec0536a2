package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.DatosUsuarioDTO;

/**
 * Keyed by the username string. It returns the same DatosUsuarioDTO type that IProveedorService
 * returns for a proveedor found by nit.
 */
public interface IFuncionarioService {
	/**
	 * Obtener los datos del funcionario por medio del nombre de usuario
	 * 
	 * @param username
	 * @return
	 */
	DatosUsuarioDTO obtenerFuncionarioPorNombreUsuario(String username);
}
