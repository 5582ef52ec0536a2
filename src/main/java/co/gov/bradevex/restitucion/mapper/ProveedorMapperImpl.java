/*
 * Converts provider data between the incoming DTO, the stored entity and the outgoing response
 * DTO. dtoToEntity copies request fields onto a fresh ProveedorEntity and turns the attached
 * documents into Documento objects. toResponseDTO goes the other way and nests the provider's
 * convocatoria along with that call's municipios, departamentos and provider types. Both top-level
 * methods return null for null input and build nested objects through the protected helpers below,
 * each of which also passes null through unchanged. Documents, municipios and provider-type sets
 * are rebuilt as new collections in source order rather than shared with the source.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.ConvocatoriaDTO;
import co.gov.bradevex.restitucion.models.dto.DepartamentoDTO;
import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.dto.MunicipioDTO;
import co.gov.bradevex.restitucion.models.dto.ParametricaDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorResponseDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.DepartamentoEntity;
import co.gov.bradevex.restitucion.models.entities.Documento;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no fields, so one instance can serve any number of callers and conversions.
 */
public class ProveedorMapperImpl implements ProveedorMapper {

    /**
     * Copies field by field into a new entity. Convocatoria, insumos and the creation, update,
     * user and system-state fields are not assigned here, so they keep whatever a new
     * ProveedorEntity starts with.
     */
    @Override
    public ProveedorEntity dtoToEntity(ProveedorDTO proveedorDTO) {
        if (proveedorDTO == null) {
            return null;
        }

        ProveedorEntity proveedorEntity = new ProveedorEntity();

        proveedorEntity.setId( proveedorDTO.getId() );
        proveedorEntity.setIdTipoPersona( proveedorDTO.getIdTipoPersona() );
        proveedorEntity.setNit( proveedorDTO.getNit() );
        proveedorEntity.setDigitoVerificacionNit( proveedorDTO.getDigitoVerificacionNit() );
        proveedorEntity.setRazonSocial( proveedorDTO.getRazonSocial() );
        proveedorEntity.setMunicipio( proveedorDTO.getMunicipio() );
        proveedorEntity.setDireccion( proveedorDTO.getDireccion() );
        proveedorEntity.setTelefono( proveedorDTO.getTelefono() );
        proveedorEntity.setCelular( proveedorDTO.getCelular() );
        proveedorEntity.setCorreoElectronico( proveedorDTO.getCorreoElectronico() );
        proveedorEntity.setPaginaWeb( proveedorDTO.getPaginaWeb() );
        proveedorEntity.setCodigoCIIU( proveedorDTO.getCodigoCIIU() );
        proveedorEntity.setNombreActividadEconomica( proveedorDTO.getNombreActividadEconomica() );
        proveedorEntity.setFechaConstitucion( proveedorDTO.getFechaConstitucion() );
        proveedorEntity.setEstadoEmpresa( proveedorDTO.getEstadoEmpresa() );
        proveedorEntity.setTieneFacturacionElectronica( proveedorDTO.isTieneFacturacionElectronica() );
        proveedorEntity.setTiempoSostenimientoOferta( proveedorDTO.getTiempoSostenimientoOferta() );
        proveedorEntity.setLugarEntregaProducto( proveedorDTO.getLugarEntregaProducto() );
        proveedorEntity.setNombreRepresentanteLegal( proveedorDTO.getNombreRepresentanteLegal() );
        proveedorEntity.setCedulaRepresentanteLegal( proveedorDTO.getCedulaRepresentanteLegal() );
        proveedorEntity.setNumeroRut( proveedorDTO.getNumeroRut() );
        proveedorEntity.setFechaActualizacionRut( proveedorDTO.getFechaActualizacionRut() );
        proveedorEntity.setTipoSociedadMercantil( proveedorDTO.getTipoSociedadMercantil() );
        proveedorEntity.setTipoSupervisionContable( proveedorDTO.getTipoSupervisionContable() );
        proveedorEntity.setNombreBanco( proveedorDTO.getNombreBanco() );
        proveedorEntity.setNombreBeneficiario( proveedorDTO.getNombreBeneficiario() );
        proveedorEntity.setNumeroCuenta( proveedorDTO.getNumeroCuenta() );
        proveedorEntity.setNumeroMatriculaMercantil( proveedorDTO.getNumeroMatriculaMercantil() );
        proveedorEntity.setFechaMatriculaMercantil( proveedorDTO.getFechaMatriculaMercantil() );
        proveedorEntity.setFechaRenovacionMatriculaMercantil( proveedorDTO.getFechaRenovacionMatriculaMercantil() );
        proveedorEntity.setVersionTyC( proveedorDTO.getVersionTyC() );
        // Each DocumentoDTO becomes a new Documento in the same position. A null list stays null
        // rather than becoming empty.
        proveedorEntity.setDocumentos( documentoDTOListToDocumentoList( proveedorDTO.getDocumentos() ) );
        proveedorEntity.setIdMunicipio( proveedorDTO.getIdMunicipio() );
        proveedorEntity.setIdDepartamento( proveedorDTO.getIdDepartamento() );
        proveedorEntity.setFechaExpedicionDI( proveedorDTO.getFechaExpedicionDI() );
        proveedorEntity.setExpuestoPublicamente( proveedorDTO.getExpuestoPublicamente() );
        // Provider types go through mapTiposProveedorToEntity, inherited from ProveedorMapper, and
        // its result is stored exactly as returned.
        proveedorEntity.setTiposProveedor( mapTiposProveedorToEntity( proveedorDTO.getTiposProveedor() ) );

        return proveedorEntity;
    }

