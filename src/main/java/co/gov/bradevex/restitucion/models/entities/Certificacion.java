/*
 * Persists a certification catalogue row whose creation and update dates are set by JPA lifecycle
 * callbacks, not by callers.
 */
package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Catalogue entry of a certification. tipo is its code. The (línea principal, tipo de insumo)
 * pairs it applies to are saved and deleted with it.
 */
@Entity
@Table(name = "certificacion")
@Getter
@Setter
@NoArgsConstructor
public class Certificacion {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String tipo;

    private String nombre;

    private String descripcion;

    private String estado;

    /**
     * mappedBy makes InsumoCertificacion.certificacion the owning side, so a pair added to this
     * set is stored with a null certificacion_id unless its certificacion is also set. Cascade ALL
     * saves and removes the pairs with the certification, and EAGER loads them on every read.
     */
    @OneToMany(mappedBy = "certificacion", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private Set<InsumoCertificacion> insumosCertificacion = new HashSet<>();

    private String usuarioCreacion;

    private String usuarioActualizacion;

    private LocalDateTime fechaCreacion;

    private LocalDateTime fechaActualizacion;

    @PrePersist
    public void prePersist() {
        // Copying fechaCreacion instead of calling now() a second time makes both stamps equal on
        // a fresh row.
        this.fechaCreacion = LocalDateTime.now();
        this.fechaActualizacion = this.fechaCreacion;
    }

    @PreUpdate
    public void preUpdate() {
        // Runs only when a changed managed entity is flushed, and it leaves fechaCreacion as it
        // was.
        this.fechaActualizacion = LocalDateTime.now();
    }
}
