/*
 * Stores one row of validaciones_certificacion_producto. Each row holds a comment, two required
 * states (a validation state from EstadoEnum and an approval state from EstadoAprobacionEnum) and
 * the required ProveedorEntity. It also has optional links to a ProductoProveedorInsumo, a
 * CertificacionProveedor and a Usuario. The prePersist callback stamps createAt on the first
 * insert, and both enums are saved by constant name, so the two state columns are set
 * independently of each other.
 */
package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.models.enums.EstadoAprobacionEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

@Entity
@Table(name = "validaciones_certificacion_producto")
public class ValidacionCertificacionProducto {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(length = 500)
    private String comentario;

    @Column(name = "create_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createAt;

    /**
     * Typed as EstadoEnum, not the EstadoValidacionEnum that Validacion uses, so only EstadoEnum
     * names fit this column. Both this field and estadoAprobacion must be set before saving, or
     * the NOT NULL columns reject the insert.
     */
    @Enumerated(jakarta.persistence.EnumType.STRING)
    @Column(name = "estado_validacion", nullable = false, length = 30)
    private EstadoEnum estadoValidacion;

    @Enumerated(jakarta.persistence.EnumType.STRING)
    @Column(name = "estado_aprobacion", nullable = false, length = 30)
    private EstadoAprobacionEnum estadoAprobacion;

    /**
     * Only merge cascades here, unlike Validacion's PERSIST and MERGE. Persisting this entity with
     * a provider that was never saved does not insert the provider, so the provider must already
     * exist.
     */
    @ManyToOne(cascade = CascadeType.MERGE)
    @JoinColumn(name = "proveedor_id", nullable = false)
    private ProveedorEntity proveedor;

    /**
     * Optional links: each of these three foreign keys may be null and none of them cascades, so
     * any referenced row must already be persisted.
     */
    @ManyToOne
    @JoinColumn(name = "producto_proveedor_insumo_id")
    private ProductoProveedorInsumo productoProveedorInsumo;

    @ManyToOne
    @JoinColumn(name = "certificacion_proveedor_id")
    private CertificacionProveedor certificacionProveedor;

    @ManyToOne
    @JoinColumn(name = "usuario_id")
    private Usuario usuario;

    /**
     * Sets createAt just before the first insert, replacing any value passed to setCreateAt;
     * updates do not refresh it.
     */
    @PrePersist
    public void prePersist() {
        this.createAt = new Date();
    }

    public Long getId() {
        return id;
    }

    public String getComentario() {
        return comentario;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public EstadoEnum getEstadoValidacion() {
        return estadoValidacion;
    }

    public EstadoAprobacionEnum getEstadoAprobacion() {
        return estadoAprobacion;
    }

    public ProveedorEntity getProveedor() {
        return proveedor;
    }

    public ProductoProveedorInsumo getProductoProveedorInsumo() {
        return productoProveedorInsumo;
    }

    public CertificacionProveedor getCertificacionProveedor() {
        return certificacionProveedor;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public void setEstadoValidacion(EstadoEnum estadoValidacion) {
        this.estadoValidacion = estadoValidacion;
    }

    public void setEstadoAprobacion(EstadoAprobacionEnum estadoAprobacion) {
        this.estadoAprobacion = estadoAprobacion;
    }

    public void setProveedor(ProveedorEntity proveedor) {
        this.proveedor = proveedor;
    }

    public void setProductoProveedorInsumo(ProductoProveedorInsumo productoProveedorInsumo) {
        this.productoProveedorInsumo = productoProveedorInsumo;
    }

    public void setCertificacionProveedor(CertificacionProveedor certificacionProveedor) {
        this.certificacionProveedor = certificacionProveedor;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }
}
