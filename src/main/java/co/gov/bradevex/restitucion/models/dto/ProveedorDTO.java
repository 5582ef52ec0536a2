/*
 * Input form of a provider registration. ProveedorMapper.dtoToEntity turns it into the entity.
 * Nested lists carry documents, provider-type links and answers to questions. The same fields come
 * back enriched in ProveedorResponseDTO, where several of them change shape.
 */
package co.gov.bradevex.restitucion.models.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;

/**
 * Registration data of a provider, as sent by the provider. idTipoPersona is 1 for a natural
 * person and 2 for a company; tipoSupervisionContable is 1 for contador, 2 for revisor fiscal and 3
 * for representante legal.
 */
@Getter
@Setter
public class ProveedorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private Integer idTipoPersona;

    private String nit;

    private Integer digitoVerificacionNit;

    private String razonSocial;

    /**
     * The free-text municipio name travels alongside the idMunicipio and idDepartamento ids.
     */
    private String municipio;

    private Long idMunicipio;

    private Long idDepartamento;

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
     * This is a primitive, so an omitted value arrives as false, while the response DTO uses a
     * nullable Boolean.
     */
    private boolean tieneFacturacionElectronica;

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
     * Each entry's nombreArchivo must match the multipart part sent with it.
     */
    private List<DocumentoDTO> documentos;

    /**
     * ProveedorMapper.mapTiposProveedorToEntity turns null into an empty list, so sending null
     * removes every type the provider had.
     */
    private List<ProveedorTipoProveedorDTO> tiposProveedor;

    /**
     * Answers reference their question by preguntaId only.
     */
    private List<RespuestaPreguntaProveedorInDTO> respuestas;
}
