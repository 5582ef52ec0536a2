/*
 * Maps one document type to a row of the tiposdocumentosvalidador table. Each row holds a code, a
 * required description, a status stored by enum name, and six boolean flags, each mapped to one of
 * the es_requerido_* columns. Plain getters and setters are the whole interface: the persistence
 * provider fills the fields when loading and reads them when saving, so no call order is imposed.
 */
package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.models.enums.EstadoEnum;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "tiposdocumentosvalidador")
public class TipoDocumentoValidador {

    /**
     * The database assigns the key on insert, so id stays null on a new instance until it is
     * persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String tipoDocumento;

    @Column(name = "descripcion_tipo_documento",nullable = false, length = 200)
    private String descripcion;

    /**
     * Stored as the constant's name rather than its ordinal, so reordering EstadoEnum does not
     * remap existing rows, but renaming a constant or using one longer than 30 characters would.
     */
    @Enumerated(jakarta.persistence.EnumType.STRING)
    @Column(name = "estado_tipo_documento", nullable = false, length = 30)
    private EstadoEnum estado;

    /**
     * Primitive booleans start as false, so any flag not set before saving is written as false
     * rather than NULL; the same holds for the five flags below.
     */
    @Column(name = "es_requerido_persona_natural")
    private boolean reqPersonaNatural;

    @Column(name = "es_requerido_persona_juridica")
    private boolean reqPersonaJuridica;

    @Column(name = "es_requerido_contador")
    private boolean reqContador;

    @Column(name = "es_requerido_revisor_fiscal")
    private boolean reqRevisorFiscal;

    @Column(name = "es_requerido_representante_legal")
    private boolean reqRepresentanteLegal;

    @Column(name = "es_requerido_resolucion_facturacion")
    private boolean reqResolucionFacturacion;

    public Long getId() {
        return id;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public EstadoEnum getEstado() {
        return estado;
    }

    public boolean isReqPersonaNatural() {
        return reqPersonaNatural;
    }

    public boolean isReqPersonaJuridica() {
        return reqPersonaJuridica;
    }

    public boolean isReqContador() {
        return reqContador;
    }

    public boolean isReqRevisorFiscal() {
        return reqRevisorFiscal;
    }

    public boolean isReqRepresentanteLegal() {
        return reqRepresentanteLegal;
    }

    public boolean isReqResolucionFacturacion() {
        return reqResolucionFacturacion;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setEstado(EstadoEnum estado) {
        this.estado = estado;
    }


    public void setReqPersonaNatural(boolean reqPersonaNatural) {
        this.reqPersonaNatural = reqPersonaNatural;
    }

    public void setReqPersonaJuridica(boolean reqPersonaJuridica) {
        this.reqPersonaJuridica = reqPersonaJuridica;
    }

    public void setReqContador(boolean reqContador) {
        this.reqContador = reqContador;
    }

    public void setReqRevisorFiscal(boolean reqRevisorFiscal) {
        this.reqRevisorFiscal = reqRevisorFiscal;
    }

    public void setReqRepresentanteLegal(boolean reqRepresentanteLegal) {
        this.reqRepresentanteLegal = reqRepresentanteLegal;
    }

    public void setReqResolucionFacturacion(boolean reqResolucionFacturacion) {
        this.reqResolucionFacturacion = reqResolucionFacturacion;
    }
}
