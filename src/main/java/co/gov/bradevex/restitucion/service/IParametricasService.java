package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.MunicipioDTO;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Consultas de las tablas paramétricas.
 */
public interface IParametricasService {

	/**
	 * Consulta paginada de municipios. Un filtro nulo o vacío no se aplica.
	 * 
	 * @param id             id del municipio
	 * @param nombre         nombre del municipio, sin distinguir mayúsculas
	 * @param departamentoId id del departamento
	 * @param estado         estado del municipio
	 * @param pageable
	 * @return página de municipios
	 */
	Page<MunicipioDTO> getMunicipios(Long id, String nombre, Long departamentoId, String estado, Pageable pageable);
}
