package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.InsumoDTO;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface IInsumoService {

	/**
	 * Consulta todos los insumos
	 * 
	 * @return
	 */
	List<InsumoDTO> getAll();

	/**
	 * Consulta un insumo
	 * 
	 * @param id
	 * @return
	 */
	InsumoDTO getById(Long id);

	/**
	 * Guarda un insumo
	 * 
	 * @param insumo
	 * @return
	 */
	InsumoDTO save(InsumoDTO insumo);

	/**
	 * Elimina un insumo
	 * 
	 * @param id
	 */
	void delete(Long id);
	
	/**
	 * Every filter is a boxed type and may be null. valorMinimo and valorMaximo give a range,
	 * while valor is a single amount. Page size and sorting come from pageable.
	 */
	Page<InsumoDTO> filtrarInsumos(
			String nombre,
	        String codigo,
	        String descripcion,
	        String tipoInsumo,
	        String unidadMedida,
	        String estado,
	        String marca,
	        Double valorMinimo, Double valorMaximo,
	        Double valor,
	        Pageable pageable);
}
