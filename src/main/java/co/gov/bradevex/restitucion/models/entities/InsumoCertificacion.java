/*
 * Persists one applicability pair of a certification, with its estado and audit stamps filled by
 * lifecycle callbacks.
 */
package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One (línea principal, tipo de insumo) pair a certification applies to. Pairs are inactivated,
 * not removed, when a certification is updated.
 */
@Entity
@Table(name = "insumo_certificacion")
@Getter
@Setter
@NoArgsConstructor
public class InsumoCertificacion {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * This is the owning side of Certificacion.insumosCertificacion, so certificacion_id is
     * written only from this field.
     */
    @ManyToOne
    @JoinColumn(name = "certificacion_id")
    private Certificacion certificacion;

    @ManyToOne
    @JoinColumn(name = "linea_principal_id")
    private LineaPrincipal lineaPrincipal;

    @ManyToOne
    @JoinColumn(name = "tipo_insumo_id")
    private TipoInsumo tipoInsumo;

    /**
     * Certificacion.insumosCertificacion has no filter on estado, so reading a certification also
     * returns its inactive pairs.
     */
    private String estado;

    private String usuarioCreacion;

    private String usuarioActualizacion;

    private LocalDateTime fechaCreacion;

    private LocalDateTime fechaActualizacion;

    @PrePersist
    public void prePersist() {
        // One now() call serves both stamps, so a new pair starts with equal dates.
        this.fechaCreacion = LocalDateTime.now();
        this.fechaActualizacion = this.fechaCreacion;
    }

    @PreUpdate
    public void preUpdate() {
        // Runs on flush of a changed pair, for example when it is inactivated, and leaves
        // fechaCreacion untouched.
        this.fechaActualizacion = LocalDateTime.now();
    }
}