    /**
     * Builds the outbound view of a stored provider. Unlike dtoToEntity, it carries the audit
     * fields (creation and update dates, updating user, system state) and the nested convocatoria.
     * It does not carry the documents, idMunicipio or idDepartamento.
     */
    @Override
    public ProveedorResponseDTO toResponseDTO(ProveedorEntity proveedor) {
        if (proveedor == null) {
            return null;
        }

        ProveedorResponseDTO proveedorResponseDTO = new ProveedorResponseDTO();

        // Convocatoria is converted first. A provider without one gets null here, not an empty
        // DTO.
        proveedorResponseDTO.setConvocatoria( convocatoriaToConvocatoriaDTO( proveedor.getConvocatoria() ) );
        proveedorResponseDTO.setId( proveedor.getId() );
        proveedorResponseDTO.setNit( proveedor.getNit() );
        proveedorResponseDTO.setRazonSocial( proveedor.getRazonSocial() );
        proveedorResponseDTO.setMunicipio( proveedor.getMunicipio() );
        proveedorResponseDTO.setDireccion( proveedor.getDireccion() );
        proveedorResponseDTO.setTelefono( proveedor.getTelefono() );
        proveedorResponseDTO.setCelular( proveedor.getCelular() );
        proveedorResponseDTO.setCorreoElectronico( proveedor.getCorreoElectronico() );
        proveedorResponseDTO.setPaginaWeb( proveedor.getPaginaWeb() );
        proveedorResponseDTO.setCodigoCIIU( proveedor.getCodigoCIIU() );
        proveedorResponseDTO.setNombreActividadEconomica( proveedor.getNombreActividadEconomica() );
        proveedorResponseDTO.setFechaConstitucion( proveedor.getFechaConstitucion() );
        proveedorResponseDTO.setEstadoEmpresa( proveedor.getEstadoEmpresa() );
        proveedorResponseDTO.setTiempoSostenimientoOferta( proveedor.getTiempoSostenimientoOferta() );
        proveedorResponseDTO.setLugarEntregaProducto( proveedor.getLugarEntregaProducto() );
        proveedorResponseDTO.setNombreRepresentanteLegal( proveedor.getNombreRepresentanteLegal() );
        proveedorResponseDTO.setNumeroRut( proveedor.getNumeroRut() );
        proveedorResponseDTO.setFechaActualizacionRut( proveedor.getFechaActualizacionRut() );
        proveedorResponseDTO.setTipoSociedadMercantil( proveedor.getTipoSociedadMercantil() );
        proveedorResponseDTO.setNombreBanco( proveedor.getNombreBanco() );
        proveedorResponseDTO.setNombreBeneficiario( proveedor.getNombreBeneficiario() );
        proveedorResponseDTO.setNumeroCuenta( proveedor.getNumeroCuenta() );
        proveedorResponseDTO.setNumeroMatriculaMercantil( proveedor.getNumeroMatriculaMercantil() );
        proveedorResponseDTO.setFechaMatriculaMercantil( proveedor.getFechaMatriculaMercantil() );
        proveedorResponseDTO.setFechaRenovacionMatriculaMercantil( proveedor.getFechaRenovacionMatriculaMercantil() );
        proveedorResponseDTO.setCedulaRepresentanteLegal( proveedor.getCedulaRepresentanteLegal() );
        proveedorResponseDTO.setIdTipoPersona( proveedor.getIdTipoPersona() );
        proveedorResponseDTO.setDigitoVerificacionNit( proveedor.getDigitoVerificacionNit() );
        proveedorResponseDTO.setTieneFacturacionElectronica( proveedor.getTieneFacturacionElectronica() );
        proveedorResponseDTO.setTipoSupervisionContable( proveedor.getTipoSupervisionContable() );
        proveedorResponseDTO.setVersionTyC( proveedor.getVersionTyC() );
        proveedorResponseDTO.setFechaCreacion( proveedor.getFechaCreacion() );
        proveedorResponseDTO.setFechaActualizacion( proveedor.getFechaActualizacion() );
        proveedorResponseDTO.setUsuarioActualizacion( proveedor.getUsuarioActualizacion() );
        proveedorResponseDTO.setEstadoEnSistema( proveedor.getEstadoEnSistema() );
        proveedorResponseDTO.setFechaExpedicionDI( proveedor.getFechaExpedicionDI() );
        proveedorResponseDTO.setExpuestoPublicamente( proveedor.getExpuestoPublicamente() );
        // Provider types and insumos are shaped by mapTiposProveedor and mapInsumos from
        // ProveedorMapper, so changes to their response form belong there.
        proveedorResponseDTO.setTiposProveedor( mapTiposProveedor( proveedor.getTiposProveedor() ) );
        proveedorResponseDTO.setInsumos( mapInsumos( proveedor.getInsumos() ) );

        return proveedorResponseDTO;
    }

