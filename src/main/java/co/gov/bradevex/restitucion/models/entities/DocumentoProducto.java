/*
 * Maps a file row to one product through producto_id. Unlike the other document entities shown, it
 * has no estado column, so rows are not marked active or inactive.
 */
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
 * File attached to a provider's product.
 */
@Entity
@Table(name = "documento_producto")
@Getter
@Setter
@NoArgsConstructor
public class DocumentoProducto {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * This field is the owning side, so the producto_id column is written from it.
     */
    @ManyToOne
    @JoinColumn(name = "producto_id")
    private ProductoProveedorInsumo producto;

    private String tipo;

    private String nombreArchivo;

    private String rutaArchivo;
}
