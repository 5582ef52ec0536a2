/*
 * Creates, reads and updates titular records keyed by a numeric CUB. Creation parses the CUB,
 * resolves municipio, tipo de plan, línea and convocatoria by name through their repositories,
 * checks the documento, the línea's membership in the plan and the saldo, then confirms that
 * neither CUB nor documento is already stored before building and saving an active entity.
 * Changing a línea finds the titular by CUB, checks the new línea against the lines its tipo de
 * plan offers through insumos, and replaces the titular's line set. Both write paths put the
 * authenticated user's name on a thread attribute just before saving, and failures surface as
 * RestitucionException, mostly carrying one of the message keys below.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.TitularDTO;
import co.gov.bradevex.restitucion.models.dto.TitularInDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.LineaPlanTipo;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.TipoPlan;
import co.gov.bradevex.restitucion.models.entities.Titular;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;
import co.gov.bradevex.restitucion.repository.ConvocatoriaRepository;
import co.gov.bradevex.restitucion.repository.InsumoRepository;
import co.gov.bradevex.restitucion.repository.LineaPlanTipoRepository;
import co.gov.bradevex.restitucion.repository.MunicipioRepository;
import co.gov.bradevex.restitucion.repository.TipoPlanRepository;
import co.gov.bradevex.restitucion.repository.TitularRepository;
import co.gov.bradevex.restitucion.service.ITitularService;
import co.gov.bradevex.restitucion.util.UsuarioThreadAttribute;

import java.math.BigDecimal;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.modelmapper.ModelMapper;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
@RequiredArgsConstructor
public class TitularServiceImpl implements ITitularService {

    /**
     * Message keys passed to RestitucionException. Some ERROR_ACTUALIZAR keys are also raised
     * while creating, so one key can come from either flow.
     */
    private static final String ERROR_CREAR_TITULAR_CONVOCATORIA_NO_EXISTE = "error.crear.titular.convocatoria.no.existe";
    private static final String ERROR_ACTUALIZAR_TITULAR_TIPO_PLAN_NO_CONTIENE_LINEA = "error.actualizar.titular.tipo.plan.no.contiene.linea";
    private static final String ERROR_CREAR_TITULAR_TIPO_PLAN_NO_EXISTE = "error.crear.titular.tipo.plan.no.existe";
    private static final String ERROR_CREAR_TITULAR_CUB_DOCUMENTO_EXISTE = "error.crear.titular.cub.documento.existe";
    private static final String ERROR_CREAR_TITULAR_SALDO_PLAN_INVERSION_MENOR_QUE_CERO = "error.crear.titular.saldo.plan.inversion.menor.que.cero";
    private static final String ERROR_CREAR_TITULAR_DOCUMENTO_NO_VALIDO = "error.crear.titular.documento.no.valido";
    private static final String ERROR_CREAR_TITULAR_MUNICIPIO_NO_EXISTE = "error.crear.titular.municipio.no.existe";
    private static final String ERROR_CREAR_TITULAR_CUB_MENOR_A_CERO = "error.crear.titular.cub.menor.a.cero";
    private static final String ERROR_ACTUALIZAR_TITULAR_LINEA_PLAN_TIPO_NO_EXISTE = "error.actualizar.titular.linea.plan.tipo.no.existe";
    private static final String ERROR_ACTUALIZAR_TITULAR_LINEA_VACIA = "error.actualizar.titular.linea.vacia";
    private static final String ERROR_ACTUALIZAR_TITULAR_NO_EXISTE = "error.actualizar.titular.no.existe";
    /**
     * All dependencies are final, so Lombok's RequiredArgsConstructor injects them through the
     * generated constructor.
     */
    private final TitularRepository titularRepository;
    private final ModelMapper modelMapper;
    private final LineaPlanTipoRepository lineaPlanTipoRepository;
    private final MunicipioRepository municipioRepository;
    private final TipoPlanRepository tipoPlanRepository;
    private final InsumoRepository insumoRepository;
    private final ConvocatoriaRepository convocatoriaRepository;

    /**
     * REQUIRES_NEW runs the save in its own transaction, suspending any caller transaction, so
     * this insert commits or rolls back independently of the caller.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void creacionTitular(Titular titular) {
        titularRepository.save(titular);
    }


    /**
     * Consulta el detalle de un titular según su código CUB.
     * <p>
     * Este método busca los detalles de un titular basándose en su código CUB
     * y lo convierte a un objeto DTO ({@link TitularDTO}).
     *
     * @param cub Código CUB que identifica al titular.
     * @return Un objeto {@link TitularDTO} con los detalles del titular correspondiente al código CUB proporcionado,
     *         o un {@link TitularDTO} vacío si no existe.
     */
    @Override
    @Transactional(readOnly = true)
    public TitularDTO consultarTitularPorCub(final Long cub) {
        TitularDTO res = new TitularDTO();
        var titular = this.titularRepository.findByCub(cub).orElse(null);
        if (titular != null) res = modelMapper.map(titular, TitularDTO.class);
        return res;
    }

    @Transactional
    @Override
    public TitularDTO actualizarLineaTitular(final TitularDTO titularDTO, final Long cub) throws RestitucionException {
        // Lookup comes first, so an unknown CUB fails before the línea name is checked.
        Titular titular = titularRepository.findByCub(cub).orElseThrow(() -> new RestitucionException(ERROR_ACTUALIZAR_TITULAR_NO_EXISTE));
        if (!StringUtils.hasText(titularDTO.getLineaPlanTipo())) {
            throw new RestitucionException(ERROR_ACTUALIZAR_TITULAR_LINEA_VACIA);
        }

        final LineaPlanTipo lineaPlanTipo = lineaPlanTipoRepository
                .findByNombreIgnoreAccents(titularDTO.getLineaPlanTipo())
                .orElseThrow(() -> new RestitucionException(ERROR_ACTUALIZAR_TITULAR_LINEA_PLAN_TIPO_NO_EXISTE));

        // The allowed lines are the distinct LineaPlanTipo values found in insumos for the
        // titular's current tipo de plan. contains relies on LineaPlanTipo equality, so a línea
        // that exists but is not used by this plan is rejected.
        List<LineaPlanTipo> lineasPorTipoPlan = insumoRepository.findDistinctLineaPlanTipoByTipoPlanId(titular.getTipoPlan().getId());
        if (!lineasPorTipoPlan.contains(lineaPlanTipo)) {
            throw new RestitucionException(ERROR_ACTUALIZAR_TITULAR_TIPO_PLAN_NO_CONTIENE_LINEA);
        }

        // A null restriccion in the request leaves the stored value untouched rather than clearing
        // it.
        if (titularDTO.getRestriccion() != null) titular.setRestriccion(titularDTO.getRestriccion());
        // Clearing before adding leaves the titular with exactly one línea; any previously
        // assigned lines are dropped.
        titular.getLineasPlanTipo().clear();
        titular.getLineasPlanTipo().add(lineaPlanTipo);
        // The user name is set on the current thread immediately before the save, so code that
        // runs during persistence on this thread can read who made the change.
        UsuarioThreadAttribute.set(SecurityContextHolder.getContext().getAuthentication().getName());
        this.titularRepository.save(titular);
        // The caller gets back its own DTO, not a mapping of the saved entity.
        return titularDTO;
    }

    @Transactional
    @Override
    public TitularInDTO crearTitular(final TitularInDTO titularInDTO) throws RestitucionException {
        // Validar y parsear CUB
        Long cubValue = parseAndValidateCub(titularInDTO.getCub());
        // Obtener y validar municipio
        MunicipioEntity municipio = obtenerMunicipio(titularInDTO);
        // Obtener tipo de plan
        TipoPlan tipoPlan = obtenerTipoPlan(titularInDTO.getTipoPlan());
        // Obtener línea de plan de tipo
        LineaPlanTipo lineaPlanTipo = obtenerLineaPlanTipo(titularInDTO.getLineaPlanTipo());
        // Obtener convocatoria
        Convocatoria convocatoria = obtenerConvocatoria(titularInDTO.getMunicipio(), titularInDTO.getDepartamento());
        // Validaciones
        validarDocumento(titularInDTO.getDocumento());
        // This check uses the entities already resolved above, so it runs only after plan and
        // línea names both exist.
        validarLineaPlanPorTipo(tipoPlan, lineaPlanTipo);
        validarSaldoPlanInversion(titularInDTO.getSaldoPlanInversion());
        // Creation proceeds only if both the CUB and the dot-stripped documento are new. For
        // example, documento "1.234.567" is checked as "1234567", the same form mapearTitular
        // stores, so a dotted and undotted copy of the same number count as a duplicate.
        if (!titularRepository.existsByCub(Long.valueOf(titularInDTO.getCub())) && !titularRepository.existsByDocumento(titularInDTO.getDocumento().replace(".", ""))) {
            // Mapear y guardar titular
            Titular saveTitular = mapearTitular(titularInDTO, municipio, tipoPlan, lineaPlanTipo, cubValue, convocatoria);
            UsuarioThreadAttribute.set(SecurityContextHolder.getContext().getAuthentication().getName());
            titularRepository.save(saveTitular);
        } else {
            throw new RestitucionException(ERROR_CREAR_TITULAR_CUB_DOCUMENTO_EXISTE);
        }
        return titularInDTO;
    }

    /**
     * Resolves the convocatoria from the municipio and departamento names given in the request,
     * ignoring accents; no match raises the convocatoria-not-found key.
     */
    private Convocatoria obtenerConvocatoria(String municipio, String departamento) throws RestitucionException {
        return convocatoriaRepository
                .findConvocatoriaByMunicipioAndDepartamentoIgnoreAccents(municipio, departamento)
                .orElseThrow(() -> new RestitucionException(ERROR_CREAR_TITULAR_CONVOCATORIA_NO_EXISTE));
    }

    /**
     * Only NumberFormatException is translated, into a literal message rather than a key. For
     * example, "12a" gives that message, "0" or "-5" parse but give the less-than-zero key, and
     * "42" returns 42.
     */
    private Long parseAndValidateCub(String cub) throws RestitucionException {
        try {
            Long cubValue = Long.valueOf(cub);
            if (cubValue <= 0) {
                throw new RestitucionException(ERROR_CREAR_TITULAR_CUB_MENOR_A_CERO);
            }
            return cubValue;
        } catch (NumberFormatException e) {
            throw new RestitucionException("El valor del CUB no es válido.");
        }
    }

    private MunicipioEntity obtenerMunicipio(TitularInDTO titularInDTO) throws RestitucionException {
        // Both names are upper-cased before the accent-insensitive query.
        List<MunicipioEntity> municipios = municipioRepository.findByNombreAndDepartamentoIgnoreAccents(titularInDTO.getMunicipio().toUpperCase(), titularInDTO.getDepartamento().toUpperCase());
        // With several matches, the first whose estado equals ACTIVO is chosen, and none active
        // counts as not found. A single match is returned whatever its estado, and an empty list
        // raises the same not-found key.
        if (municipios.size() > 1) {
            return municipios.stream()
                    .filter(municipio -> EstadoEnum.ACTIVO.name().equals(municipio.getEstado()))
                    .findFirst()
                    .orElseThrow(() -> new RestitucionException(ERROR_CREAR_TITULAR_MUNICIPIO_NO_EXISTE));
        } else {
            return municipios.stream()
                    .findFirst()
                    .orElseThrow(() -> new RestitucionException(ERROR_CREAR_TITULAR_MUNICIPIO_NO_EXISTE));
        }
    }

    private void validarDocumento(String documento) throws RestitucionException {
        // Dots are removed before the digit check, so "1.234.567" passes while "1,234,567" or
        // "12-34" fails.
        if (!org.apache.commons.lang3.StringUtils.isNumeric(documento.replace(".", ""))) {
            throw new RestitucionException(ERROR_CREAR_TITULAR_DOCUMENTO_NO_VALIDO);
        }
    }

    /**
     * Looks up the plan type by name, ignoring accents; an unknown name raises the
     * tipo-plan-not-found key.
     */
    private TipoPlan obtenerTipoPlan(String nombreTipoPlan) throws RestitucionException {
        return tipoPlanRepository.findByNombreIgnoreAccents(nombreTipoPlan)
                .orElseThrow(() -> new RestitucionException(ERROR_CREAR_TITULAR_TIPO_PLAN_NO_EXISTE));
    }

    private LineaPlanTipo obtenerLineaPlanTipo(String nombreLineaPlanTipo) throws RestitucionException {
        return lineaPlanTipoRepository.findByNombreIgnoreAccents(nombreLineaPlanTipo)
                .orElseThrow(() -> new RestitucionException(ERROR_ACTUALIZAR_TITULAR_LINEA_PLAN_TIPO_NO_EXISTE));
    }

    /**
     * Same membership rule as in actualizarLineaTitular: the línea must appear among the distinct
     * lines of the plan's insumos.
     */
    private void validarLineaPlanPorTipo(TipoPlan tipoPlan, LineaPlanTipo lineaPlanTipo) throws RestitucionException {
        List<LineaPlanTipo> lineasPorTipoPlan = insumoRepository.findDistinctLineaPlanTipoByTipoPlanId(tipoPlan.getId());
        if (!lineasPorTipoPlan.contains(lineaPlanTipo)) {
            throw new RestitucionException(ERROR_ACTUALIZAR_TITULAR_TIPO_PLAN_NO_CONTIENE_LINEA);
        }
    }

    /**
     * Zero is accepted; only values below zero are rejected, so -0.01 fails and 0.00 passes.
     */
    private void validarSaldoPlanInversion(BigDecimal saldoPlanInversion) throws RestitucionException {
        if (saldoPlanInversion.compareTo(BigDecimal.ZERO) < 0) {
            throw new RestitucionException(ERROR_CREAR_TITULAR_SALDO_PLAN_INVERSION_MENOR_QUE_CERO);
        }
    }

    /**
     * Builds a fresh entity from the request plus the already resolved references, always with
     * estado ACTIVO. The documento is stored without dots so later existsByDocumento checks
     * compare like with like.
     */
    private Titular mapearTitular(TitularInDTO titularInDTO, MunicipioEntity municipio, TipoPlan tipoPlan, LineaPlanTipo lineaPlanTipo, Long cubValue, Convocatoria convocatoria) {
        Titular titular = new Titular();
        titular.setCub(cubValue);
        titular.setMunicipio(municipio);
        titular.setVereda(titularInDTO.getVereda());
        titular.setName(titularInDTO.getName());
        titular.setDocumento(titularInDTO.getDocumento().replace(".", ""));
        titular.setConfirmacionLinea(titularInDTO.getConfirmacionLinea());
        titular.setRestriccion(titularInDTO.getRestriccion());
        titular.setTipoPlan(tipoPlan);
        // The single requested línea becomes the first entry of the entity's line collection.
        titular.getLineasPlanTipo().add(lineaPlanTipo);
        titular.setAlistamientoAlPpEmitido(titularInDTO.getAlistamientoAlPpEmitido());
        titular.setDeudaAySa(titularInDTO.getDeudaAySa());
        titular.setDeudaPpCc(titularInDTO.getDeudaPpCc());
        titular.setDeudaPpCl(titularInDTO.getDeudaPpCl());
        titular.setSaldoPlanInversion(titularInDTO.getSaldoPlanInversion());
        titular.setConvocatoria(convocatoria);
        titular.setEstadoTitular(EstadoEnum.ACTIVO);
        return titular;
    }

}