    /**
     * Copies only id, tipo, nombreArchivo and estado. A null DTO yields null, which the list
     * helper then stores as a null element.
     */
    protected Documento documentoDTOToDocumento(DocumentoDTO documentoDTO) {
        if ( documentoDTO == null ) {
            return null;
        }

        Documento documento = new Documento();

        documento.setId( documentoDTO.getId() );
        documento.setTipo( documentoDTO.getTipo() );
        documento.setNombreArchivo( documentoDTO.getNombreArchivo() );
        documento.setEstado( documentoDTO.getEstado() );

        return documento;
    }

    /**
     * Presizes the ArrayList to the input size so it never regrows while copying. An empty input
     * gives an empty list, and three DTOs give three Documentos at the same indexes.
     */
    protected List<Documento> documentoDTOListToDocumentoList(List<DocumentoDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<Documento> list1 = new ArrayList<Documento>( list.size() );
        for ( DocumentoDTO documentoDTO : list ) {
            list1.add( documentoDTOToDocumento( documentoDTO ) );
        }

        return list1;
    }

    /**
     * Only id and nombre are carried over.
     */
    protected DepartamentoDTO departamentoEntityToDepartamentoDTO(DepartamentoEntity departamentoEntity) {
        if ( departamentoEntity == null ) {
            return null;
        }

        DepartamentoDTO departamentoDTO = new DepartamentoDTO();

        departamentoDTO.setId( departamentoEntity.getId() );
        departamentoDTO.setNombre( departamentoEntity.getNombre() );

        return departamentoDTO;
    }

