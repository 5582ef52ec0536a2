/*
 * Runs read-only certificate checks for a supplier through ValidacionCertificacionesRepository.
 * The filters are supplier alone or supplier plus tipo insumo, línea principal or product. Most
 * methods wrap each row through construirRespuesta, which derives whether a certificate is
 * required, whether the supplier holds it and whether requirements are met.
 * consultarCertificacionesRequeridasProveedor maps the same rows directly with ModelMapper
 * instead. Results are collected into Sets, so the query's order is not kept and rows that map to
 * equal DTOs collapse.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.models.dto.CertificacionesRequeridasProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesProductoDTO;
import co.gov.bradevex.restitucion.models.entities.ValidacionCertificacionesEntity;
import co.gov.bradevex.restitucion.repository.ValidacionCertificacionesRepository;
import co.gov.bradevex.restitucion.service.ICertificacionVerificacionesService;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CertificacionVerificacionesService implements ICertificacionVerificacionesService {

	private final ValidacionCertificacionesRepository validacionCertificacionesRepository;
	
	private ModelMapper modelMapper;

	@Autowired
	public CertificacionVerificacionesService(ValidacionCertificacionesRepository validacionCertificacionesRepository, ModelMapper modelMapper) {
		this.validacionCertificacionesRepository = validacionCertificacionesRepository;
		this.modelMapper = modelMapper;
	}

	@Override
	public Set<ValidacionCertificacionesProductoDTO> consultarCertificacionesProveedor(Long proveedorId) {
		List<ValidacionCertificacionesEntity> resultado = validacionCertificacionesRepository.obtenerCertificacionesProveedorId(proveedorId);
		return resultado.stream().map(this::construirRespuesta).collect(Collectors.toSet());
	}

	/**
	 * Uses the same query as consultarCertificacionesProveedor but returns the plain mapped row,
	 * without the derived flags.
	 */
	@Override
	public Set<CertificacionesRequeridasProveedorDTO> consultarCertificacionesRequeridasProveedor(Long proveedorId) {
		List<ValidacionCertificacionesEntity> resultado = validacionCertificacionesRepository.obtenerCertificacionesProveedorId(proveedorId);
		return resultado.stream().map(this::entityToDto).collect(Collectors.toSet());
	}

	private CertificacionesRequeridasProveedorDTO entityToDto(ValidacionCertificacionesEntity entity) {
		return modelMapper.map(entity, CertificacionesRequeridasProveedorDTO.class);
	}

	@Override
	public Set<ValidacionCertificacionesProductoDTO> consultarCertificacionesProveedorTipoInsumo(Long proveedorId,
			Long tipoInsumoId) {
		List<ValidacionCertificacionesEntity> resultado = validacionCertificacionesRepository.obtenerCertificacionesProveedorIdTipoInsumoId(proveedorId, tipoInsumoId);
		return resultado.stream().map(this::construirRespuesta).collect(Collectors.toSet());
	}

	@Override
	public Set<ValidacionCertificacionesProductoDTO> consultarCertificacionesProveedorTipoInsumoLineaPrincipal(
			Long proveedorId, Long tipoInsumoId, Long lineaPrincipalId) {
		List<ValidacionCertificacionesEntity> resultado = validacionCertificacionesRepository.consultarCertificacionesProveedorTipoInsumoLineaPrincipal(proveedorId, tipoInsumoId, lineaPrincipalId);
		return resultado.stream().map(this::construirRespuesta).collect(Collectors.toSet());		
	}

	@Override
	public Set<ValidacionCertificacionesProductoDTO> obtenerProductosYCertificacionesProveedorId(Long proveedorId) {
		List<ValidacionCertificacionesEntity> resultado = validacionCertificacionesRepository.obtenerProductosYCertificacionesProveedorId(proveedorId);
		return resultado.stream().map(this::construirRespuesta).collect(Collectors.toSet());		

	}

	/**
	 * The repository call takes the supplier id and then the product id, in the same order as this
	 * method.
	 */
	@Override
	public Set<ValidacionCertificacionesProductoDTO> consultarCertificacionesProveedorIdProductoId(Long proveedorId, Long productoId) {
		List<ValidacionCertificacionesEntity> resultado = validacionCertificacionesRepository.consultarCertificacionesProveedorIdProductoId(proveedorId, productoId);
		return resultado.stream().map(this::construirRespuesta).collect(Collectors.toSet());	
	}
	
    /**
     * A row needs a certificate when it carries a certificacionId, and the supplier holds it when
     * it carries a certificacionProveedorInsumoId. Example: with certificacionId 5 and no supplier
     * id, the result is requires true, has false, meets false. With no certificacionId, it meets
     * requirements whatever the second field holds.
     */
    private ValidacionCertificacionesProductoDTO construirRespuesta(ValidacionCertificacionesEntity validacionCertificacion) {
        boolean requiereCertificacion = Objects.nonNull(validacionCertificacion.getCertificacionId());
        boolean tieneCertificacion = Objects.nonNull(validacionCertificacion.getCertificacionProveedorInsumoId());
        // Cumple si no se exige certificación o si el proveedor ya la tiene
        boolean cumpleRequisitos = !requiereCertificacion || tieneCertificacion;
        return ValidacionCertificacionesProductoDTO.builder()
                .requiereCertificacion(requiereCertificacion)
                .tieneCertificacion(tieneCertificacion)
                .cumpleRequisitos(cumpleRequisitos)
                .detalle(modelMapper.map(validacionCertificacion, ValidacionCertificacionesDTO.class))
                .build();
    }
	
	
}
