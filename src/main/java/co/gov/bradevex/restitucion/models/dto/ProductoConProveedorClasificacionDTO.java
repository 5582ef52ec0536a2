/*
 * Groups provider classification types with product entries. Both lists start empty, one in the
 * constructor and one at its declaration, so callers can add to them at once.
 */
package co.gov.bradevex.restitucion.models.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class ProductoConProveedorClasificacionDTO {

    @Getter @Setter List<TipoProveedorDTO> clasificacion;
    @Getter @Setter List<ProductoProveedorInsumoDTO> productos = new ArrayList<>();

    public ProductoConProveedorClasificacionDTO(){
        clasificacion = new ArrayList<>();
    }
    
}
