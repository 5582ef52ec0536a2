/*
 * A role that can be given to a sign-in account; its nombre is the authority name used at sign-in.
 */
package co.gov.bradevex.restitucion.entity.security;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Rows live in the rol table and are linked to users through usuario_rol.
 */
@Entity
@Table(name = "rol")
@Getter
@Setter
@NoArgsConstructor
public class Rol {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Sign-in prefixes this value with ROLE_.
     */
    private String nombre;

    private String estado;

    /**
     * The id stays null until the entity is persisted.
     */
    public Rol(String nombre, String estado) {
        this.nombre = nombre;
        this.estado = estado;
    }
}
