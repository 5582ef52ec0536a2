/*
 * Carries one holder row as plain strings for location, plan, line and debt, plus the holder and
 * record states, the user and error codes.
 */
package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.enums.EstadoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoRegistroEnum;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
public class DetalleItemTitularDTO implements Serializable {

    private String cub;

    private String municipio;

    private String departamento;

    private String vereda;

    private String name;

    private String documento;

    private String tipoPlan;

    private String lineaPlanTipo;

    private String restriccion;

    private String confirmacionLinea;

    private String alistamientoAlPpEmitido;

    /**
     * The amounts stay as unparsed strings here.
     */
    private String deudaAySa;

    private String deudaPpCc;

    private String deudaPpCl;

    private String saldoPlanInversion;

    private EstadoEnum estadoTitular;

    private EstadoRegistroEnum estado;

    private String usuario;

    /**
     * This list is transient, so Java serialization drops it, but Jackson still reads and writes
     * it through the Lombok accessors.
     */
    private transient List<Long> listaErroresCodigos;

    private static final long serialVersionUID = 1L;
}
