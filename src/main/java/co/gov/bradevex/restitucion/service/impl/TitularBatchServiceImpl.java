/*
 * Validates one row of a titular batch load and then persists it. `process` builds a new `Titular`
 * from the row by running every field validator in a fixed order. Each validator either adds an
 * error code to the row's list or copies its parsed value onto the `Titular`, so a row collects
 * all its errors in one pass. An empty list marks the row `INTEGRADO` and attaches the `Titular`
 * to the result; otherwise the row is `RECHAZADO` and no `Titular` is attached. `write` then
 * creates only error-free titulars through the titular service, turning a failure into a rejected
 * row instead of an exception.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.models.dto.DetalleItemTitularDTO;
import co.gov.bradevex.restitucion.models.dto.ResultadoDetalleItemTitularDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.LineaPlanTipo;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.TipoPlan;
import co.gov.bradevex.restitucion.models.entities.Titular;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoRegistroEnum;
import co.gov.bradevex.restitucion.models.enums.TitularErrorEnum;
import co.gov.bradevex.restitucion.repository.ConvocatoriaRepository;
import co.gov.bradevex.restitucion.repository.InsumoRepository;
import co.gov.bradevex.restitucion.repository.LineaPlanTipoRepository;
import co.gov.bradevex.restitucion.repository.MunicipioRepository;
import co.gov.bradevex.restitucion.repository.TipoPlanRepository;
import co.gov.bradevex.restitucion.repository.TitularRepository;
import co.gov.bradevex.restitucion.service.ITitularBatchService;
import co.gov.bradevex.restitucion.service.ITitularService;
import co.gov.bradevex.restitucion.util.ExcepcionUtil;
import co.gov.bradevex.restitucion.util.UsuarioThreadAttribute;

import jakarta.transaction.Transactional;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
@RequiredArgsConstructor
public class TitularBatchServiceImpl implements ITitularBatchService {

    private static final Logger log = LoggerFactory.getLogger(TitularBatchServiceImpl.class);

    private final TitularRepository titularRepository;
    private final MunicipioRepository municipioRepository;
    private final TipoPlanRepository tipoPlanRepository;
    private final LineaPlanTipoRepository lineaPlanTipoRepository;
    private final ITitularService titularService;
    /**
     * Queried only by `validarTipoPlan`, to learn which lines the stored insumos link to a plan
     * type.
     */
    private final InsumoRepository insumoRepository;
    private final ConvocatoriaRepository convocatoriaRepository;

    @Override
    public ResultadoDetalleItemTitularDTO process(DetalleItemTitularDTO item) {
        ResultadoDetalleItemTitularDTO resultadoDetalleItemTitularDTO = new ResultadoDetalleItemTitularDTO();
        Titular titular = new Titular();
        // The error list is replaced before any check, so codes left on the item by an earlier run
        // are dropped, and every validator can add to it without a null check.
        item.setListaErroresCodigos(new ArrayList<>());

        // CUB
        this.validarCub(titular, item);
        // Municipio
        this.validarMunicipio(titular, item);
        // Convocatoria
        this.validarConvocatoria(titular, item);
        // Vereda
        this.validarVereda(titular, item);
        // Titular
        this.validarTitular(titular, item);
        // Documento
        this.validarDocumento(titular, item);
        // Tipo Plan
        this.validarTipoPlan(titular, item);
        // Restricción
        this.asociarRestriccion(titular, item);
        // Confirmación de línea
        this.validarConfirmacionLinea(titular, item);
        // Alistamiento emitido
        this.validarAlistamientoAlPpEmitido(titular, item);
        // Deuda AySa
        this.validarDeudaAySa(titular, item);
        // Deuda PP CC
        this.validarDeudaPpCc(titular, item);
        // Deuda PP CL
        this.validarDeudaPpCl(titular, item);
        // Saldo plan inversion
        this.validarSaldoPlanInversion(titular, item);

        // Any code at all rejects the row, and the partly filled `Titular` is discarded rather
        // than returned.
        if (!Objects.isNull(item.getListaErroresCodigos()) && !ObjectUtils.isEmpty(item.getListaErroresCodigos())) {
            resultadoDetalleItemTitularDTO.setPoseeError(Boolean.TRUE);
            item.setEstado(EstadoRegistroEnum.RECHAZADO);
        } else {
            resultadoDetalleItemTitularDTO.setPoseeError(Boolean.FALSE);
            // Only an accepted titular is given the `ACTIVO` state.
            titular.setEstadoTitular(EstadoEnum.ACTIVO);
            item.setEstado(EstadoRegistroEnum.INTEGRADO);
            resultadoDetalleItemTitularDTO.setTitular(titular);
        }
        resultadoDetalleItemTitularDTO.setDetalleArchivoTitular(item);

        return resultadoDetalleItemTitularDTO;
    }

    private void validarCub(Titular titular, DetalleItemTitularDTO item) {
        // Leading or trailing spaces already fail the digit check, so only pure digit strings are
        // parsed below.
        if (validarCadenaNumero(item.getCub())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.CUB_NO_VALIDO.getCodigo());
            return;
        }

        // Only digit strings reach this point; a digit run beyond the Long range is no valid CUB.
        final Long cub;
        try {
            cub = Long.valueOf(item.getCub().trim());
        } catch (NumberFormatException e) {
            item.getListaErroresCodigos().add(TitularErrorEnum.CUB_NO_VALIDO.getCodigo());
            return;
        }
        // Checks only titulars already stored. If a duplicate within the same load later fails to
        // persist with a constraint violation, `write` records `CUB_DOCUMENTO_TITULAR_EXISTENTE`
        // instead.
        if (this.titularRepository.existsByCub(cub)) {
            item.getListaErroresCodigos().add(TitularErrorEnum.CUB_EXISTE.getCodigo());
            return;
        }

        titular.setCub(cub);
    }

    private void validarMunicipio(final Titular titular, DetalleItemTitularDTO item) {
        if (!StringUtils.hasText(item.getDepartamento()) || !StringUtils.hasText(item.getMunicipio())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.DEPARTAMENTO_MUNICIPIO_VACIO.getCodigo());
            return;
        }

        // Both names are upper-cased for the lookup, which can return several municipios for one
        // name.
        List<MunicipioEntity> municipios = this.municipioRepository
                .findByNombreAndDepartamentoIgnoreAccents(item.getMunicipio().toUpperCase(), item.getDepartamento().toUpperCase());

        MunicipioEntity municipio;
        // With several matches only the first `ACTIVO` one is accepted, while a single match is
        // taken whatever its estado. For example, two matches that are both inactive give null and
        // `MUNICIPIO_NO_EXISTE`.
        if (municipios.size() > 1) {
            municipio = municipios.stream()
                    .filter(m -> EstadoEnum.ACTIVO.name().equals(m.getEstado()))
                    .findFirst()
                    .orElse(null);
        } else {
            municipio = municipios.stream().findFirst().orElse(null);
        }

        if (Objects.isNull(municipio)) {
            item.getListaErroresCodigos().add(TitularErrorEnum.MUNICIPIO_NO_EXISTE.getCodigo());
            return;
        }

        // The stored department name must equal the input with accents stripped and upper-cased,
        // so "Bolívar" is compared as "BOLIVAR"; a stored name that keeps its accent does not
        // match.
        if (!municipio.getDepartamento().getNombre()
                .equals(org.apache.commons.lang3.StringUtils.stripAccents(item.getDepartamento()).toUpperCase())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.DEPARTAMENTO_NO_COINCIDE.getCodigo());
            return;
        }

        titular.setMunicipio(municipio);
    }

    private void validarConvocatoria(Titular titular, DetalleItemTitularDTO item) {
        // Runs even when `validarMunicipio` rejected the row, and passes the raw, not upper-cased
        // texts, so one bad location can yield both municipio and convocatoria codes.
        Convocatoria c = convocatoriaRepository.findConvocatoriaByMunicipioAndDepartamentoIgnoreAccents(item.getMunicipio(), item.getDepartamento()).orElse(null);
        if (c == null) {
            item.getListaErroresCodigos().add(TitularErrorEnum.CONVOCATORIA_NO_EXISTE.getCodigo());
            return;
        }
        titular.setConvocatoria(c);

    }

    private void validarVereda(Titular titular, DetalleItemTitularDTO item) {
        if (!StringUtils.hasText(item.getVereda())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.VEREDA_VACIO.getCodigo());
            return;
        }

        titular.setVereda(item.getVereda());
    }

    private void validarTitular(Titular titular, DetalleItemTitularDTO item) {
        if (!StringUtils.hasText(item.getName())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.TITULAR_VACIO.getCodigo());
            return;
        }

        titular.setName(item.getName());
    }

    private void validarDocumento(Titular titular, DetalleItemTitularDTO item) {
        if (this.validarCadenaNumero(item.getDocumento())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.DOCUMENTO_NO_VALIDO.getCodigo());
            return;
        }

        // The digit check already rejects surrounding spaces, so the trimmed value equals the
        // input; uniqueness is checked only against stored titulars.
        if (this.titularRepository.existsByDocumento(item.getDocumento().trim())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.DOCUMENTO_EXISTE.getCodigo());
            return;
        }

        titular.setDocumento(item.getDocumento().trim());
    }

    /**
     * Plan type and line must both be given and must both exist. The line must also be among those
     * the insumos link to that plan type, and only then are both set on the titular.
     */
    private void validarTipoPlan(Titular titular, DetalleItemTitularDTO item) {
        // Validación Tipo Plan
        if (!StringUtils.hasText(item.getTipoPlan()) || !StringUtils.hasText(item.getLineaPlanTipo())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.TIPO_PLAN_VACIO.getCodigo());
            return;
        }
        TipoPlan tipoPlan = this.tipoPlanRepository.findByNombreIgnoreAccents(item.getTipoPlan()).orElse(null);

        if (Objects.isNull(tipoPlan)) {
            item.getListaErroresCodigos().add(TitularErrorEnum.TIPO_PLAN_NO_EXISTE.getCodigo());
            return;
        }

        LineaPlanTipo lineaPlanTipo = this.lineaPlanTipoRepository.findByNombreIgnoreAccents(item.getLineaPlanTipo()).orElse(null);

        if (Objects.isNull(lineaPlanTipo)) {
            item.getListaErroresCodigos().add(TitularErrorEnum.LINEA_PLAN_TIPO_NO_EXISTE.getCodigo());
            return;
        }

        // The allowed lines come from insumos, so a plan type with no insumos accepts no line at
        // all.
        List<LineaPlanTipo> lineasPorTipoPlan = this.insumoRepository.findDistinctLineaPlanTipoByTipoPlanId(tipoPlan.getId());

        if (!lineasPorTipoPlan.contains(lineaPlanTipo)) {
            item.getListaErroresCodigos().add(TitularErrorEnum.LINEA_NO_PERTENECE_A_TIPO_PLAN.getCodigo());
            return;
        }

        // The line is added to the titular's collection of lines rather than replacing it.
        titular.getLineasPlanTipo().add(lineaPlanTipo);
        titular.setTipoPlan(tipoPlan);
    }

    private void asociarRestriccion(Titular titular, DetalleItemTitularDTO item) {
        // Restricción is optional: a null value adds no error and leaves the titular's field
        // unset.
        if (!Objects.isNull(item.getRestriccion())) {
            titular.setRestriccion(item.getRestriccion());
        }
    }

    private void validarConfirmacionLinea(Titular titular, DetalleItemTitularDTO item) {
        if (!StringUtils.hasText(item.getConfirmacionLinea())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.CONFIRMACION_LINEA_VACIO.getCodigo());
            return;
        }

        titular.setConfirmacionLinea(item.getConfirmacionLinea());
    }

    private void validarAlistamientoAlPpEmitido(Titular titular, DetalleItemTitularDTO item) {
        // The digit check admits only unsigned whole numbers, so the parse below cannot fail. For
        // example, "1.5" and "-3" are reported as invalid rather than parsed.
        if (this.validarCadenaNumero(item.getAlistamientoAlPpEmitido())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.ALISTAMIENTO_AL_PP_EMITIDO_NO_VALIDO.getCodigo());
            return;
        }

        BigDecimal alistamientoAlPpEmitido = new BigDecimal(item.getAlistamientoAlPpEmitido().trim());
        titular.setAlistamientoAlPpEmitido(alistamientoAlPpEmitido);
    }

    private void validarDeudaAySa(Titular titular, DetalleItemTitularDTO item) {
        if (this.validarCadenaNumero(item.getDeudaAySa())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.DEUDA_AY_SA_NO_VALIDO.getCodigo());
            return;
        }

        BigDecimal deudaAySa = new BigDecimal(item.getDeudaAySa().trim());
        titular.setDeudaAySa(deudaAySa);
    }

    private void validarDeudaPpCc(Titular titular, DetalleItemTitularDTO item) {
        if (this.validarCadenaNumero(item.getDeudaPpCc())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.DEUDA_PP_CC_NO_VALIDO.getCodigo());
            return;
        }

        BigDecimal deudaPpCc = new BigDecimal(item.getDeudaPpCc().trim());
        titular.setDeudaPpCc(deudaPpCc);
    }

    private void validarDeudaPpCl(Titular titular, DetalleItemTitularDTO item) {
        if (this.validarCadenaNumero(item.getDeudaPpCl())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.DEUDA_PP_CL_NO_VALIDO.getCodigo());
            return;
        }

        BigDecimal deudaPpCl = new BigDecimal(item.getDeudaPpCl().trim());
        titular.setDeudaPpCl(deudaPpCl);
    }

    private void validarSaldoPlanInversion(Titular titular, DetalleItemTitularDTO item) {
        if (this.validarCadenaNumero(item.getSaldoPlanInversion())) {
            item.getListaErroresCodigos().add(TitularErrorEnum.SALDO_PLAN_INVERSION_NO_VALIDO.getCodigo());
            return;
        }

        BigDecimal saldoPlanInversion = new BigDecimal(item.getSaldoPlanInversion().trim());

        if (saldoPlanInversion.compareTo(BigDecimal.ZERO) < 0) {
            item.getListaErroresCodigos().add(TitularErrorEnum.SALDO_PLAN_INVERSION_MENOR_QUE_CERO.getCodigo());
            return;
        }

        titular.setSaldoPlanInversion(saldoPlanInversion);
    }

    /**
     * Returns true when the value is invalid, that is null, blank or holding any non-digit
     * character. For example, "250" gives false, while "250 " and "2,50" give true.
     */
    private boolean validarCadenaNumero(String cadena) {
        return !StringUtils.hasText(cadena) || !org.apache.commons.lang3.StringUtils.isNumeric(cadena);
    }

    @Override
    @Transactional
    public void write(ResultadoDetalleItemTitularDTO item) {
        // Rows rejected in `process` are skipped, so only accepted titulars reach the titular
        // service.
        if (Boolean.FALSE.equals(item.getPoseeError())) {
            try {
                // The row's user is put on the thread attribute before `creacionTitular` runs, so
                // it is set during the creation; it is not cleared here.
                UsuarioThreadAttribute.set(item.getDetalleArchivoTitular().getUsuario());
                this.titularService.creacionTitular(item.getTitular());
            } catch (Exception e) {
                TitularErrorEnum error;
                // When `ExcepcionUtil.contains` finds a Hibernate `ConstraintViolationException`
                // in the exception, the row is reported as an existing CUB/document titular. Any
                // other failure is logged with its stack trace and reported with the generic code.
                if (ExcepcionUtil.contains(e, ConstraintViolationException.class)) {
                    error = TitularErrorEnum.CUB_DOCUMENTO_TITULAR_EXISTENTE;
                } else {
                    error = TitularErrorEnum.ERROR_GENERICO;
                    log.error(error.getDetalleError(), e);
                }
                // The exception is not rethrown, so the caller sees a rejected row carrying the
                // added error code instead of a failure.
                item.setPoseeError(Boolean.TRUE);
                item.getDetalleArchivoTitular().setEstado(EstadoRegistroEnum.RECHAZADO);
                item.getDetalleArchivoTitular().getListaErroresCodigos().add(error.getCodigo());
            }
        }
    }
}
