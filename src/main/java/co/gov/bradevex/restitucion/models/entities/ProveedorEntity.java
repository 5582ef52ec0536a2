package co.gov.bradevex.restitucion.models.entities;

import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A registered provider. The report queries read the proveedor table by these column names.
 * Its types, documents and insumos are loaded with it, each by its own select, since it is mapped
 * to DTOs outside a transaction.
 */
@Entity
@Table(name = "proveedor")
@Getter
@Setter
@NoArgsConstructor
public class ProveedorEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * 1 for a natural person, 2 for a legal one.
     */
    @Column(name = "id_tipo_persona")
    private Integer idTipoPersona;

    private String nit;

    private Integer digitoVerificacionNit;

    private String razonSocial;

    /**
     * Free text. When idMunicipio is null it may hold the municipio's id or name.
     */
    private String municipio;

    @Column(name = "id_municipio")
    private Long idMunicipio;

    @Column(name = "id_departamento")
    private Long idDepartamento;

    private String direccion;

    private String telefono;

    private String celular;

    private String correoElectronico;

    private String paginaWeb;

    @Column(name = "codigo_ciiu")
    private String codigoCIIU;

    private String nombreActividadEconomica;

    private LocalDate fechaConstitucion;

    private String estadoEmpresa;

    private Boolean tieneFacturacionElectronica;

    private Integer tiempoSostenimientoOferta;

    private String lugarEntregaProducto;

    private String nombreRepresentanteLegal;

    private String cedulaRepresentanteLegal;

    private String numeroRut;

    private LocalDate fechaActualizacionRut;

    private String tipoSociedadMercantil;

    /**
     * 1 contador, 2 revisor fiscal, 3 representante legal.
     */
    private Integer tipoSupervisionContable;

    private String nombreBanco;

    private String nombreBeneficiario;

    private String numeroCuenta;

    private String numeroMatriculaMercantil;

    private LocalDate fechaMatriculaMercantil;

    private LocalDate fechaRenovacionMatriculaMercantil;

    @Column(name = "version_tyc")
    private String versionTyC;

    @Column(name = "fecha_expedicion_di")
    private LocalDate fechaExpedicionDI;

    private Boolean expuestoPublicamente;

    @Enumerated(EnumType.STRING)
    private EstadoProveedorEnum estadoEnSistema;

    @ManyToOne
    @JoinColumn(name = "convocatoria_id")
    private Convocatoria convocatoria;

    /**
     * Saved and removed with the provider; a type left out of the list on update is deleted.
     */
    @OneToMany(mappedBy = "proveedor", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    private List<ProveedorTipoProveedor> tiposProveedor = new ArrayList<>();

    @OneToMany(mappedBy = "proveedor", fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    private List<Documento> documentos = new ArrayList<>();

    // Each ProveedorInsumo already names its provider, so this side stays out of JSON.
    @JsonIgnore
    @OneToMany(mappedBy = "proveedor", fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    private List<ProveedorInsumo> insumos = new ArrayList<>();

    /**
     * Kept on update, when the entity is rebuilt from the request without it.
     */
    @Column(updatable = false)
    private LocalDateTime fechaCreacion;

    private LocalDateTime fechaActualizacion;

    private String usuarioActualizacion;

    /**
     * The same flag as getTieneFacturacionElectronica; null when it was never given.
     */
    public Boolean isTieneFacturacionElectronica() {
        return tieneFacturacionElectronica;
    }

    @PrePersist
    public void prePersist() {
        this.fechaCreacion = LocalDateTime.now();
        this.fechaActualizacion = this.fechaCreacion;
    }

    @PreUpdate
    public void preUpdate() {
        this.fechaActualizacion = LocalDateTime.now();
    }
}
