/*
 * JPA entity for the archivo_titulares table that tracks a file: its input path and name, an
 * output path and name that may stay unset, a status and the creating user. The id is generated by
 * the database, and createAt is filled by prePersist just before the first insert, overwriting any
 * value given through setCreateAt.
 */
package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.models.enums.EstadoArchivoEnum;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

@Entity
@Table(name = "archivo_titulares")
public class ArchivoTitular {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Input location and name are mandatory and declared with a length of 200 characters each.
	 */
	@Column(name = "RUTA_ENTRADA", length = 200, nullable = false)
	private String rutaEntrada;

	/**
	 * Output location and name are nullable, so a row can be saved with them unset and filled in
	 * by a later update.
	 */
	@Column(name = "RUTA_SALIDA", length = 200, nullable = true)
	private String rutaSalida;

	@Column(name = "NOMBRE_ENTRADA", length = 200, nullable = false)
	private String nombreArchivoEntrada;

	@Column(name = "NOMBRE_SALIDA", length = 200, nullable = true)
	private String nombreArchivoSalida;

	/**
	 * Saved as the constant's name with no declared length, so the persistence provider's default
	 * column size applies; a null status fails the not-null constraint.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "ESTADO", nullable = false)
	private EstadoArchivoEnum estado;

	/**
	 * The creator is stored as free text of up to 100 characters, not as a reference to a user
	 * entity, and it is required.
	 */
	@Column(name = "USUARIO_CREACION", length = 100, nullable = false)
	private String usuario;

	@Column(name = "create_at")
	@Temporal(TemporalType.TIMESTAMP)
	private Date createAt;

	@PrePersist
	public void prePersist() {
		this.createAt = new Date();
	}

	public Long getId() {
		return id;
	}

	public String getRutaEntrada() {
		return rutaEntrada;
	}

	public String getRutaSalida() {
		return rutaSalida;
	}

	public String getNombreArchivoEntrada() {
		return nombreArchivoEntrada;
	}

	public String getNombreArchivoSalida() {
		return nombreArchivoSalida;
	}

	public EstadoArchivoEnum getEstado() {
		return estado;
	}

	public String getUsuario() {
		return usuario;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setRutaEntrada(final String rutaEntrada) {
		this.rutaEntrada = rutaEntrada;
	}

	public void setRutaSalida(final String rutaSalida) {
		this.rutaSalida = rutaSalida;
	}

	public void setNombreArchivoEntrada(final String nombreArchivoEntrada) {
		this.nombreArchivoEntrada = nombreArchivoEntrada;
	}

	public void setNombreArchivoSalida(final String nombreArchivoSalida) {
		this.nombreArchivoSalida = nombreArchivoSalida;
	}

	public void setEstado(final EstadoArchivoEnum estado) {
		this.estado = estado;
	}

	public void setUsuario(final String usuario) {
		this.usuario = usuario;
	}

	public void setCreateAt(final Date createAt) {
		this.createAt = createAt;
	}

}