    /**
     * Nests the departamento through departamentoEntityToDepartamentoDTO, so a municipio without a
     * departamento yields a DTO whose departamento is null.
     */
    protected MunicipioDTO municipioEntityToMunicipioDTO(MunicipioEntity municipioEntity) {
        if ( municipioEntity == null ) {
            return null;
        }

        MunicipioDTO municipioDTO = new MunicipioDTO();

        municipioDTO.setId( municipioEntity.getId() );
        municipioDTO.setNombre( municipioEntity.getNombre() );
        municipioDTO.setDepartamento( departamentoEntityToDepartamentoDTO( municipioEntity.getDepartamento() ) );

        return municipioDTO;
    }

    protected Set<MunicipioDTO> municipioEntitySetToMunicipioDTOSet(Set<MunicipioEntity> set) {
        if ( set == null ) {
            return null;
        }

        // Capacity is size/0.75 + 1, floored at 16, so the set can take every source element
        // without rehashing at the default 0.75 load factor. For example, 30 municipios give
        // 30/0.75 = 40, plus 1 = 41, while 6 give 9 and fall back to 16. LinkedHashSet keeps the
        // source's iteration order. Converted DTOs that MunicipioDTO treats as equal collapse into
        // one entry.
        Set<MunicipioDTO> set1 = new LinkedHashSet<MunicipioDTO>( Math.max( (int) ( set.size() / .75f ) + 1, 16 ) );
        for ( MunicipioEntity municipioEntity : set ) {
            set1.add( municipioEntityToMunicipioDTO( municipioEntity ) );
        }

        return set1;
    }

    /**
     * Reuses the generic ParametricaDTO shape for a provider type, copying id, nombre and estado.
     */
    protected ParametricaDTO tipoProveedorToParametricaDTO(TipoProveedor tipoProveedor) {
        if ( tipoProveedor == null ) {
            return null;
        }

        ParametricaDTO parametricaDTO = new ParametricaDTO();

        parametricaDTO.setId( tipoProveedor.getId() );
        parametricaDTO.setNombre( tipoProveedor.getNombre() );
        parametricaDTO.setEstado( tipoProveedor.getEstado() );

        return parametricaDTO;
    }

    protected Set<ParametricaDTO> tipoProveedorSetToParametricaDTOSet(Set<TipoProveedor> set) {
        if ( set == null ) {
            return null;
        }

        // Same sizing rule as the municipio set. For example, 12 types request 12/0.75 + 1 = 17
        // slots, and 4 types fall back to 16.
        Set<ParametricaDTO> set1 = new LinkedHashSet<ParametricaDTO>( Math.max( (int) ( set.size() / .75f ) + 1, 16 ) );
        for ( TipoProveedor tipoProveedor : set ) {
            set1.add( tipoProveedorToParametricaDTO( tipoProveedor ) );
        }

        return set1;
    }

    /**
     * Dates, URLs and the terms version are copied as they are. Municipios and tiposProveedor are
     * rebuilt as new insertion-ordered sets via the helpers above, and a null set on the
     * convocatoria stays null.
     */
    protected ConvocatoriaDTO convocatoriaToConvocatoriaDTO(Convocatoria convocatoria) {
        if ( convocatoria == null ) {
            return null;
        }

        ConvocatoriaDTO convocatoriaDTO = new ConvocatoriaDTO();

        convocatoriaDTO.setId( convocatoria.getId() );
        convocatoriaDTO.setNombre( convocatoria.getNombre() );
        convocatoriaDTO.setDescripcion( convocatoria.getDescripcion() );
        convocatoriaDTO.setFechaInicio( convocatoria.getFechaInicio() );
        convocatoriaDTO.setFechaFin( convocatoria.getFechaFin() );
        convocatoriaDTO.setMunicipios( municipioEntitySetToMunicipioDTOSet( convocatoria.getMunicipios() ) );
        convocatoriaDTO.setUrlTerminos( convocatoria.getUrlTerminos() );
        convocatoriaDTO.setVersionTerminos( convocatoria.getVersionTerminos() );
        convocatoriaDTO.setUrlBanner( convocatoria.getUrlBanner() );
        convocatoriaDTO.setTiposProveedor( tipoProveedorSetToParametricaDTOSet( convocatoria.getTiposProveedor() ) );

        return convocatoriaDTO;
    }
}
