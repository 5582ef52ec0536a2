/*
 * Persists a staff member and links it to a sign-in account by plain id and username. Its creation
 * and update stamps come from lifecycle callbacks.
 */
package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A staff member. usuarioId and nombreUsuario point at the Usuario account it signs in with.
 */
@Entity
@Table(name = "funcionario")
@Getter
@Setter
@NoArgsConstructor
public class Funcionario {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String nombreFuncionario;

    private String numeroDocumento;

    private String correoElectronico;

    /**
     * A plain column rather than a relation, so reading a funcionario never loads the Usuario.
     * Callers resolve the account by this id.
     */
    @Column(name = "usuario_id")
    private Long usuarioId;

    /**
     * Holds a copy of the account's username, and this class does nothing to keep it in step with
     * the account.
     */
    private String nombreUsuario;

    private String usuarioCreacion;

    private String usuarioActualizacion;

    private LocalDateTime fechaCreacion;

    private LocalDateTime fechaActualizacion;

    @PrePersist
    public void prePersist() {
        // Both stamps come from one now() call, so a new row starts with equal dates.
        this.fechaCreacion = LocalDateTime.now();
        this.fechaActualizacion = this.fechaCreacion;
    }

    @PreUpdate
    public void preUpdate() {
        // Only fechaActualizacion moves on update.
        this.fechaActualizacion = LocalDateTime.now();
    }
}
