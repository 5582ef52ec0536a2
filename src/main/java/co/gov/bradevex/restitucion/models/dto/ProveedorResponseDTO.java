/*
 * Response shape produced by ProveedorMapper.toResponseDTO and filled out further by callers. The
 * registration fields repeat those of ProveedorDTO. The nested lists are converted shapes, not
 * copies of the input.
 */
package co.gov.bradevex.restitucion.models.dto;

import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A provider as returned to clients: its registration data plus the convocatoria, the resolved
 * municipio, the document count, the answers and, in the validation lists, whether a validator has
 * taken it.
 */
@Getter
@Setter
public class ProveedorResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private ConvocatoriaDTO convocatoria;

    private Integer idTipoPersona;

    private String nit;

    private Integer digitoVerificacionNit;

    private String razonSocial;

    private String municipio;

    /**
     * The resolved municipio with its departamento sits beside the free-text name.
     */
    private MunicipioDTO municipioObj;

    private String direccion;

    private String telefono;

    private String celular;

    private String correoElectronico;

    private String paginaWeb;

    private String codigoCIIU;

    private String nombreActividadEconomica;

    private LocalDate fechaConstitucion;

    private String estadoEmpresa;

    /**
     * This is nullable here, unlike the primitive in ProveedorDTO, so an unknown value stays null.
     */
    private Boolean tieneFacturacionElectronica;

    private Integer tiempoSostenimientoOferta;

    private String lugarEntregaProducto;

    private String nombreRepresentanteLegal;

    private String cedulaRepresentanteLegal;

    private LocalDate fechaExpedicionDI;

    private Boolean expuestoPublicamente;

    private String numeroRut;

    private LocalDate fechaActualizacionRut;

    private String tipoSociedadMercantil;

    private Integer tipoSupervisionContable;

    private String nombreBanco;

    private String nombreBeneficiario;

    private String numeroCuenta;

    private String numeroMatriculaMercantil;

    private LocalDate fechaMatriculaMercantil;

    private LocalDate fechaRenovacionMatriculaMercantil;

    private String versionTyC;

    /**
     * Audit fields never appear in the input form.
     */
    private LocalDateTime fechaCreacion;

    private LocalDateTime fechaActualizacion;

    private String usuarioActualizacion;

    private EstadoProveedorEnum estadoEnSistema;

    /**
     * Built by ProveedorMapper.mapTiposProveedor. It holds the types rather than the link rows,
     * and a link with no type gives a null entry.
     */
    private List<TipoProveedorDTO> tiposProveedor;

    /**
     * Filled by ProveedorMapper.mapInsumos.
     */
    private List<ProveedorInsumoDTO> insumos;

    /**
     * A summary object with counts and missing types, not the raw list that ProveedorDTO sends.
     */
    private ProveedorDocumentosDTO documentos;

    private List<RespuestaPreguntaProveedorResponseDTO> respuestas;

    /**
     * This is a primitive, so it reads false wherever the validation lookup does not set it.
     */
    private boolean hasValidation;

    /**
     * The user id of the validator who took the provider, beside hasValidation.
     */
    private Long userIdValidator;
}
