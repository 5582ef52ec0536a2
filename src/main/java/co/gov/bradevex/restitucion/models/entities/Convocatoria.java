/*
 * Persists a convocatoria together with its date window, its terms and banner links, and the
 * municipios and provider types it covers, each stored in its own join table.
 */
package co.gov.bradevex.restitucion.models.entities;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A call for providers, open from fechaInicio to fechaFin, for some municipios and tipos de
 * proveedor. Both sets are loaded with it, since it is mapped to DTOs outside a transaction.
 */
@Entity
@Table(name = "convocatoria")
@Getter
@Setter
@NoArgsConstructor
public class Convocatoria {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String nombre;

    private String descripcion;

    private LocalDate fechaInicio;

    private LocalDate fechaFin;

    /**
     * This is the owning side, so saving the convocatoria rewrites its convocatoria_municipio rows
     * from this set. With no cascade, each municipio must already be stored.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(
            name = "convocatoria_municipio",
            joinColumns = @JoinColumn(name = "convocatoria_id"),
            inverseJoinColumns = @JoinColumn(name = "municipio_id")
    )
    private Set<MunicipioEntity> municipios = new HashSet<>();

    private String urlTerminos;

    private String versionTerminos;

    private String urlBanner;

    /**
     * The same ownership holds for convocatoria_tipo_proveedor. Only existing TipoProveedor rows
     * can be linked, and clearing the set deletes the links, not the types.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(
            name = "convocatoria_tipo_proveedor",
            joinColumns = @JoinColumn(name = "convocatoria_id"),
            inverseJoinColumns = @JoinColumn(name = "tipo_proveedor_id")
    )
    private Set<TipoProveedor> tiposProveedor = new HashSet<>();
}
