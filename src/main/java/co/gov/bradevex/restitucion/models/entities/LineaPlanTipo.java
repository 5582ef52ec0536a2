package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Equal by value, so a line loaded in one lookup is found with contains() in a list loaded by
 * another.
 */
@Entity
@Table(name = "linea_plan_tipo")
@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
public class LineaPlanTipo {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String nombre;

    private String estado;
}
