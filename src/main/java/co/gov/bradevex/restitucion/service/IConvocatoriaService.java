package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.ConvocatoriaDTO;
import co.gov.bradevex.restitucion.models.dto.ConvocatoriaInDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;

import java.util.List;

/**
 * Interfaz que define los métodos para la gestión de convocatorias.
 */
public interface IConvocatoriaService {

    /**
     * Crea una nueva convocatoria.
     *
     * @param convocatoria Objeto con los datos de entrada de la convocatoria.
     * @return Objeto DTO de la convocatoria creada.
     */
    ConvocatoriaDTO crearConvocatoria(ConvocatoriaInDTO convocatoria);

    /**
     * Consulta una convocatoria por su ID.
     *
     * @param id Identificador de la convocatoria.
     * @return Objeto Convocatoria correspondiente.
     */
    Convocatoria consultarConvocatoria(Long id);

    /**
     * Consulta todas las convocatorias.
     *
     * @return Lista de convocatorias en formato DTO.
     */
    List<ConvocatoriaDTO> consultarConvocatorias();

    /**
     * Actualiza una convocatoria existente.
     *
     * @param id Identificador de la convocatoria a actualizar.
     * @param convocatoria Objeto con los datos actualizados de la convocatoria.
     * @return Objeto DTO de la convocatoria actualizada.
     */
    ConvocatoriaDTO actualizarConvocatoria(Long id, ConvocatoriaInDTO convocatoria);

    /**
     * Elimina una convocatoria por su ID.
     *
     * @param id Identificador de la convocatoria.
     */
    void eliminarConvocatoria(Long id);

    /**
     * Consulta una convocatoria activa por su ID.
     *
     * @param id Identificador de la convocatoria.
     * @return Objeto Convocatoria activa correspondiente.
     */
    Convocatoria consultarConvocatoriaActiva(Long id);
}
