/*
 * Pairs an id with a nested provider type through plain hand-written getters and setters that do
 * no validation.
 */
package co.gov.bradevex.restitucion.models.dto;

public class ProveedorTipoProveedorDTO {
    private Long id;
    private TipoProveedorDTO tipoProveedor;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public TipoProveedorDTO getTipoProveedor() {
        return tipoProveedor;
    }

    public void setTipoProveedor(TipoProveedorDTO tipoProveedor) {
        this.tipoProveedor = tipoProveedor;
    }
}
