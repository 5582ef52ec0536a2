/*
 * Spring service that manages provider records tied to a convocatoria: it creates and updates
 * them, records their answers to active questions, moves them through the EstadoProveedorEnum
 * states, and pages through them for review. Most read and write paths end in
 * agregarCantidadDocumentos, which maps an entity to ProveedorResponseDTO and adds the resolved
 * municipio and the present/missing document counts from ProveedorDocumentoService.
 * obtenerUsuarioSesion supplies the audit user from the Spring Security context, and several
 * methods compare that user with the provider's nit to limit actions to the provider itself. The
 * class holds no mutable state beyond its injected collaborators and a private ObjectMapper used
 * for audit logging.
 */
package co.gov.bradevex.restitucion.service.impl;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;
import static java.util.Optional.ofNullable;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.mapper.ParametricasMapper;
import co.gov.bradevex.restitucion.mapper.ProveedorMapper;
import co.gov.bradevex.restitucion.models.dto.DatosUsuarioDTO;
import co.gov.bradevex.restitucion.models.dto.MunicipioDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorResponseDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaPreguntaProveedorInDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaPreguntaProveedorResponseDTO;
import co.gov.bradevex.restitucion.models.dto.TipoProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ValidationNotificationDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.Pregunta;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorTipoProveedor;
import co.gov.bradevex.restitucion.models.entities.RespuestaPreguntaProveedor;
import co.gov.bradevex.restitucion.models.entities.TipoDocumento;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;
import co.gov.bradevex.restitucion.models.entities.Validacion;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.repository.MunicipioRepository;
import co.gov.bradevex.restitucion.repository.PreguntaRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.RespuestaPreguntaProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoProveedorRepository;
import co.gov.bradevex.restitucion.repository.ValidacionRepository;
import co.gov.bradevex.restitucion.service.IConvocatoriaService;
import co.gov.bradevex.restitucion.service.IParametricasService;
import co.gov.bradevex.restitucion.service.IProveedorService;
import co.gov.bradevex.restitucion.service.IUsuarioService;
import co.gov.bradevex.restitucion.specification.ProveedorSpecifications;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.persistence.EntityNotFoundException;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class ProveedorServiceImpl implements IProveedorService {
  /**
   * Codes carried by the RestitucionException that updateProviderStatus throws for a missing
   * provider, a provider already in validation, or a validator mismatch.
   */
  private static final String ERROR_INICIO_VALIDACION_VALIDACION_VALIDADOR_NO_COINCIDE =
      "error.inicio.validacion.validacion.validador.no.coincide";
  private static final String ERROR_INICIO_VALIDACION_PROVEEDOR_PROVEEDOR_EN_VALIDACION =
      "error.inicio.validacion.proveedor.proveedor.en.validacion";
  private static final String ERROR_INICIO_VALIDACION_PROVEEDOR_NO_EXISTE =
      "error.inicio.validacion.proveedor.no.existe";
  private static final Logger logger = LoggerFactory.getLogger(ProveedorServiceImpl.class);
  private ProveedorRepository proveedorRepository;
  private ModelMapper modelMapper;
  /**
   * Private Jackson mapper with default settings, used only by escribirDTOyEntidadEnLog to turn
   * the DTO and entity into JSON for the audit log.
   */
  private final ObjectMapper objectMapper = new ObjectMapper();
  private IUsuarioService usuarioService;
  private TipoProveedorRepository tipoProveedorRepository;
  private ProveedorDocumentoService proveedorDocumentoService;
  private MunicipioRepository municipioRepository;
  private IParametricasService parametricasService;

  private PreguntaRepository preguntaRepository;
  private RespuestaPreguntaProveedorRepository respuestaPreguntaProveedorRepository;
  private ValidacionRepository validacionRepository;
  private IConvocatoriaService convocatoriaService;

  @Value("${file.upload-dir}")
  private String uploadDir;

  /**
   * Constructor injection: Spring supplies every collaborator, so each field is set once here and
   * never reassigned afterwards.
   */
  public ProveedorServiceImpl(
      ProveedorRepository proveedorRepository,
      ModelMapper modelMapper,
      IUsuarioService usuarioService,
      ProveedorDocumentoService proveedorDocumentoService,
      TipoProveedorRepository tipoProveedorRepository,
      MunicipioRepository municipioRepository,
      PreguntaRepository preguntaRepository,
      RespuestaPreguntaProveedorRepository respuestaPreguntaProveedorRepository,
      IParametricasService parametricasService,
      ValidacionRepository validacionRepository,
      IConvocatoriaService convocatoriaService) {
    this.proveedorRepository = proveedorRepository;
    this.modelMapper = modelMapper;
    this.usuarioService = usuarioService;
    this.proveedorDocumentoService = proveedorDocumentoService;
    this.tipoProveedorRepository = tipoProveedorRepository;
    this.municipioRepository = municipioRepository;
    this.parametricasService = parametricasService;
    this.preguntaRepository = preguntaRepository;
    this.respuestaPreguntaProveedorRepository = respuestaPreguntaProveedorRepository;
    this.validacionRepository = validacionRepository;
    this.convocatoriaService = convocatoriaService;
  }

  @Override
  public ProveedorResponseDTO obtenerProveedor(Long id) {
    // An unknown id surfaces as a plain RuntimeException, not the EntityNotFoundException used by
    // the other lookups in this class.
    ProveedorEntity proveedor =
        proveedorRepository.findById(id).orElseThrow(() -> new RuntimeException("User Not Found"));
    // The stored answers are loaded separately and attached, because agregarCantidadDocumentos
    // only fills entity, municipio and document data.
    ProveedorResponseDTO respuesta = agregarCantidadDocumentos(proveedor);
    respuesta.setRespuestas(consultarRespuestasProveedor(proveedor.getId()));
    return respuesta;
  }

  @Override
  public DatosUsuarioDTO obtenerDatosUsuarioProveedorPorNit(String nit) {
    // When the lookup returns several providers, only the first is used; an empty result raises
    // RuntimeException.
    return proveedorRepository.findByNit(nit).stream()
        .findFirst()
        .map(this::mapearDatosUsuario)
        .orElseThrow(() -> new RuntimeException("User Not Found"));
  }

  private DatosUsuarioDTO mapearDatosUsuario(ProveedorEntity p) {
    DatosUsuarioDTO datos = new DatosUsuarioDTO();
    datos.setId(p.getId());
    // The razonSocial stands in as the user's full name.
    datos.setNombreCompleto(p.getRazonSocial());
    datos.setCorreoElectronico(p.getCorreoElectronico());
    return datos;
  }

  @Override
  public Page<ProveedorResponseDTO> filtrarProveedores(
      String nit,
      String razonSocial,
      String municipio,
      String lugarEntregaProducto,
      String nombreRepresentanteLegal,
      String nombreActividadEconomica,
      String codigoCIIU,
      String nombreInsumo,
      Pageable pageable) {

    Specification<ProveedorEntity> spec =
        ProveedorSpecifications.getProveedorEntitySpecification(
            nit,
            razonSocial,
            municipio,
            lugarEntregaProducto,
            nombreRepresentanteLegal,
            nombreActividadEconomica,
            codigoCIIU,
            nombreInsumo);

    // Results are mapped straight through ProveedorMapper, so these page rows carry no municipio
    // object or document counts, unlike agregarCantidadDocumentos.
    return proveedorRepository.findAll(spec, pageable).map(ProveedorMapper.INSTANCE::toResponseDTO);
  }

  @Override
  public void deleteProveedor(Long id) {
    // The existence check comes first so that a missing id gives EntityNotFoundException with a
    // readable message before deleteById is called.
    if (!proveedorRepository.existsById(id)) {
      throw new EntityNotFoundException("Proveedor no encontrado");
    }
    proveedorRepository.deleteById(id);
  }

  @Override
  @Transactional
  public ProveedorResponseDTO saveProveedor(ProveedorDTO proveedorDTO, Long convocatoriaId)
      throws RestitucionException {
    // The convocatoria is resolved before any validation, so the provider is bound to whatever
    // consultarConvocatoriaActiva returns for this id.
    Convocatoria convocatoria = convocatoriaService.consultarConvocatoriaActiva(convocatoriaId);
    // The nit must parse as a long: "900123456" passes, while "900123456-7" or null raises
    // IllegalArgumentException.
    validarEstructuraNit(proveedorDTO.getNit());
    List<ProveedorEntity> proveedorPorNitBd = proveedorRepository.findByNit(proveedorDTO.getNit());

    if (!proveedorPorNitBd.isEmpty()) {
      throw new IllegalArgumentException(
          "No es posible la creación, ya existe un proveedor registrado con el nit "
              + proveedorDTO.getNit());
    }

    // The user check is given the nit with hyphens stripped, and it runs before anything is
    // written.
    usuarioService.validarUsuario(proveedorDTO.getNit().replace("-", ""));

    ProveedorEntity proveedor = ProveedorMapper.INSTANCE.dtoToEntity(proveedorDTO);
    // Every new provider starts in REGISTRADO whatever the DTO says; only
    // completarRegistroProveedor, procesarProveedores or the status endpoints move it on.
    proveedor.setEstadoEnSistema(EstadoProveedorEnum.REGISTRADO);
    proveedor.setConvocatoria(convocatoria);

    // Each link in the DTO only carries a TipoProveedor id, so it is swapped for the managed
    // entity and pointed back at this provider before saving; an unknown id aborts the whole
    // transaction.
    if (nonNull(proveedor.getTiposProveedor())) {
      for (ProveedorTipoProveedor tp : proveedor.getTiposProveedor()) {
        TipoProveedor tipoProveedor =
            tipoProveedorRepository
                .findById(tp.getTipoProveedor().getId())
                .orElseThrow(() -> new RuntimeException("Tipo Proveedor no encontrado"));
        tp.setTipoProveedor(tipoProveedor);
        tp.setProveedor(proveedor);
      }
    }

    String usuario = obtenerUsuarioSesion(proveedorDTO.getNit());
    proveedor.setUsuarioActualizacion(usuario);
    // The provider is saved before registrarUsuario and before the answers, so the answers can be
    // stored under its id; a RuntimeException in any later step rolls back this save too.
    ProveedorEntity proveedorGuardado = proveedorRepository.save(proveedor);
    usuarioService.registrarUsuario(proveedorDTO);

    // The response carries null answers, not an empty list, when the DTO brought none.
    List<RespuestaPreguntaProveedorResponseDTO> respuestas = null;
    if (nonNull(proveedorDTO.getRespuestas()) && !proveedorDTO.getRespuestas().isEmpty()) {
      respuestas = guardarRespuestas(proveedorDTO.getRespuestas(), proveedor, usuario);
    }
    ProveedorResponseDTO responseDTO = agregarCantidadDocumentos(proveedorGuardado);
    responseDTO.setRespuestas(respuestas);

    return responseDTO;
  }

  @Override
  @Transactional
  public ProveedorResponseDTO updateProveedor(Long id, ProveedorDTO proveedorDTO) {
    // The nit format is checked before the stored provider is loaded, so a bad nit fails even for
    // an unknown id.
    validarEstructuraNit(proveedorDTO.getNit());

    ProveedorEntity proveedor =
        proveedorRepository
            .findById(id)
            .orElseThrow(() -> new EntityNotFoundException("Proveedor no encontrado"));
    // State and convocatoria are captured now because the entity is rebuilt from the DTO below and
    // would otherwise lose them.
    Convocatoria convocatoria = proveedor.getConvocatoria();
    EstadoProveedorEnum estadoEnSistema = proveedor.getEstadoEnSistema();

    List<ProveedorEntity> proveedorPorNitBd = proveedorRepository.findByNit(proveedorDTO.getNit());
    String nit = proveedor.getNit();
    // The nit passes when the lookup returns nothing or every provider it returns carries this
    // provider's stored nit. Example: stored nit 900, DTO nit 800 and another provider holds 800,
    // so 800 survives the filter and the update is rejected. With DTO nit 900 the filter removes
    // every match and the update goes ahead.
    if (!proveedorPorNitBd.isEmpty()
        && !proveedorPorNitBd.stream()
            .map(ProveedorEntity::getNit)
            .filter(n -> !n.equals(nit))
            .toList()
            .isEmpty()) {
      throw new IllegalArgumentException(
          "No es posible la creación, ya existe un proveedor registrado con el nit "
              + proveedorDTO.getNit()
              + " o el nit no corresponde al id enviado.");
    }

    String usuario = obtenerUsuarioSesion(proveedorDTO.getNit());
    // The "before" audit entry holds the stored entity and the incoming DTO; the call after the
    // save logs the result.
    escribirDTOyEntidadEnLog(id, usuario, proveedorDTO, proveedor);

    // The entity is rebuilt from the DTO instead of patched, so fields come from the mapper
    // output. Only the id, state and convocatoria are copied back from the stored row, and the
    // fixed id makes save update the existing record.
    proveedor = ProveedorMapper.INSTANCE.dtoToEntity(proveedorDTO);
    proveedor.setId(id);
    proveedor.setEstadoEnSistema(estadoEnSistema);
    proveedor.setConvocatoria(convocatoria);

    // The same type resolution as in saveProveedor, needed again because the rebuilt entity's
    // links hold only type ids.
    if (nonNull(proveedor.getTiposProveedor())) {
      for (ProveedorTipoProveedor tp : proveedor.getTiposProveedor()) {
        TipoProveedor tipoProveedor =
            tipoProveedorRepository
                .findById(tp.getTipoProveedor().getId())
                .orElseThrow(() -> new RuntimeException("Tipo Proveedor no encontrado"));
        tp.setTipoProveedor(tipoProveedor);
        tp.setProveedor(proveedor);
      }
    }

    proveedor.setUsuarioActualizacion(usuario);
    proveedor = proveedorRepository.save(proveedor);
    escribirDTOyEntidadEnLog(id, usuario, null, proveedor);

    List<RespuestaPreguntaProveedorResponseDTO> respuestas = null;
    if (nonNull(proveedorDTO.getRespuestas()) && !proveedorDTO.getRespuestas().isEmpty()) {
      respuestas = guardarRespuestas(proveedorDTO.getRespuestas(), proveedor, usuario);
    }
    ProveedorResponseDTO responseDTO = agregarCantidadDocumentos(proveedor);
    responseDTO.setRespuestas(respuestas);

    return responseDTO;
  }

  /**
   * A null dto selects the "after update" message and logs only the entity. Serialization failures
   * are caught and logged, so auditing can never abort the update that calls it.
   */
  public void escribirDTOyEntidadEnLog(
      Long id, String usuario, ProveedorDTO dto, ProveedorEntity entidad) {
    try {
      // Serializar entidad e imprimir
      String entidadJson = objectMapper.writeValueAsString(entidad);
      if (nonNull(dto)) {
        String dtoJson = objectMapper.writeValueAsString(dto);
        // Imprimir
        logger.info(
            "Actualización del proveedor con id {} por parte del usuario {} . Entidad como estaba: {} . Dto con los datos a actualizar: {}",
            id,
            usuario,
            entidadJson,
            dtoJson);
      } else {
        logger.info(
            "Terminó Actualización del proveedor con id {} por parte del usuario {} . Entidad como quedó registrada: {}",
            id,
            usuario,
            entidadJson);
      }
    } catch (Exception e) {
      logger.error("Error converting objects to JSON", e);
    }
  }

  @Override
  public ProveedorResponseDTO completarRegistroProveedor(Long id) {
    ProveedorEntity proveedor =
        proveedorRepository
            .findById(id)
            .orElseThrow(() -> new EntityNotFoundException("Proveedor no encontrado"));

    // With no authenticated user the session user is null, the equality check fails and the
    // request is rejected, so only a login whose name equals the provider's nit gets past.
    String usuario = obtenerUsuarioSesion(proveedor.getNit());
    if (!proveedor.getNit().equals(usuario)) {
      throw new IllegalArgumentException(
          "Solo el proveedor autenticado en el sistema puede completar el registro");
    }
    // Only REGISTRADO providers may advance; this is the transition REGISTRADO to POR_VALIDAR.
    if (!EstadoProveedorEnum.REGISTRADO.equals(proveedor.getEstadoEnSistema())) {
      throw new IllegalArgumentException(
          "Para completar el registro, el proveedor debe estar en estado REGISTRADO");
    }
    ProveedorResponseDTO proveedorValidado = agregarCantidadDocumentos(proveedor);

    // The missing-document count from ProveedorDocumentoService decides completeness; any value
    // above zero blocks the state change and is reported in the message.
    int faltantes = proveedorValidado.getDocumentos().getCantidadDocumentosFaltante();
    if (faltantes > 0) {
      throw new IllegalArgumentException(
          "Aún no cuenta con la información requerida para completar el registro. Documentos faltantes: "
              + faltantes);
    }
    logger.info(
        "Proveedor con nit {} y id {} cumple con la cantidad de documentos requeridos",
        proveedor.getNit(),
        proveedor.getId());

    proveedor.setUsuarioActualizacion(usuario);
    proveedor.setEstadoEnSistema(EstadoProveedorEnum.POR_VALIDAR);
    proveedor = proveedorRepository.save(proveedor);
    // The response DTO was built before the save, so its state is updated by hand to reflect
    // POR_VALIDAR.
    proveedorValidado.setEstadoEnSistema(proveedor.getEstadoEnSistema());
    logger.info(
        "Se cambió el estado del Proveedor con nit {} y id {} a POR_VALIDAR",
        proveedor.getNit(),
        proveedor.getId());
    proveedorValidado.setRespuestas(consultarRespuestasProveedor(proveedor.getId()));

    return proveedorValidado;
  }

  @Override
  public List<RespuestaPreguntaProveedorResponseDTO> guardarRespuestasPreguntas(
      Long id, List<RespuestaPreguntaProveedorInDTO> respuestas) {
    ProveedorEntity proveedor =
        proveedorRepository
            .findById(id)
            .orElseThrow(() -> new EntityNotFoundException("Proveedor no encontrado"));
    // As in completarRegistroProveedor, only the provider's own login (name equal to its nit) may
    // write answers.
    String usuario = obtenerUsuarioSesion(proveedor.getNit());
    if (!proveedor.getNit().equals(usuario)) {
      throw new IllegalArgumentException(
          "Solo el proveedor autenticado en el sistema puede guardar la respuesta de sus preguntas");
    }
    // Answers may still change in POR_VALIDAR but not once validation starts or in any later
    // state.
    if (!EstadoProveedorEnum.REGISTRADO.equals(proveedor.getEstadoEnSistema())
        && !EstadoProveedorEnum.POR_VALIDAR.equals(proveedor.getEstadoEnSistema())) {
      throw new IllegalArgumentException(
          "Para guardar las respuestas, el proveedor debe estar en estado REGISTRADO o POR_VALIDAR");
    }

    return guardarRespuestas(respuestas, proveedor, usuario);
  }

  /**
   * Upserts answers keyed by question id. Only ACTIVO questions are accepted, and an existing
   * answer of this provider to the same question is reused so its row is updated rather than
   * duplicated. All ids are checked in the loop before the single saveAll, so one unknown question
   * id throws and leaves no answer from this call saved.
   */
  private List<RespuestaPreguntaProveedorResponseDTO> guardarRespuestas(
      List<RespuestaPreguntaProveedorInDTO> respuestas, ProveedorEntity proveedor, String usuario) {
    Map<Long, Pregunta> preguntasBdMap =
        preguntaRepository.findByEstado("ACTIVO").stream()
            .collect(Collectors.toMap(Pregunta::getId, entity -> entity));

    // Collectors.toMap throws IllegalStateException on a duplicate key, so this needs at most one
    // stored answer per question for the provider.
    Map<Long, RespuestaPreguntaProveedor> respuestasBdMap =
        respuestaPreguntaProveedorRepository.findAllByProveedorId(proveedor.getId()).stream()
            .collect(Collectors.toMap(r -> r.getPregunta().getId(), entity -> entity));

    List<RespuestaPreguntaProveedor> respuestasBd = new ArrayList<>();

    for (RespuestaPreguntaProveedorInDTO respuesta : respuestas) {
      if (!preguntasBdMap.containsKey(respuesta.getPreguntaId())) {
        throw new IllegalArgumentException("El id de pregunta " + respuesta.getPreguntaId() + " no existe");
      }
      RespuestaPreguntaProveedor r;
      if (respuestasBdMap.containsKey(respuesta.getPreguntaId())) {
        r = respuestasBdMap.get(respuesta.getPreguntaId());
      } else {
        r = new RespuestaPreguntaProveedor();
      }

      // The provider is linked by id, and the Pregunta entity is set from the active map so the
      // response can read its text and tipoProveedorId.
      r.setProveedorId(proveedor.getId());
      r.setPregunta(preguntasBdMap.get(respuesta.getPreguntaId()));
      r.setRespuesta(respuesta.getRespuesta());
      r.setRespuestaBool(respuesta.getRespuestaBool());
      r.setUsuarioActualizacion(usuario);
      respuestasBd.add(r);
    }

    // The list returned by saveAll is mapped, so newly created rows report their generated ids.
    respuestasBd = respuestaPreguntaProveedorRepository.saveAll(respuestasBd);

    return mapearRespuestas(respuestasBd);
  }

  /**
   * Flattens each stored answer together with its question's id, text and tipoProveedorId into one
   * response row, keeping input order.
   */
  private static List<RespuestaPreguntaProveedorResponseDTO> mapearRespuestas(
      List<RespuestaPreguntaProveedor> respuestasBd) {
    List<RespuestaPreguntaProveedorResponseDTO> respuestasResponseDTO = new ArrayList<>();
    for (RespuestaPreguntaProveedor respuestaBd : respuestasBd) {
      RespuestaPreguntaProveedorResponseDTO responseDTO = new RespuestaPreguntaProveedorResponseDTO();
      responseDTO.setId(respuestaBd.getId());
      responseDTO.setPreguntaId(respuestaBd.getPregunta().getId());
      responseDTO.setPregunta(respuestaBd.getPregunta().getPregunta());
      responseDTO.setRespuestaBool(respuestaBd.getRespuestaBool());
      responseDTO.setRespuesta(respuestaBd.getRespuesta());
      responseDTO.setTipoProveedorId(respuestaBd.getPregunta().getTipoProveedorId());
      responseDTO.setProveedorId(respuestaBd.getProveedorId());
      respuestasResponseDTO.add(responseDTO);
    }

    return respuestasResponseDTO;
  }

  private List<RespuestaPreguntaProveedorResponseDTO> consultarRespuestasProveedor(Long proveedorId) {
    return mapearRespuestas(respuestaPreguntaProveedorRepository.findAllByProveedorId(proveedorId));
  }

  @Transactional
  @Override
  public ProveedorDTO registrarProveedor(ProveedorDTO proveedorDTO) throws RestitucionException {
    return new ProveedorDTO();
  }

  /**
   * Returns the Spring Security principal name, or null when there is no authentication. A null
   * Authentication makes getName throw, and that is caught and logged at info level instead of
   * failing the request.
   */
  private String obtenerUsuarioSesion(String nit) {
    String usuario = null;
    try {
      usuario = SecurityContextHolder.getContext().getAuthentication().getName();
    } catch (Exception e) {
      logger.info("Sesión sin usuario autenticado, proveedor: {}", nit);
    }
    return usuario;
  }

  /**
   * Only the parse result matters; the parsed number is discarded. Any failure, null included,
   * becomes the same IllegalArgumentException.
   */
  private void validarEstructuraNit(String nit) {
    try {
      Long.parseLong(nit);
    } catch (Exception e) {
      throw new IllegalArgumentException("El nit debe ser numérico");
    }
  }

  /**
   * The shared response builder: it maps the entity, resolves the municipio, and adds document
   * counts only when the entity has a documents collection. The required set depends on person
   * type, accounting supervision and electronic invoicing, and a null invoicing flag counts as
   * false.
   */
  private ProveedorResponseDTO agregarCantidadDocumentos(ProveedorEntity proveedor) {
    // Convertir proveedor a DTO
    ProveedorResponseDTO respuesta = ProveedorMapper.INSTANCE.toResponseDTO(proveedor);
    // Buscar el municipio relacionado
    respuesta.setMunicipioObj(buscarMunicipio(proveedor.getIdMunicipio(), proveedor.getMunicipio()));

    if (nonNull(proveedor.getDocumentos())) {
      // Calcular la cantidad de documentos que tiene el proveedor
      // Obtener documentos requeridos
      List<TipoDocumento> documentosRequeridos =
          proveedorDocumentoService.obtenerDocumentosRequeridos(
              proveedor.getIdTipoPersona(),
              proveedor.getTipoSupervisionContable(),
              proveedor.isTieneFacturacionElectronica() != null
                  && proveedor.isTieneFacturacionElectronica());
      // Agregar documentos al DTO
      respuesta.setDocumentos(
          proveedorDocumentoService.validarCantidadDocumentos(
              proveedor.getDocumentos(), documentosRequeridos));
    }
    return respuesta;
  }

  /**
   * The id is preferred. Without one, the free-text municipio is tried as a numeric code, so
   * "5001" looks up id 5001. A non-numeric text falls back to a name search, and null or blank
   * text yields null. An id with no matching row also yields null.
   */
  private MunicipioDTO buscarMunicipio(Long idMunicipio, String municipio) {
    // Buscar el municipio relacionado
    if (isNull(idMunicipio)) {
      // Intento mapear el idMunicipio con el municipio como codigo
      try {
        idMunicipio = Long.parseLong(municipio);
      } catch (Exception e) {
        logger.error("Error al obtener el municipio con código {}", municipio);
        return nonNull(municipio) && !municipio.isBlank() ? buscarMunicipioPorNombre(municipio) : null;
      }
    }
    Optional<MunicipioEntity> municipioEntity = municipioRepository.findById(idMunicipio);
    return municipioEntity.map(ParametricasMapper.INSTANCE::toMunicipioDTO).orElse(null);
  }

  private MunicipioDTO buscarMunicipioPorNombre(String municipio) {
    // Only the first match of a one-element page is used, so an ambiguous name resolves to
    // whichever row getMunicipios ranks first.
    Page<MunicipioDTO> page =
        parametricasService.getMunicipios(null, municipio, null, null, PageRequest.of(0, 1));
    return !page.getContent().isEmpty() ? page.getContent().get(0) : null;
  }

  @Override
  @Transactional
  public ValidationNotificationDTO updateProviderStatus(
      Long providerId, EstadoProveedorEnum status) throws RestitucionException {
    ProveedorEntity provider =
        proveedorRepository
            .findById(providerId)
            .orElseThrow(
                () -> new RestitucionException(ERROR_INICIO_VALIDACION_PROVEEDOR_NO_EXISTE));
    // A provider already EN_VALIDACION may only be sent back to POR_VALIDAR or REGISTRADO.
    // Example: EN_VALIDACION to EN_VALIDACION or to any other state is refused.
    if (provider.getEstadoEnSistema().equals(EstadoProveedorEnum.EN_VALIDACION)
        && !status.equals(EstadoProveedorEnum.POR_VALIDAR)
        && !status.equals(EstadoProveedorEnum.REGISTRADO)) {
      throw new RestitucionException(ERROR_INICIO_VALIDACION_PROVEEDOR_PROVEEDOR_EN_VALIDACION);
    }

    Validacion validacion =
        validacionRepository.findByProveedor_Id(providerId).orElse(null); // Validacion asociada al proveedor
    // Once a Validacion exists for the provider, only the user recorded on it may change the
    // status; with no Validacion anyone passing the state check may.
    if (validacion != null
        && !validacion.getUsuario()
            .getUsername()
            .equals(SecurityContextHolder.getContext().getAuthentication().getName())) {
      throw new RestitucionException(ERROR_INICIO_VALIDACION_VALIDACION_VALIDADOR_NO_COINCIDE);
    }

    provider.setEstadoEnSistema(status);
    proveedorRepository.save(provider);

    ValidationNotificationDTO res = new ValidationNotificationDTO();
    res.setProviderId(providerId);
    res.setStatus(status);

    return res;
  }

  @Transactional(readOnly = true)
  @Override
  public Page<ProveedorResponseDTO> getPageData(Map<String, String> parametros)
      throws RestitucionException {
    // get params
    int pageNumber = Integer.parseInt(parametros.get("page"));
    int pageSize = Integer.parseInt(parametros.get("size"));
    String search = parametros.getOrDefault("search", null);
    // A missing or blank convocatoriaId means no convocatoria filter; a non-numeric value throws
    // NumberFormatException.
    Long convocatoriaId =
        ofNullable(parametros.get("convocatoriaId"))
            .filter(StringUtils::hasText)
            .map(Long::parseLong)
            .orElse(null);

    // build page and execute query
    Pageable pageable = PageRequest.of(pageNumber, pageSize);
    // The review queue: only POR_VALIDAR and EN_VALIDACION providers are listed.
    Specification<ProveedorEntity> specification =
        builderSpecification(
            Arrays.asList(EstadoProveedorEnum.POR_VALIDAR, EstadoProveedorEnum.EN_VALIDACION),
            search,
            convocatoriaId);
    Page<ProveedorEntity> proveedoresPage = proveedorRepository.findAll(specification, pageable);

    // Load proveedor-validator user ids in one call
    Map<Long, Long> proveedorValidacionesMap =
        validacionRepository.findAllProveedorIdsAndUserIds().stream()
            .collect(Collectors.toMap(arr -> (Long) arr[0], arr -> (Long) arr[1]));

    // Build dto response
    List<ProveedorResponseDTO> dtoList =
        proveedoresPage.getContent().stream()
            .map(
                proveedor -> {
                  ProveedorResponseDTO dto = agregarCantidadDocumentos(proveedor);
                  Long userIdValidator = proveedorValidacionesMap.get(dto.getId());
                  // Rows without a Validacion keep the DTO's default hasValidation and
                  // userIdValidator.
                  if (userIdValidator != null) {
                    dto.setHasValidation(true);
                    dto.setUserIdValidator(userIdValidator);
                  }
                  return dto;
                })
            .toList();

    // The total comes from the filtered query, so paging metadata matches the specification, not
    // the mapped list.
    return new PageImpl<>(dtoList, pageable, proveedoresPage.getTotalElements());
  }

  /**
   * Builds the shared filter: state in the given list, optional convocatoria id, and optional
   * case-insensitive substring search. The inner join drops providers without a convocatoria.
   * builder.conjunction() is an always-true predicate, so an absent filter leaves the and()
   * unaffected.
   */
  private Specification<ProveedorEntity> builderSpecification(
      List<EstadoProveedorEnum> estados, String search, Long convocatoriaId) {
    return (root, query, builder) -> {
      Join<ProveedorEntity, Convocatoria> joinConvocatoria =
          root.join("convocatoria", JoinType.INNER);
      Predicate estadoPredicate = root.get("estadoEnSistema").in(estados);

      Predicate convocatoriaPredicate = builder.conjunction();
      if (convocatoriaId != null) {
        convocatoriaPredicate = builder.equal(joinConvocatoria.get("id"), convocatoriaId);
      }

      Predicate searchPredicate = builder.conjunction();
      if (StringUtils.hasText(search)) {
        // Example: search "AbC" becomes "%abc%" and matches nit, razonSocial or municipio
        // containing "abc" in any case.
        String searchLike = "%" + search.toLowerCase() + "%";
        searchPredicate =
            builder.or(
                builder.like(builder.lower(root.get("nit")), searchLike),
                builder.like(builder.lower(root.get("razonSocial")), searchLike),
                builder.like(builder.lower(root.get("municipio")), searchLike));
      }

      return builder.and(estadoPredicate, convocatoriaPredicate, searchPredicate);
    };
  }
  @Override
  @Transactional
  public void procesarProveedores(String usuario) {
      List<ProveedorEntity> proveedores = proveedorRepository.findAll().stream()
              .filter(p -> EstadoProveedorEnum.REGISTRADO.equals(p.getEstadoEnSistema()))
              .toList();
      int procesados = proveedores.size();
      int actualizados= 0;
      for (ProveedorEntity proveedor : proveedores) {
        ProveedorResponseDTO proveedorValidado = agregarCantidadDocumentos(proveedor);
        // This read assumes agregarCantidadDocumentos filled the documents DTO, which it only does
        // when the entity's documents collection is non-null.
        int faltantes = proveedorValidado.getDocumentos().getCantidadDocumentosFaltante();
        if (faltantes == 0) {
          logger.info("{}: Proveedor con nit {} y id {} cumple con la cantidad de documentos requeridos",usuario, proveedor.getNit(), proveedor.getId());
          proveedor.setUsuarioActualizacion(usuario);
          proveedor.setEstadoEnSistema(EstadoProveedorEnum.POR_VALIDAR);
          proveedor = proveedorRepository.save(proveedor);
          proveedorValidado.setEstadoEnSistema(proveedor.getEstadoEnSistema());
          logger.info("{}: Se cambió el estado del Proveedor con nit {} y id {} a POR_VALIDAR",usuario, proveedor.getNit(), proveedor.getId());
          actualizados++;
        }
      }
      // procesados counts REGISTRADO providers examined and actualizados counts those promoted.
      // Example: 10 examined with 3 complete logs 10 and 3.
      logger.info(usuario+": Proveedores procesados: "+ procesados);
      logger.info(usuario+": Proveedores actualizados: "+ actualizados);

  }

  @Transactional(readOnly = true)
  @Override
  public Page<ProveedorResponseDTO> getPageDataNotValid(Map<String, String> parametros)
      throws RestitucionException{
    // get params
    int pageNumber = Integer.parseInt(parametros.get("page"));
    int pageSize = Integer.parseInt(parametros.get("size"));
    String search = parametros.getOrDefault("search", null);
    Long convocatoriaId =
        ofNullable(parametros.get("convocatoriaId"))
            .filter(StringUtils::hasText)
            .map(Long::parseLong)
            .orElse(null);
    // Consulta paginada de proveedores en estado REGISTRADO
    Pageable pageable = PageRequest.of(pageNumber, pageSize);
    // The same filter as getPageData, restricted to REGISTRADO providers, that is, those not yet
    // sent for validation.
    Specification<ProveedorEntity> specification = builderSpecification(
            List.of(EstadoProveedorEnum.REGISTRADO),
        search, convocatoriaId);
    Page<ProveedorEntity> proveedoresPageNotValid = proveedorRepository.findAll(specification, pageable);
    List<ProveedorResponseDTO> dtoList =
            proveedoresPageNotValid.getContent().stream()
                    .map(p -> {
                      ProveedorResponseDTO dto= new ProveedorResponseDTO();
                      if (nonNull(p.getDocumentos())) {
                        List<TipoDocumento> documentosRequeridos =
                                proveedorDocumentoService.obtenerDocumentosRequeridos(
                                        p.getIdTipoPersona(),
                                        p.getTipoSupervisionContable(),
                                        p.isTieneFacturacionElectronica() != null
                                                && p.isTieneFacturacionElectronica());
                        dto.setDocumentos(proveedorDocumentoService.validarCantidadDocumentos(p.getDocumentos(), documentosRequeridos));
                      }
                      dto.setId(p.getId());
                      dto.setFechaCreacion(p.getFechaCreacion());
                      dto.setNit(p.getNit());
                      dto.setRazonSocial(p.getRazonSocial());
                      dto.setTiposProveedor(p.getTiposProveedor().stream()
                              .map(tp -> modelMapper.map(tp.getTipoProveedor(), TipoProveedorDTO.class))
                              .toList());
                      dto.setEstadoEnSistema(p.getEstadoEnSistema());

                      return dto;
                    }).toList();

    return new PageImpl<>(dtoList, pageable, proveedoresPageNotValid.getTotalElements());
  }

  @Override
  public List<ProveedorResponseDTO> findByConvocatoriaId(Long convocatoriaId) {
    // Maps through ProveedorMapper only, so these rows carry no municipio object or document
    // counts.
    List<ProveedorEntity> proveedores = proveedorRepository.findByConvocatoriaId(convocatoriaId);
    return proveedores.stream()
        .map(ProveedorMapper.INSTANCE::toResponseDTO)
        .toList();
  }

  @Override
  public ProveedorResponseDTO actualizarEstadoProveedor(Long id, String estado) {
    ProveedorEntity proveedor = proveedorRepository
            .findById(id)
            .orElseThrow(() -> new EntityNotFoundException("Proveedor no encontrado"));
    try {
    EstadoProveedorEnum estadoEnum = EstadoProveedorEnum.valueOf(estado);
    String usuario = obtenerUsuarioSesion(proveedor.getNit());
    logger.info("El usuario {} actualizó al Proveedor con id {} pasa de estado {} a estado {}",
                usuario, id, proveedor.getEstadoEnSistema(), estadoEnum);
    proveedor.setEstadoEnSistema(estadoEnum);
    proveedor.setUsuarioActualizacion(usuario);
    proveedorRepository.save(proveedor);
    }catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("El estado enviado para el proveedor no es válido");
    }
    // The response is built from the in-memory entity after the save, so it reports the new state.
    return agregarCantidadDocumentos(proveedor);
  }
}
