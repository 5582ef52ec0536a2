/*
 * JPA entity for the historial_acciones table, one row per recorded action: an AccionEnum value, a
 * free-text state, an optional comment, the user and the moment of the action. It can point to a
 * Validacion, a Documento and an Aprobacion, each nullable, so a row may reference any combination
 * of them, including none. fechaAccion is supplied by the caller, while createAt is stamped by
 * prePersist at insert, so the two can differ.
 */
package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.models.enums.AccionEnum;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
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
@Table(name = "historial_acciones")
public class HistorialAccion {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String comentario;

	/**
	 * Unlike accion, the state is a plain string rather than an enum, so no set of values is
	 * enforced here; it is required and limited to 30 characters.
	 */
	@Column(name = "estado_accion", nullable = false, length = 30)
	private String estadoAccion;

	/**
	 * Stored by constant name in a required column of at most 20 characters, so a constant whose
	 * name is longer than 20 would not fit.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "accion", nullable = false, length = 20)
	private AccionEnum accion;

	@ManyToOne
	@JoinColumn(name = "validacion_id")
	private Validacion validacion;

	@ManyToOne
	@JoinColumn(name = "documento_id")
	private Documento documento;

	@ManyToOne
	@JoinColumn(name = "aprobacion_id")
	private Aprobacion aprobacion;

	/**
	 * The user link is nullable here, unlike in Aprobacion, where the user is required.
	 */
	@ManyToOne
	@JoinColumn(name = "usuario_id")
	private Usuario usuario;

	@Column(name = "fecha_accion")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fechaAccion;

	@Column(name = "create_at")
	@Temporal(TemporalType.TIMESTAMP)
	private Date createAt;

	/**
	 * Sets createAt only on the first insert; fechaAccion is left as given and may be null.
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

	public String getEstadoAccion() {
		return estadoAccion;
	}

	public AccionEnum getAccion() {
		return accion;
	}

	public Validacion getValidacion() {
		return validacion;
	}

	public Documento getDocumento() {
		return documento;
	}

	public Aprobacion getAprobacion() {
		return aprobacion;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public Date getFechaAccion() {
		return fechaAccion;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setComentario(final String comentario) {
		this.comentario = comentario;
	}

	public void setEstadoAccion(final String estadoAccion) {
		this.estadoAccion = estadoAccion;
	}

	public void setAccion(final AccionEnum accion) {
		this.accion = accion;
	}

	public void setValidacion(final Validacion validacion) {
		this.validacion = validacion;
	}

	public void setDocumento(final Documento documento) {
		this.documento = documento;
	}

	public void setAprobacion(final Aprobacion aprobacion) {
		this.aprobacion = aprobacion;
	}

	public void setUsuario(final Usuario usuario) {
		this.usuario = usuario;
	}

	public void setFechaAccion(final Date fechaAccion) {
		this.fechaAccion = fechaAccion;
	}

	public void setCreateAt(final Date createAt) {
		this.createAt = createAt;
	}

}
