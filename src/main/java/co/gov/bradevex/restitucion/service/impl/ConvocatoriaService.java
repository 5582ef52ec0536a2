/*
 * Creates, reads, updates and deletes convocatorias. Incoming DTOs are turned into entities by
 * ConvocatoriaMapper, and results go back out as DTOs. On create and update, municipality and
 * provider-type id lists are resolved through their repositories into entity sets. Lookups by id
 * throw EntityNotFoundException when nothing matches. Deletion is refused while providers still
 * reference the convocatoria.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.mapper.ConvocatoriaMapper;
import co.gov.bradevex.restitucion.models.dto.ConvocatoriaDTO;
import co.gov.bradevex.restitucion.models.dto.ConvocatoriaInDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.repository.ConvocatoriaRepository;
import co.gov.bradevex.restitucion.repository.MunicipioRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoProveedorRepository;
import co.gov.bradevex.restitucion.service.IConvocatoriaService;

import jakarta.persistence.EntityNotFoundException;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConvocatoriaService implements IConvocatoriaService {

    @Autowired
    private ConvocatoriaRepository convocatoriaRepository;
    @Autowired
    private ProveedorRepository proveedorRepository;
    @Autowired
    private MunicipioRepository municipioRepository;
    @Autowired
    private TipoProveedorRepository tipoProveedorRepository;

    @Override
    public ConvocatoriaDTO crearConvocatoria(ConvocatoriaInDTO convocatoriaInDTO) {
        Convocatoria convocatoria = ConvocatoriaMapper.toEntity(convocatoriaInDTO);

        // A null id list leaves whatever set the mapper produced. findAllById skips ids that do
        // not exist, and the HashSet collapses duplicates.
        if (Objects.nonNull(convocatoriaInDTO.getMunicipiosIds())) {
            convocatoria.setMunicipios(new HashSet<>(municipioRepository.findAllById(convocatoriaInDTO.getMunicipiosIds())));
        }

        if (Objects.nonNull(convocatoriaInDTO.getTiposProveedorIds())) {
            convocatoria.setTiposProveedor(new HashSet<>(tipoProveedorRepository.findAllById(convocatoriaInDTO.getTiposProveedorIds())));
        }

        return ConvocatoriaMapper.toDTO(convocatoriaRepository.save(convocatoria));
    }

    @Override
    public Convocatoria consultarConvocatoria(Long id) {
        // Plain lookup with no date check. Update and delete use it, so a missing id fails before
        // any change.
        return convocatoriaRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException("Convocatoria no encontrada"));
    }

    @Override
    public Convocatoria consultarConvocatoriaActiva(Long id) {
        Convocatoria convocatoria =  convocatoriaRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException("Convocatoria no encontrada"));

        // Both ends are inclusive. A call that starts today or ends today counts as active. One
        // that starts tomorrow, or ended yesterday, is reported as not found.
        if(convocatoria.getFechaInicio().isAfter(LocalDate.now()) || convocatoria.getFechaFin().isBefore(LocalDate.now())) {
            throw new EntityNotFoundException("La convocatoria no se encuentra activa");
        } else {
            return convocatoria;
        }
    }

    @Override
    public List<ConvocatoriaDTO> consultarConvocatorias() {
        return convocatoriaRepository.findAll().stream()
                .map(ConvocatoriaMapper::toDTO)
                .toList();
    }

    @Override
    public ConvocatoriaDTO actualizarConvocatoria(Long id, ConvocatoriaInDTO convocatoriaInDTO) {
        Convocatoria convocatoria = consultarConvocatoria(id);

        // Scalar fields are always overwritten, including with null values from the DTO.
        convocatoria.setNombre(convocatoriaInDTO.getNombre());
        convocatoria.setDescripcion(convocatoriaInDTO.getDescripcion());
        convocatoria.setFechaInicio(convocatoriaInDTO.getFechaInicio());
        convocatoria.setFechaFin(convocatoriaInDTO.getFechaFin());
        convocatoria.setUrlBanner(convocatoriaInDTO.getUrlBanner());
        convocatoria.setUrlTerminos(convocatoriaInDTO.getUrlTerminos());
        convocatoria.setVersionTerminos(convocatoriaInDTO.getVersionTerminos());

        // Sets are replaced only when an id list is sent. An empty list clears them, while a null
        // list keeps the current ones.
        if (Objects.nonNull(convocatoriaInDTO.getMunicipiosIds())) {
            convocatoria.setMunicipios(new HashSet<>(municipioRepository.findAllById(convocatoriaInDTO.getMunicipiosIds())));
        }

        if (Objects.nonNull(convocatoriaInDTO.getTiposProveedorIds())) {
            convocatoria.setTiposProveedor(new HashSet<>(tipoProveedorRepository.findAllById(convocatoriaInDTO.getTiposProveedorIds())));
        }

        return ConvocatoriaMapper.toDTO(convocatoriaRepository.save(convocatoria));
    }

    @Override
    public void eliminarConvocatoria(Long id) {
        Convocatoria convocatoria = consultarConvocatoria(id);

        // Checks linked providers only after confirming the convocatoria exists, so a missing id
        // gives EntityNotFoundException rather than this error.
        if (!proveedorRepository.findByConvocatoriaId(id).isEmpty()) {
            throw new IllegalArgumentException("La convocatoria tiene proveedores asociados y no puede ser eliminada");
        }

        convocatoriaRepository.delete(convocatoria);
    }

}
