package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.enums.EstadoValidacionEnum;

import com.fasterxml.jackson.annotation.JsonInclude;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

/**
 * DTO para transferir información de validaciones realizadas sobre proveedores de documentos. Contiene datos relacionados
 * con el proceso de validación de documentos de un proveedor específico.
 *
 * <p>
 * Este objeto se utiliza para transmitir información resumida sobre las validaciones, incluyendo: - Estado de
 * validación actual - Comentarios - Evaluador asignado - Información del documento validado - Referencias a los objetos
 * relacionados
 * </p>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValidacionDTO implements Serializable {

	/**
	 * Identificador único de la validación
	 */
	private Long id;
	/**
	 * Optional free text. Because of NON_NULL, a null comment is left out of the JSON instead of
	 * being written as null.
	 */
	private String comentario;

	@NotNull
	private EstadoValidacionEnum estadoValidacion;

	/**
	 * ID del documento al que pertenece esta validación
	 */
	private Long documentoId;

	/**
	 * Información del proveedor-documento asociado
	 */
	private transient ProveedorDocumentosDTO proveedorDocumentosDTO;

	/**
	 * Información del proveedor que presentó los documentos
	 */
	private transient ProveedorResponseDTO proveedor;

	/**
	 * ID del usuario que realizó la validación (opcional)
	 */
	private Long userIdValidator;

	/**
	 * Java serialization skips the two transient DTO references, so a deserialized copy carries
	 * them as null.
	 */
	private static final long serialVersionUID = 1L;

	public Long getId() {
		return id;
	}

	public String getComentario() {
		return comentario;
	}

	public EstadoValidacionEnum getEstadoValidacion() {
		return estadoValidacion;
	}

	public Long getDocumentoId() {
		return documentoId;
	}

	public ProveedorDocumentosDTO getProveedorDocumentosDTO() {
		return proveedorDocumentosDTO;
	}

	public ProveedorResponseDTO getProveedor() {
		return proveedor;
	}

	public Long getUserIdValidator() {
		return userIdValidator;
	}

	public void setId(final Long id) {
		this.id = id;
	}

	public void setComentario(final String comentario) {
		this.comentario = comentario;
	}

	public void setEstadoValidacion(final EstadoValidacionEnum estadoValidacion) {
		this.estadoValidacion = estadoValidacion;
	}

	public void setDocumentoId(final Long documentoId) {
		this.documentoId = documentoId;
	}

	public void setProveedorDocumentosDTO(final ProveedorDocumentosDTO proveedorDocumentosDTO) {
		this.proveedorDocumentosDTO = proveedorDocumentosDTO;
	}

	public void setProveedor(final ProveedorResponseDTO proveedor) {
		this.proveedor = proveedor;
	}

	public void setUserIdValidator(final Long userIdValidator) {
		this.userIdValidator = userIdValidator;
	}

}
