/*
 * JPA entity for the aprobaciones table, recording an approval decision that links one Validacion
 * to one Usuario with a state and an optional comment. The database generates the id on insert,
 * and prePersist stamps the creation time, so callers set only the comment, the state and both
 * associations before saving.
 */
package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.models.enums.EstadoAprobacionEnum;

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
@Table(name = "aprobaciones")
public class Aprobacion {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String comentario;

	@Column(name = "create_at")
	@Temporal(TemporalType.TIMESTAMP)
	private Date createAt;

	/**
	 * Stored as the constant's name in a column of at most 30 characters; renaming a constant
	 * leaves saved rows unreadable, and a null state fails the not-null constraint.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "estado_aprobacion", nullable = false, length = 30)
	private EstadoAprobacionEnum estadoAprobacion;

	/**
	 * Both associations are required columns, so saving without a Validacion or Usuario fails at
	 * the database.
	 */
	@ManyToOne
	@JoinColumn(name = "validacion_id", nullable = false)
	private Validacion validacion;

	@ManyToOne
	@JoinColumn(name = "usuario_id", nullable = false)
	private Usuario usuario;

	/**
	 * Runs only before the first insert and overwrites any createAt set by the caller; later
	 * updates keep the stored value.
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

	public EstadoAprobacionEnum getEstadoAprobacion() {
		return estadoAprobacion;
	}

	public Validacion getValidacion() {
		return validacion;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setComentario(final String comentario) {
		this.comentario = comentario;
	}

	public void setCreateAt(final Date createAt) {
		this.createAt = createAt;
	}

	public void setEstadoAprobacion(final EstadoAprobacionEnum estadoAprobacion) {
		this.estadoAprobacion = estadoAprobacion;
	}

	public void setValidacion(final Validacion validacion) {
		this.validacion = validacion;
	}

	public void setUsuario(final Usuario usuario) {
		this.usuario = usuario;
	}


}
