/*
 * Pages through municipios that match whichever filters are present. getMunicipios builds a JPA
 * Criteria Specification from the filters, has the repository run it with the caller's Pageable,
 * and maps each entity in the page to a DTO through ParametricasMapper. The only state is the
 * injected repository.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.mapper.ParametricasMapper;
import co.gov.bradevex.restitucion.models.dto.MunicipioDTO;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.repository.MunicipioRepository;
import co.gov.bradevex.restitucion.service.IParametricasService;

import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ParametricasServiceImpl implements IParametricasService {

    private final MunicipioRepository municipioRepository;

    public ParametricasServiceImpl(MunicipioRepository municipioRepository) {
        this.municipioRepository = municipioRepository;
    }

    /**
     * El nombre se compara completo y sin distinguir mayúsculas, para encontrar el municipio que
     * un proveedor registró por su nombre.
     */
    @Override
    public Page<MunicipioDTO> getMunicipios(Long id, String nombre, Long departamentoId, String estado,
            Pageable pageable) {
        // Each filter that is present adds one predicate, and the predicates are joined with AND.
        // With no filters, builder.and over an empty array is a conjunction that matches every
        // row, so the whole table is paged.
        Specification<MunicipioEntity> specification = (root, query, builder) -> {
            List<Predicate> predicates = new ArrayList<>();
            if (id != null) {
                predicates.add(builder.equal(root.get("id"), id));
            }
            if (StringUtils.hasText(nombre)) {
                // Lower-casing both sides ignores case, but this is full equality, not a substring
                // match: "cali" matches "Cali" but not "Santiago de Cali". Spaces around the input
                // are trimmed.
                predicates.add(builder.equal(builder.lower(root.get("nombre")), nombre.trim().toLowerCase()));
            }
            if (departamentoId != null) {
                // Follows the departamento association and compares its id, not the municipio's.
                predicates.add(builder.equal(root.get("departamento").get("id"), departamentoId));
            }
            if (StringUtils.hasText(estado)) {
                // Unlike nombre, estado is compared exactly as given, without trimming or
                // lower-casing.
                predicates.add(builder.equal(root.get("estado"), estado));
            }
            return builder.and(predicates.toArray(new Predicate[0]));
        };
        // Page.map converts only the content and keeps the totals and page number.
        return municipioRepository.findAll(specification, pageable).map(ParametricasMapper.INSTANCE::toMunicipioDTO);
    }
}
