/*
 * Records one validation outcome in the validaciones table. Each row holds a comment of up to 500
 * characters, a required status stored by enum name, the required ProveedorEntity it concerns, and
 * optionally a Usuario and a Documento. The creation time is filled by the prePersist callback on
 * first insert, so callers only set the other fields and persist.
 */
package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.models.enums.EstadoValidacionEnum;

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
@Table(name = "validaciones")
public class Validacion {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(length = 500)
    private String comentario;

    @Column(name = "create_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createAt;

    @Enumerated(jakarta.persistence.EnumType.STRING)
    @Column(name = "estado_validacion", nullable = false, length = 30)
    private EstadoValidacionEnum estadoValidacion;

    /**
     * Persisting or merging a Validacion cascades to this ProveedorEntity, so a new, unsaved
     * provider is inserted along with it. proveedor_id is non-null, so saving without a provider
     * fails.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinColumn(name = "proveedor_id", nullable = false)
    private ProveedorEntity proveedor;

    /**
     * Optional: usuario_id and documento_id allow null, and neither this relation nor documento
     * cascades, so their targets must already exist.
     */
    @ManyToOne
    @JoinColumn(name = "usuario_id")
    private Usuario usuario;

    @ManyToOne
    @JoinColumn(name = "documento_id")
    private Documento documento;

    /**
     * Runs once before the first insert and overwrites any value given through setCreateAt; later
     * updates leave the timestamp as it was.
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

    public EstadoValidacionEnum getEstadoValidacion() {
        return estadoValidacion;
    }

    public ProveedorEntity getProveedor() {
        return proveedor;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public Documento getDocumento() {
        return documento;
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

    public void setEstadoValidacion(EstadoValidacionEnum estadoValidacion) {
        this.estadoValidacion = estadoValidacion;
    }

    public void setProveedor(ProveedorEntity proveedor) {
        this.proveedor = proveedor;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public void setDocumento(Documento documento) {
        this.documento = documento;
    }
}
