/*
 * Stores one provider's answer to a Pregunta, in text or boolean form, with who last changed it.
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
 * A provider's answer to one question. The provider is kept by id only.
 */
@Entity
@Table(name = "respuesta_pregunta_proveedor")
@Getter
@Setter
@NoArgsConstructor
public class RespuestaPreguntaProveedor {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * A plain id rather than a relation, so answers are found by querying this column, and no
     * ProveedorEntity is loaded with them.
     */
    private Long proveedorId;

    /**
     * Many-to-one defaults to eager, so each answer read brings its question text.
     */
    @ManyToOne
    @JoinColumn(name = "pregunta_id")
    private Pregunta pregunta;

    private String respuesta;

    private Boolean respuestaBool;

    private String usuarioActualizacion;
}
