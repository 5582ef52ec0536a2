package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.AprobacionDTO;

/**
 * Esta interfaz proporciona métodos para registrar aprobaciones en el sistema.
 *
 */
public interface IAprobacionService {

    /**
     * Registra una aprobación en el sistema.
     *
     * @param aprobacion Información de la aprobación a registrar.
     * @param validacionId ID de la validación que se aprueba.
     * @return {@link AprobacionDTO} con los datos de la aprobación registrada.
     * @throws RestitucionException Si ocurre un error al registrar la aprobación.
     */
    AprobacionDTO registrarAprobacion(AprobacionDTO aprobacion, Long validacionId) throws RestitucionException;
}
