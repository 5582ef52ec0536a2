/*
 * Groups a supplier's history actions with the supplier and the validator's documents; null fields
 * are omitted from JSON.
 */
package co.gov.bradevex.restitucion.models.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HistorialConProveedorDTO {
    private List<HistorialAccionDTO> validaciones;
    private ProveedorResponseDTO proveedor;
    private List<DocumentoDTO> documentosValidador;
}
