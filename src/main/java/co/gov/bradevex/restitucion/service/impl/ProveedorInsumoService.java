/*
 * Manages the supplies a provider offers, stored as provider–insumo associations. `create` and
 * `update` first load the provider, then resolve each incoming DTO in request order into an
 * association entity. They save the whole batch with one `saveAll` and map the saved entities back
 * to DTOs, so an unknown id or a rejected entry throws before anything is saved. `create` refuses
 * pairs that already exist, while `update` changes an existing pair or builds a new one. Listing
 * is by provider id, but deletion is by the association's own id.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.mapper.ProveedorInsumoMapper;
import co.gov.bradevex.restitucion.models.dto.ProveedorInsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorInsumoInDTO;
import co.gov.bradevex.restitucion.models.entities.Insumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.repository.InsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;

import jakarta.persistence.EntityNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ProveedorInsumoService {

	@Autowired
	private ProveedorInsumoRepository proveedorInsumoRepository;
	@Autowired
	private ProveedorRepository proveedorRepository;

	@Autowired
	private InsumoRepository insumoRepository;
	@Value("${file.upload-dir-fichas}")
	private String uploadDir;

	/**
	 * A null list throws `RestitucionException`, while an empty list passes and saves nothing. An
	 * unknown provider or insumo id throws `EntityNotFoundException` instead, so callers must
	 * handle both exception types.
	 */
	public List<ProveedorInsumoDTO> create(Long proveedorId, List<ProveedorInsumoInDTO> insumos)
			throws RestitucionException {
		if (Objects.isNull(insumos)) {
			throw new RestitucionException("El listado de insumos no puede ser nulo");
		}
		ProveedorEntity proveedor = proveedorRepository.findById(proveedorId)
				.orElseThrow(() -> new EntityNotFoundException("Proveedor no encontrado"));

		List<ProveedorInsumo> proveedorInsumos = new ArrayList<>();
		for (ProveedorInsumoInDTO insumoInDTO : insumos) {
			Insumo insumo = insumoRepository.findById(insumoInDTO.getInsumoId())
					.orElseThrow(() -> new EntityNotFoundException("Insumo no encontrado"));

			// Association uniqueness is by provider and insumo ids. An existing pair, or one already
			// in this request, aborts the whole create instead of being skipped; use update to change it.
			Optional<ProveedorInsumo> existing = proveedorInsumoRepository.findByProveedorIdAndInsumoId(proveedorId,
					insumoInDTO.getInsumoId());

			if (existing.isPresent() || proveedorInsumos.stream()
					.anyMatch(pi -> pi.getInsumo().getId().equals(insumoInDTO.getInsumoId()))) {
				throw new RestitucionException("La asociación del Insumo " + insumoInDTO.getInsumoId()
						+ " ya existe para este proveedor y no puede ser creada nuevamente.");
			}

			// The single loaded provider entity is shared by every new association, and each
			// content field is copied from the DTO as given, nulls included.
			ProveedorInsumo proveedorInsumo = new ProveedorInsumo();
			proveedorInsumo.setProveedor(proveedor);
			proveedorInsumo.setInsumo(insumo);
			proveedorInsumo.setDescripcionProducto(insumoInDTO.getDescripcionProducto());
			proveedorInsumo.setCantidadOfrecida(insumoInDTO.getCantidadOfrecida());
			proveedorInsumo.setValorUnidad(insumoInDTO.getValorUnidad());
			proveedorInsumo.setIdUnidadMedida(insumoInDTO.getIdUnidadMedida());
			proveedorInsumo.setCuentaConCertificacionProducto(insumoInDTO.getCuentaConCertificacionProducto());
			proveedorInsumo.setNombreProducto(insumoInDTO.getNombreProducto());

			proveedorInsumos.add(proveedorInsumo);
		}

		List<ProveedorInsumo> savedEntities = proveedorInsumoRepository.saveAll(proveedorInsumos);
		return ProveedorInsumoMapper.INSTANCE.toDto(savedEntities);
	}
	/**
	 * Works as an upsert keyed by insumo id. For example, the request [A{cantidad 5}, A{cantidad
	 * 8}] yields one association for A with cantidad 8, because the second entry finds the first
	 * in the local list before asking the repository.
	 */
	public List<ProveedorInsumoDTO> update(Long proveedorId, List<ProveedorInsumoInDTO> dtos)
			throws RestitucionException {
		if (Objects.isNull(dtos)) {
			throw new RestitucionException("El listado de insumos no puede ser nulo");
		}
		ProveedorEntity proveedor = proveedorRepository.findById(proveedorId)
				.orElseThrow(() -> new EntityNotFoundException("Proveedor no encontrado"));

		List<ProveedorInsumo> proveedorInsumos = new ArrayList<>();
		for (ProveedorInsumoInDTO dto : dtos) {
			Insumo insumo = insumoRepository.findById(dto.getInsumoId())
					.orElseThrow(() -> new EntityNotFoundException("Insumo no encontrado"));

			// An insumo repeated in the request updates the association its first entry found or built.
			Optional<ProveedorInsumo> existing = proveedorInsumos.stream()
					.filter(pi -> pi.getInsumo().getId().equals(dto.getInsumoId())).findFirst()
					.or(() -> proveedorInsumoRepository.findByProveedorIdAndInsumoId(proveedorId, dto.getInsumoId()));

			ProveedorInsumo proveedorInsumo;

			// Only a newly built association gets its provider and insumo set; one found in the
			// list or in the store keeps its references and has just its content fields
			// overwritten.
			if (existing.isPresent()) {
				proveedorInsumo = existing.get();
			} else {
				proveedorInsumo = new ProveedorInsumo();
				proveedorInsumo.setProveedor(proveedor);
				proveedorInsumo.setInsumo(insumo); 
			}

			proveedorInsumo.setCantidadOfrecida(dto.getCantidadOfrecida());
			proveedorInsumo.setDescripcionProducto(dto.getDescripcionProducto());
			proveedorInsumo.setValorUnidad(dto.getValorUnidad());
			proveedorInsumo.setIdUnidadMedida(dto.getIdUnidadMedida());
			proveedorInsumo.setCuentaConCertificacionProducto(dto.getCuentaConCertificacionProducto());
			proveedorInsumo.setNombreProducto(dto.getNombreProducto());

			// Skips the append when a repeated insumo reused an entry already in the list, so
			// `saveAll` receives one object per insumo.
			if (!proveedorInsumos.contains(proveedorInsumo)) {
				proveedorInsumos.add(proveedorInsumo);
			}
		}

		// Associations of this provider that the request does not mention are left as they are;
		// `update` never removes any.
		List<ProveedorInsumo> savedEntities = proveedorInsumoRepository.saveAll(proveedorInsumos);
		return ProveedorInsumoMapper.INSTANCE.toDto(savedEntities);
	}

	public List<ProveedorInsumoDTO> findByProveedorId(Long proveedorId) {
		return ProveedorInsumoMapper.INSTANCE.toDto(proveedorInsumoRepository.findByProveedorId(proveedorId));

	}

	/**
	 * The id is the association's own id, not a provider or insumo id.
	 */
	public void delete(Long id) {
		proveedorInsumoRepository.deleteById(id);
	}
}
