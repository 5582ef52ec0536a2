/*
 * Maps one uploaded proof file to a certificacion and a proveedor, with a single callback that
 * keeps its last-change time.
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
 * File a provider uploaded as proof of a certification. Replaced files stay as INACTIVO rows.
 */
@Entity
@Table(name = "certificacion_proveedor")
@Getter
@Setter
@NoArgsConstructor
public class CertificacionProveedor {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The certification and the provider are both many-to-one links, so one row ties one
     * certification to one provider.
     */
    @ManyToOne
    @JoinColumn(name = "certificacion_id")
    private Certificacion certificacion;

    @ManyToOne
    @JoinColumn(name = "proveedor_id")
    private ProveedorEntity proveedor;

    private String nombreArchivo;

    private String rutaArchivo;

    private String estado;

    private String usuarioCreacion;

    private String usuarioActualizacion;

    /**
     * Read by the certification reports as fecha_actualizacion.
     */
    private LocalDateTime fechaActualizacion;

    /**
     * One method serves both insert and update, so an insert also sets fechaActualizacion. There
     * is no separate creation date.
     */
    @PrePersist
    @PreUpdate
    public void actualizarFecha() {
        this.fechaActualizacion = LocalDateTime.now();
    }
}
