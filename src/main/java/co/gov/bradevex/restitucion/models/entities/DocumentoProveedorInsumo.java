package co.gov.bradevex.restitucion.models.entities;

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
 * File attached to a provider's insumo. A newer file of the same tipo leaves the older one
 * INACTIVO.
 */
@Entity
@Table(name = "documento_proveedor_insumo")
@Getter
@Setter
@NoArgsConstructor
public class DocumentoProveedorInsumo {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    @JoinColumn(name = "proveedor_insumo_id")
    private ProveedorInsumo proveedorInsumo;

    private String tipo;

    private String nombreArchivo;

    private String rutaArchivo;

    private String estado;
}
