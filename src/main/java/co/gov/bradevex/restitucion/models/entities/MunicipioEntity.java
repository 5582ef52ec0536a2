/*
 * Catalogue row of a municipio, with its estado and the departamento it belongs to.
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

@Entity
@Table(name = "municipio")
@Getter
@Setter
@NoArgsConstructor
public class MunicipioEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String nombre;

    private String estado;

    /**
     * Many-to-one is eager by default, so each municipio read, including those in a convocatoria
     * or product set, also reads its departamento.
     */
    @ManyToOne
    @JoinColumn(name = "departamento_id")
    private DepartamentoEntity departamento;
}
