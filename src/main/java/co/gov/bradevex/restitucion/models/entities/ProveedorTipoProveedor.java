package co.gov.bradevex.restitucion.models.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One tipo de proveedor of a provider. The reports join proveedor_tipo_proveedor on these
 * columns.
 */
@Entity
@Table(name = "proveedor_tipo_proveedor")
@Getter
@Setter
@NoArgsConstructor
public class ProveedorTipoProveedor {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Back reference of ProveedorEntity.tiposProveedor, left out of JSON to avoid a loop.
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "proveedor_id")
    private ProveedorEntity proveedor;

    @ManyToOne
    @JoinColumn(name = "tipo_proveedor_id")
    private TipoProveedor tipoProveedor;
}
