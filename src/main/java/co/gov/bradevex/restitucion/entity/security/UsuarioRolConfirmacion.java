package co.gov.bradevex.restitucion.entity.security;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A row of usuario_rol, the join table of Usuario.roles, read and written by ids. It lets a
 * user's role link be checked and, when missing, added after the user is saved.
 */
@Entity
@Table(name = "usuario_rol")
@Setter
@NoArgsConstructor
public class UsuarioRolConfirmacion {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "usuario_id")
    private Long usuarioId;

    @Column(name = "rol_id")
    private Long rolId;
}
