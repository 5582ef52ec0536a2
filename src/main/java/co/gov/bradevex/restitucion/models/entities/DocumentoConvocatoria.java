/*
 * Stores one file attached to a convocatoria and sets its creation time once, on insert.
 */
package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A file uploaded for a convocatoria. rutaArchivo is where it lies on disk.
 */
@Entity
@Table(name = "documento_convocatoria")
@Getter
@Setter
@NoArgsConstructor
public class DocumentoConvocatoria {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Many files may point to the same convocatoria, and tipoDocumento tells them apart.
     */
    @ManyToOne
    @JoinColumn(name = "convocatoria_id")
    private Convocatoria convocatoria;

    private String tipoDocumento;

    private String nombreArchivo;

    private String rutaArchivo;

    private String estado;

    private LocalDateTime fechaCreacion;

    /**
     * There is no update callback, so fechaCreacion keeps its insert time. Any value set before
     * persist is overwritten here.
     */
    @PrePersist
    public void prePersist() {
        this.fechaCreacion = LocalDateTime.now();
    }
}
