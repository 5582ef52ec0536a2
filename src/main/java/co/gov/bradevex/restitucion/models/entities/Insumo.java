/*
 * Catalogue row of an input a provider can offer. It joins six reference tables and carries its
 * description, prices and suggested quantity.
 */
package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Catalogue entry of an input a provider may offer, classified by plan, lines and tipo.
 */
@Entity
@Table(name = "insumo")
@Getter
@Setter
@NoArgsConstructor
public class Insumo {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Every reference here uses JPA's default eager loading for many-to-one, so reading one insumo
     * also reads its departamento, plan, both lines, unidad and tipo.
     */
    @ManyToOne
    @JoinColumn(name = "departamento_id")
    private DepartamentoEntity departamento;

    @ManyToOne
    @JoinColumn(name = "tipo_plan_id")
    private TipoPlan tipoPlan;

    @ManyToOne
    @JoinColumn(name = "linea_principal_id")
    private LineaPrincipal lineaPrincipal;

    @ManyToOne
    @JoinColumn(name = "linea_plan_tipo_id")
    private LineaPlanTipo lineaPlanTipo;

    @ManyToOne
    @JoinColumn(name = "unidad_id")
    private Unidad unidad;

    @ManyToOne
    @JoinColumn(name = "tipo_insumo_id")
    private TipoInsumo tipoInsumo;

    private String descripcion;

    /**
     * These are plain Double fields, and this class enforces no order among costo, precioBase and
     * precioTecho. Any such check is up to the caller.
     */
    private Double costo;

    private Double precioBase;

    private Double precioTecho;

    private Long cantidadSugerida;
}
