/*
 * Persists a record in the titulares table that links to a MunicipioEntity, a TipoPlan, a
 * Convocatoria and a list of LineaPlanTipo rows, and carries five monetary amounts and a status.
 * Hibernate Envers keeps a revision history of this entity's own columns, while all four relations
 * are marked @NotAudited and left out of that history. CUB and documento are each unique across
 * the table, so saving a duplicate fails once the database checks the constraint at flush. Merging
 * a Titular cascades the merge to its plan type, convocatoria and lines, but not to its
 * municipality.
 */
package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.models.enums.EstadoEnum;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity
@Table(name = "titulares",
        uniqueConstraints = {
                @UniqueConstraint(columnNames = "CUB", name = "TITULARES_CUB_UNIQUE"),
                @UniqueConstraint(columnNames = "documento", name = "TITULARES_DOC_UNIQUE")
        }
)
@Audited
public class Titular {

    // Generated by the database identity column; null until the first insert is flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    // Required by the column definition; being a Long it can be null in memory, but a null value
    // is rejected when saved.
    @Column(name = "CUB", nullable = false)
    private Long cub;

    // No cascade here, so the MunicipioEntity must already be persisted when the Titular is saved;
    // only its id is written to municipio_id.
    @ManyToOne
    @JoinColumn(name = "municipio_id")
    @NotAudited
    private MunicipioEntity municipio;

    @Column(nullable = false)
    private String vereda;

    // The Java name differs from the column, so JPQL queries use name while native SQL uses
    // nombre.
    @Column(name = "nombre", nullable = false)
    private String name;

    @Column(nullable = false)
    private String documento;

    @Column(name = "confirmacion_linea", nullable = false)
    private String confirmacionLinea;

    @Column(name = "restriccion")
    private String restriccion;


    @ManyToOne(cascade = CascadeType.MERGE)
    @JoinColumn(name = "tipo_plan_id")
    @NotAudited
    private TipoPlan tipoPlan;

    @ManyToOne(cascade = CascadeType.MERGE)
    @JoinColumn(name = "convocatoria_id")
    @NotAudited
    private Convocatoria convocatoria;

    // The join table rows follow this list's contents on flush, and the unique pair constraint
    // means listing the same LineaPlanTipo twice makes that flush fail. The list starts empty, so
    // a new instance never returns null from the getter, though setLineasPlanTipo can replace it
    // with null.
    @ManyToMany(cascade = CascadeType.MERGE)
    @JoinTable(
            name = "titular_linea_plan_tipo",
            joinColumns = @JoinColumn(name = "titular_id"),
            inverseJoinColumns = @JoinColumn(name = "linea_plan_tipo_id"),
            uniqueConstraints = @UniqueConstraint(columnNames = {"titular_id", "linea_plan_tipo_id"})
    )
    @NotAudited
    private List<LineaPlanTipo> lineasPlanTipo = new ArrayList<>();

    // Precision 12 with scale 2 leaves ten digits before the decimal point, so the largest
    // storable amount is 9999999999.99. This amount and saldoPlanInversion are required, while the
    // three debt amounts below may be null.
    @Column(name = "alistamiento_al_pp_emitido", scale = 2, precision = 12, nullable = false)
    private BigDecimal alistamientoAlPpEmitido;


    @Column(name = "deuda_ay_sa", scale = 2, precision = 12)
    private BigDecimal deudaAySa;

    @Column(name = "deuda_pp_cc", scale = 2, precision = 12)
    private BigDecimal deudaPpCc;

    @Column(name = "deuda_pp_cl", scale = 2, precision = 12)
    private BigDecimal deudaPpCl;

    @Column(name = "saldo_plan_inversion", scale = 2, precision = 12, nullable = false)
    private BigDecimal saldoPlanInversion;

    // Saved by constant name in at most 30 characters, and must be set before saving.
    @Enumerated(jakarta.persistence.EnumType.STRING)
    @Column(name = "estado_titular", nullable = false, length = 30)
    private EstadoEnum estadoTitular;

    public Long getId() {
        return id;
    }

    public Long getCub() {
        return cub;
    }

    public MunicipioEntity getMunicipio() {
        return municipio;
    }

    public String getVereda() {
        return vereda;
    }

    public String getName() {
        return name;
    }

    public String getDocumento() {
        return documento;
    }


    public String getConfirmacionLinea() {
        return confirmacionLinea;
    }

    public String getRestriccion() {
        return restriccion;
    }

    public TipoPlan getTipoPlan() {
        return tipoPlan;
    }

    public Convocatoria getConvocatoria() {
        return convocatoria;
    }

    // Returns the held list itself, so adding or removing entries on a managed Titular changes
    // what the join table holds after flush.
    public List<LineaPlanTipo> getLineasPlanTipo() {
        return lineasPlanTipo;
    }

    public BigDecimal getAlistamientoAlPpEmitido() {
        return alistamientoAlPpEmitido;
    }

    public BigDecimal getDeudaAySa() {
        return deudaAySa;
    }

    public BigDecimal getDeudaPpCc() {
        return deudaPpCc;
    }

    public BigDecimal getDeudaPpCl() {
        return deudaPpCl;
    }

    public BigDecimal getSaldoPlanInversion() {
        return saldoPlanInversion;
    }

    public EstadoEnum getEstadoTitular() {
        return estadoTitular;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setCub(Long cub) {
        this.cub = cub;
    }

    public void setMunicipio(MunicipioEntity municipio) {
        this.municipio = municipio;
    }

    public void setVereda(String vereda) {
        this.vereda = vereda;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }



    public void setConfirmacionLinea(String confirmacionLinea) {
        this.confirmacionLinea = confirmacionLinea;
    }

    public void setRestriccion(String restriccion) {
        this.restriccion = restriccion;
    }

    public void setTipoPlan(TipoPlan tipoPlan) {
        this.tipoPlan = tipoPlan;
    }

    public void setConvocatoria(Convocatoria convocatoria) {
        this.convocatoria = convocatoria;
    }

    // Replaces the list reference wholesale; for a managed instance the join table is then brought
    // in line with the new list's contents.
    public void setLineasPlanTipo(List<LineaPlanTipo> lineasPlanTipo) {
        this.lineasPlanTipo = lineasPlanTipo;
    }

    public void setAlistamientoAlPpEmitido(BigDecimal alistamientoAlPpEmitido) {
        this.alistamientoAlPpEmitido = alistamientoAlPpEmitido;
    }

    public void setDeudaAySa(BigDecimal deudaAySa) {
        this.deudaAySa = deudaAySa;
    }

    public void setDeudaPpCc(BigDecimal deudaPpCc) {
        this.deudaPpCc = deudaPpCc;
    }

    public void setDeudaPpCl(BigDecimal deudaPpCl) {
        this.deudaPpCl = deudaPpCl;
    }

    public void setSaldoPlanInversion(BigDecimal saldoPlanInversion) {
        this.saldoPlanInversion = saldoPlanInversion;
    }

    public void setEstadoTitular(EstadoEnum estadoTitular) {
        this.estadoTitular = estadoTitular;
    }
}
