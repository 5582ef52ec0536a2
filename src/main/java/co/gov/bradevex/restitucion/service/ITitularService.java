package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.TitularDTO;
import co.gov.bradevex.restitucion.models.dto.TitularInDTO;
import co.gov.bradevex.restitucion.models.entities.Titular;

/**
 * creacionTitular declares no checked exception. The other three operations declare
 * RestitucionException. The CUB lookup key is a Long.
 */
public interface ITitularService {

	/**
	 * Creacion de titular con información de las bases previamente cargadas
	 * 
	 * @param titular
	 */
	void creacionTitular(Titular titular);

	/**
	 * Consultar informacion del titular por el CUB
	 * @param cub
	 * @return
	 */
	TitularDTO consultarTitularPorCub(Long cub) throws RestitucionException;

	/**
	 * Actualizar linea titular
	 * @param titular
	 * @param cub
	 * @return
	 * @throws RestitucionException
	 */
	public TitularDTO actualizarLineaTitular(TitularDTO titular, Long cub) throws RestitucionException;

	/**
	 * Crear los titulares
	 *
	 * @param titularIn
	 * @return
	 */
	TitularInDTO crearTitular(TitularInDTO titularIn) throws RestitucionException;
}
