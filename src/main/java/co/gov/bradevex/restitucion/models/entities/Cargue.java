package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.models.enums.EstadoCargueEnum;
import co.gov.bradevex.restitucion.models.enums.ResultadoProcesamientoEnum;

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

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.time.LocalDateTime;

/**
 * JPA entity for the cargue table, recording an upload with its file location, status, provider,
 * user and processing result. Lombok generates accessors, both constructors, a builder, equals,
 * hashCode and toString over every field.
 */
@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
@EqualsAndHashCode
@Builder
@Table(name = "cargue")
public class  Cargue {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	private String ubicacionArchivo;
	@Enumerated(EnumType.STRING)
	private EstadoCargueEnum estado;
	/**
	 * The provider link is nullable; toString and equals also walk into the linked
	 * ProveedorEntity.
	 */
	@ManyToOne
	@JoinColumn(name = "proveedor_id")
	private ProveedorEntity proveedor;
	
	private String usuario;
	@Enumerated(EnumType.STRING)
	private ResultadoProcesamientoEnum resultadoProcesamiento;  
	private LocalDateTime fechaRegistro;
	
	/**
	 * Before the first insert, the registration time is set to now and the state is forced to
	 * REGISTRADO, so a state given through the builder or a setter is discarded on creation.
	 */
	@PrePersist
	public void prePersist() {
	    this.fechaRegistro = LocalDateTime.now();
	    this.estado = EstadoCargueEnum.REGISTRADO;
	}

	
	
}
