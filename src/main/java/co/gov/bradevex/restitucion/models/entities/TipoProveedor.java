/*
 * Catalogue row of a provider type. Convocatoria links to it through convocatoria_tipo_proveedor
 * and ProveedorTipoProveedor through tipo_proveedor_id, and Pregunta.tipoProveedorId shares its
 * Integer id type.
 */
package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "tipo_proveedor")
@Getter
@Setter
@NoArgsConstructor
public class TipoProveedor {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String nombre;

    private String estado;
}
