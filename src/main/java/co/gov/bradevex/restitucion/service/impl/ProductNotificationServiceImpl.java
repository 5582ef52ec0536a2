package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.mapper.ProductoProveedorInsumoMapper;
import co.gov.bradevex.restitucion.models.dto.CertificacionProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.CertificacionesRequeridasProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.MailDTO;
import co.gov.bradevex.restitucion.models.dto.ProductoConProveedorClasificacionDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorConCertificacionesDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorResponseDTO;
import co.gov.bradevex.restitucion.models.dto.TipoProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionProductoDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesProductoDTO;
import co.gov.bradevex.restitucion.models.entities.CertificacionProveedor;
import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorTipoProveedor;
import co.gov.bradevex.restitucion.models.entities.ValidacionCertificacionProducto;
import co.gov.bradevex.restitucion.models.enums.EstadoAprobacionEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;
import co.gov.bradevex.restitucion.models.enums.TemplateMailEnum;
import co.gov.bradevex.restitucion.repository.CertificacionProveedorRepository;
import co.gov.bradevex.restitucion.repository.ProductoProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.ProveedorTipoProveedorRepository;
import co.gov.bradevex.restitucion.repository.ValidacionCertificacionProductoRepository;
import co.gov.bradevex.restitucion.repository.security.UsuarioRepository;
import co.gov.bradevex.restitucion.service.ICertificacionVerificacionesService;
import co.gov.bradevex.restitucion.service.IEmailService;
import co.gov.bradevex.restitucion.service.IProductNotificationService;
import co.gov.bradevex.restitucion.specification.ProductProviderSpecification;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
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

/**
 * Implementación del servicio para la gestión de notificaciones de productos en restitución.
 *
 * <p>Esta clase proporciona métodos para:</p>
 * <ul>
 *     <li>Obtener proveedores con certificaciones activas.</li>
 *     <li>Consultar productos asociados a proveedores.</li>
 *     <li>Registrar y validar certificaciones de proveedores.</li>
 *     <li>Actualizar el estado de productos según el resultado de las validaciones.</li>
 *     <li>Enviar correos electrónicos relacionados con el estado de certificaciones.</li>
 * </ul>
 *
 * <p>Utiliza repositorios para acceder a la base de datos, servicios auxiliares para
 * interactuar con otros módulos y ModelMapper para transformar entidades en DTOs.</p>
 *
 * <p>Esta clase implementa la interfaz {@link IProductNotificationService}.</p>
 *
 * @see IProductNotificationService
 */
@Service
public class ProductNotificationServiceImpl implements IProductNotificationService {

    private static final Logger log = LoggerFactory.getLogger(ProductNotificationServiceImpl.class);
    private static final String ERROR_VALIDACION_CERTIFICACION_USUARIO_NO_EXISTE = "error.validacion.certificacion.usuario.no.existe";
    private static final String ERROR_VALIDACION_CERTIFICACION_PROVEEDOR_NO_EXISTE = "error.validacion.certificacion.proveedor.no.existe";

    /**
     * The placeholder has no default, so the property must be defined or the bean fails to start.
     */
    @Value("${certificacion.no.aprobada.correo.asunto}")
    private String asuntoCertificacionNoAprobada;
    private final ProductoProveedorInsumoRepository productoProveedorInsumoRepository;
    private final CertificacionProveedorRepository certificacionProveedorRepository;
    private final ProveedorTipoProveedorRepository proveedorTipoProveedorRepository;
    private final ProveedorRepository proveedorRepository;
    private final UsuarioRepository usuarioRepository;
    private final ValidacionCertificacionProductoRepository validacionCertificacionProductoRepository;
    private final ICertificacionVerificacionesService certificacionVerificacionesService;
    private final IEmailService emailService;
    private final ModelMapper modelMapper;

    /**
     * Obtiene una página de proveedores con certificaciones activas que coinciden con los parámetros proporcionados.
     *
     * <p>Este método consulta los productos por estado, búsqueda y paginación, y filtra los proveedores únicos.
     * Además, asocia las certificaciones activas de cada proveedor y las certificaciones requeridas.</p>
     *
     * @param parametros Parámetros para paginación y búsqueda de productos.
     *                   Incluye las claves:
     *                   <ul>
     *                       <li><b>page</b>: Número de página (base 0).</li>
     *                       <li><b>size</b>: Tamaño de la página.</li>
     *                       <li><b>search</b>: Texto de búsqueda (opcional).</li>
     *                   </ul>
     * @return Una página de proveedores con sus certificaciones activas y certificaciones requeridas.
     * @throws RestitucionException Si ocurre un error durante la consulta o el mapeo de datos.
     */
    @Override
    @Transactional(readOnly = true)
    public Page<ProveedorConCertificacionesDTO> getProviders(Map<String, String> parametros) throws RestitucionException {
        // A missing or non-numeric "page" or "size" makes parseInt throw NumberFormatException.
        // PageRequest.of then rejects a negative page or a size below 1.
        int pageNumber = Integer.parseInt(parametros.get("page"));
        int pageSize = Integer.parseInt(parametros.get("size"));
        String search = parametros.getOrDefault("search", null);
        Pageable pageable = PageRequest.of(pageNumber, pageSize);

        // Only products in POR_VALIDAR are read. Paging applies to these products, not to
        // providers.
        Specification<ProductoProveedorInsumo> specification = ProductProviderSpecification
            .productosPorEstadoYBusqueda(Arrays.asList(EstadoProductoEnum.POR_VALIDAR), search);

        Page<ProductoProveedorInsumo> productosPage = productoProveedorInsumoRepository.findAll(specification, pageable);

        // distinct() relies on ProveedorEntity equality, so a provider with several products on
        // this page appears once. Duplicates are removed only within the current page, so a page
        // of 10 products can yield anywhere from 1 to 10 providers.
        List<ProveedorConCertificacionesDTO> proveedoresConCertificaciones = productosPage.getContent().stream()
            .map(ppi -> ppi.getProveedorInsumo().getProveedor()).distinct().map(pe -> {
                ProveedorConCertificacionesDTO dto = new ProveedorConCertificacionesDTO();
                ProveedorResponseDTO proveedor = new ProveedorResponseDTO();
                proveedor.setId(pe.getId());
                proveedor.setFechaCreacion(pe.getFechaCreacion());
                // The NIT is shown with its check digit, e.g. nit 900123456 and digit 7 give
                // "900123456 - 7".
                proveedor.setNit(pe.getNit() + " - " + pe.getDigitoVerificacionNit());
                proveedor.setRazonSocial(pe.getRazonSocial());
                // This runs once per provider on the page, plus one validation lookup per active
                // certification below.
                List<CertificacionProveedor> certificaciones = certificacionProveedorRepository
                    .findByProveedorIdAndEstado(pe.getId(), EstadoEnum.ACTIVO.name());
                Set<CertificacionesRequeridasProveedorDTO> certificacionesreq =
                    certificacionVerificacionesService.consultarCertificacionesRequeridasProveedor(pe.getId());
                dto.setProveedor(proveedor);
                dto.setCertificaciones(certificaciones.stream().map(c -> {
                    CertificacionProveedorDTO certificacionProveedorDTO = modelMapper.map(c, CertificacionProveedorDTO.class);
                    // The lookup key is the CertificacionProveedor id, the one the query compares
                    // and registrarValidacionCertificacionProveedor saves the validation under.
                    ValidacionCertificacionProducto validacionCertificacion = validacionCertificacionProductoRepository
                        .findByProveedorIdAndEstadoValidacionAndCertificacionProveedorId(pe.getId(), EstadoEnum.ACTIVO,
                            c.getId()).orElse(null);
                    // Without an active validation, estadoAprobacion stays as ModelMapper left it.
                    if (validacionCertificacion != null) {
                        certificacionProveedorDTO.setEstadoAprobacion(validacionCertificacion.getEstadoAprobacion());
                    }

                    return certificacionProveedorDTO;
                }).toList());
                dto.setCertificacionesReq(certificacionesreq);

                return dto;
            }).toList();

        // The total is the product count, as in getProductsProviders, so every product page can be
        // reached even though each one lists only the providers built from its products.
        return new PageImpl<>(proveedoresConCertificaciones, pageable, productosPage.getTotalElements());
    }

    /**
     * Obtiene una página de productos asociados a un proveedor específico, junto con su clasificación.
     *
     * <p>Este método consulta los productos por proveedor, estado, búsqueda y paginación,
     * y devuelve un DTO con los productos y la clasificación del proveedor.</p>
     *
     * @param parametros Parámetros para paginación y búsqueda de productos.
     *                   Incluye las claves:
     *                   <ul>
     *                       <li><b>page</b>: Número de página.</li>
     *                       <li><b>size</b>: Tamaño de la página.</li>
     *                       <li><b>search</b>: Texto de búsqueda (opcional).</li>
     *                       <li><b>clasificacion</b>: Clasificación de productos (opcional).</li>
     *                   </ul>
     * @param providerId Identificador único del proveedor.
     * @return Una página de productos asociados al proveedor con su clasificación.
     * @throws RestitucionException Si ocurre un error durante la consulta o el mapeo de datos.
     */
    @Override
    @Transactional(readOnly = true)
    public Page<ProductoConProveedorClasificacionDTO> getProductsProviders(Map<String, String> parametros, Long providerId)
        throws RestitucionException {
        ProductoConProveedorClasificacionDTO dto = new ProductoConProveedorClasificacionDTO();
        int pageNumber = Integer.parseInt(parametros.get("page"));
        int pageSize = Integer.parseInt(parametros.get("size"));
        String search = parametros.getOrDefault("search", null);
        String clasificacion = parametros.getOrDefault("clasificacion", null);
        Pageable pageable = PageRequest.of(pageNumber, pageSize);

        // Unlike getProviders, this query also narrows by provider and by the optional
        // classification.
        Specification<ProductoProveedorInsumo> specificationProducts = ProductProviderSpecification
            .productosPorEstadoBusquedaProveedorClasificacion(Arrays.asList(EstadoProductoEnum.POR_VALIDAR), search,
                providerId, clasificacion);

        Page<ProductoProveedorInsumo> productosPage = productoProveedorInsumoRepository.findAll(specificationProducts, pageable);

        // The page holds exactly one DTO that wraps every product of the requested product page.
        dto.setProductos(productosPage.getContent().stream().map(ProductoProveedorInsumoMapper.INSTANCE::toDto).toList());
        // With products present, the classification comes from the first product's provider. With
        // none, it is read by providerId, so an empty result still carries the provider's types.
        if (!productosPage.isEmpty()) {

            dto.setClasificacion(productosPage.getContent().get(0).getProveedorInsumo().getProveedor().getTiposProveedor()
                .stream().map(tp -> modelMapper.map(tp.getTipoProveedor(), TipoProveedorDTO.class)).toList());
        } else {
            List<ProveedorTipoProveedor> tiposProveedor = proveedorTipoProveedorRepository.findByProveedorId(providerId);

            dto.setClasificacion(tiposProveedor.stream().map(tp -> modelMapper.map(tp.getTipoProveedor(), TipoProveedorDTO.class)).toList());
        }
        List<ProductoConProveedorClasificacionDTO> dtoList = List.of(dto);

        // The total is the product count, so page metadata counts products while the content
        // always has one element.
        return new PageImpl<>(dtoList, pageable, productosPage.getTotalElements());
    }

    /**
     * Registra una validación de certificación para un proveedor y actualiza el estado de sus productos.
     *
     * <p>Es necesario para gestionar y actualizar las certificaciones de proveedores, asegurando que solo
     * exista una validación activa por certificación. Además, actualiza el estado de los productos asociados
     * según el resultado de la validación.</p>
     *
     * @param validacionCertificacionProductoDTO DTO con los datos de la validación de la certificación.
     * @param providerId Identificador único del proveedor.
     * @return El DTO con los datos de la validación registrada.
     * @throws RestitucionException Si ocurre un error durante el registro o actualización de la validación.
     */

    @Override
    @Transactional(rollbackFor = RestitucionException.class)
    public ValidacionCertificacionProductoDTO registrarValidacionCertificacionProveedor(
        ValidacionCertificacionProductoDTO validacionCertificacionProductoDTO, Long providerId) throws RestitucionException {
        // orElseThrow() with no argument throws NoSuchElementException, not RestitucionException,
        // when the CertificacionProveedor id does not exist.
        CertificacionProveedor cp = certificacionProveedorRepository
            .findById(validacionCertificacionProductoDTO.getCertificacionProveedorId()).orElseThrow();
        // Searched by provider, ACTIVO state and CertificacionProveedor id, the same key getProviders uses
        // to show the current approval state.
        ValidacionCertificacionProducto validacionCertificacion = validacionCertificacionProductoRepository
            .findByProveedorIdAndEstadoValidacionAndCertificacionProveedorId(providerId, EstadoEnum.ACTIVO,
                cp.getId()).orElse(null);
        // The previous active validation is set to INACTIVO before the new one is saved. This
        // keeps at most one ACTIVO validation per provider and certification, which the lookup
        // above expects.
        if (validacionCertificacion != null) {
            validacionCertificacion.setEstadoValidacion(EstadoEnum.INACTIVO);
            validacionCertificacionProductoRepository.save(validacionCertificacion);
        }
        // crearNuevaValidacion fails with RestitucionException if the provider does not exist; the
        // transaction then rolls back the deactivation above.
        ValidacionCertificacionProducto nuevaValidacion = crearNuevaValidacion(validacionCertificacionProductoDTO, cp,
            providerId);
        validacionCertificacionProductoRepository.save(nuevaValidacion);
        // se realiza la actualizacion de los productos dependiendo del resultado de la validación de la certificación
        actualizarEstadoProductos(validacionCertificacionProductoDTO.getEstadoAprobacion(), cp, providerId);

        // The incoming DTO is returned as received; nothing from the saved entity is copied back
        // into it.
        return validacionCertificacionProductoDTO;
    }

    /**
     * Crea una nueva validación de certificación para un proveedor.
     *
     * <p>Este método construye una entidad `ValidacionCertificacionProducto` con los datos proporcionados
     * y los asocia al proveedor correspondiente.</p>
     *
     * @param validacionCertificacionProductoDTO DTO con los datos de la validación de la certificación.
     * @param cp Certificación del proveedor.
     * @param providerId Identificador único del proveedor.
     * @return La entidad `ValidacionCertificacionProducto` creada.
     * @throws RestitucionException Si ocurre un error al obtener el proveedor.
     */
    private ValidacionCertificacionProducto crearNuevaValidacion(ValidacionCertificacionProductoDTO validacionCertificacionProductoDTO,
        CertificacionProveedor cp, Long providerId) throws RestitucionException {
        // Every new validation starts as ACTIVO; the earlier one was already deactivated by the
        // caller.
        ValidacionCertificacionProducto validacion = new ValidacionCertificacionProducto();
        validacion.setCertificacionProveedor(cp);
        validacion.setComentario(validacionCertificacionProductoDTO.getComentario());
        validacion.setEstadoAprobacion(validacionCertificacionProductoDTO.getEstadoAprobacion());
        validacion.setEstadoValidacion(EstadoEnum.ACTIVO);
        validacion.setProveedor(obtenerProveedor(providerId));
        validacion.setUsuario(obtenerUsuarioActual());
        return validacion;
    }

    /**
     * Obtiene un proveedor por su ID.
     *
     * <p>Este método consulta el repositorio de proveedores y devuelve la entidad correspondiente.
     * Si el proveedor no existe, lanza una excepción.</p>
     *
     * @param providerId Identificador único del proveedor.
     * @return La entidad `ProveedorEntity` correspondiente al ID proporcionado.
     * @throws RestitucionException Si el proveedor no existe.
     */
    private ProveedorEntity obtenerProveedor(Long providerId) throws RestitucionException {
        // The message key is used as the exception text.
        return proveedorRepository.findById(providerId).orElseThrow(() -> new RestitucionException(ERROR_VALIDACION_CERTIFICACION_PROVEEDOR_NO_EXISTE));
    }

    /**
     * Obtiene el usuario actualmente autenticado.
     *
     * <p>Este método consulta el contexto de seguridad para obtener el nombre de usuario y luego
     * lo busca en el repositorio de usuarios. Si el usuario no existe, lanza una excepción.</p>
     *
     * @return La entidad `Usuario` correspondiente al usuario autenticado.
     * @throws RestitucionException Si el usuario no existe.
     */
    private Usuario obtenerUsuarioActual() throws RestitucionException {
        String username = SecurityContextHolder.getContext().getAuthentication().getName();
        return usuarioRepository.findByUsername(username)
                .orElseThrow(() -> new RestitucionException(ERROR_VALIDACION_CERTIFICACION_USUARIO_NO_EXISTE));
    }
    /**
     * Actualiza el estado de los productos asociados a un proveedor según el resultado de una validación de certificación.
     *
     * <p>Este método realiza las siguientes acciones:</p>
     * <ul>
     *     <li>Si la certificación es aprobada, actualiza el estado de los productos asociados de
     *     <b>PENDIENTE_APROBACION_CERTIFICACION</b> a <b>APROBADO</b>.</li>
     *     <li>Si no es aprobada, envía un correo electrónico al proveedor con el resultado de la validación.</li>
     * </ul>
     *
     * @param estadoAprobacion Estado de aprobación de la certificación.
     * @param cp Entidad de certificación del proveedor.
     * @param providerId Identificador único del proveedor.
     * @throws RestitucionException Si el proveedor no existe.
     */

    private void actualizarEstadoProductos(EstadoAprobacionEnum estadoAprobacion, CertificacionProveedor cp, Long providerId) throws RestitucionException {
        // estadoAprobacion must not be null, since equals is called on it. Only APROBADO moves
        // products; any other value leaves them unchanged and sends the email below.
        if (estadoAprobacion.equals(EstadoAprobacionEnum.APROBADO)) {
            // Keeps only the verification entries for this certification and collects their
            // ProveedorInsumo ids. These ids limit which products are promoted.
            List<Long> idProveedorInsumo = certificacionVerificacionesService.consultarCertificacionesProveedor(providerId).stream()
                .filter(vc -> vc.getDetalle().getCertificacionId().equals(cp.getCertificacion().getId()))
                .map(result -> result.getDetalle().getProveedorInsumoId()).toList();

            // Only products still in PENDIENTE_APROBACION_CERTIFICACION become APROBADO. Products
            // in any other state are left untouched.
            List<ProductoProveedorInsumo> productosProveedor = productoProveedorInsumoRepository
                .findByEstadoAndProveedorInsumo_IdIn(EstadoProductoEnum.PENDIENTE_APROBACION_CERTIFICACION, idProveedorInsumo);
            if (!productosProveedor.isEmpty()) {
                productosProveedor.forEach(producto -> producto.setEstado(EstadoProductoEnum.APROBADO));
                productoProveedorInsumoRepository.saveAll(productosProveedor);
            }
        }
        // Single-digit days and months are zero-padded, so the fifth of March renders as 05/03
        // followed by the four-digit year.
        LocalDate fechaActual = LocalDate.now();
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String fechaFormateada = fechaActual.format(formato);

        // These keys are the variables the mail template reads, so renaming one here means
        // changing the template too.
        Map<String, Object> mapa = new HashMap<>();
        // The provider is read again for its legal name and address. It is known to exist because
        // crearNuevaValidacion already loaded it.
        ProveedorEntity proveedorEntity = obtenerProveedor(providerId);
        mapa.put("proveedor", proveedorEntity.getRazonSocial());
        mapa.put("fecha", fechaFormateada);
        mapa.put("nombreCertificacion", cp.getCertificacion().getNombre());
        mapa.put("estadoAprobacion", estadoAprobacion.name());
        // The template and subject tell of a certification not approved, so only that result is
        // mailed; the state reaches the template through "estadoAprobacion".
        if (!estadoAprobacion.equals(EstadoAprobacionEnum.APROBADO)) {
            generarCorreo(mapa, proveedorEntity.getCorreoElectronico(), TemplateMailEnum.PLANTILLA_CERTIFICACION_NO_APROBADA,
                asuntoCertificacionNoAprobada);
        }
    }

    /**
     * Envía un correo con la plantilla indicada a las direcciones separadas por comas; los errores de envío solo se registran.
     */
    private void generarCorreo(Map<String, Object> parametrosCorreoModelo, String usuarioCorreo, TemplateMailEnum template,
        String asunto) {
        String[] copia = null;
        MailDTO mail = new MailDTO(usuarioCorreo.trim().split(","), copia, asunto, null, null, parametrosCorreoModelo, null,
            null);
        // A failed send is logged and swallowed, so product and validation changes already saved
        // stay in place and the caller sees success.
        try {
            emailService.sendMail(mail, template);
        } catch (Exception e) {
            log.error("Ocurrio un error eviando el correo validacion de certificación", e);
        }
    }

    /**
     * Valida los productos del proveedor que enviar-productos-validacion dejó POR_VALIDAR. Aprobados,
     * quedan PENDIENTE_APROBACION_CERTIFICACION si requieren una certificación sin validación ACTIVO
     * APROBADO (su aprobación los pasa luego a APROBADO en actualizarEstadoProductos), y APROBADO si no;
     * no aprobados, vuelven a REGISTRADO para que el proveedor los corrija y los envíe de nuevo. Cada
     * producto validado guarda su validación con el comentario y el usuario que la registra.
     *
     * @return el estado que tomó cada producto, o por qué no se validó.
     */
    @Override
    @Transactional
    public String validarProductosProveedor(ValidacionCertificacionProductoDTO validacionCertificacionProductoDTO,
        Long providerId) {
        ProveedorEntity proveedor;
        Usuario usuario;
        try {
            proveedor = obtenerProveedor(providerId);
            usuario = obtenerUsuarioActual();
        } catch (RestitucionException e) {
            // The key stays the message and the cause lets the caller answer 400 with its text.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        boolean aprobado = validacionCertificacionProductoDTO.getEstadoAprobacion().equals(EstadoAprobacionEnum.APROBADO);
        Map<Long, ProductoProveedorInsumo> productos = productoProveedorInsumoRepository
            .findAllById(validacionCertificacionProductoDTO.getProductos()).stream()
            .collect(Collectors.toMap(ProductoProveedorInsumo::getId, Function.identity()));
        // Only the listed products' certificaciones are looked up.
        Set<Long> pendientesCertificacion = certificacionVerificacionesService.obtenerProductosYCertificacionesProveedorId(providerId)
            .stream().map(ValidacionCertificacionesProductoDTO::getDetalle)
            .filter(d -> d.getCertificacionId() != null && productos.containsKey(d.getProductoId())
                && validacionCertificacionProductoRepository
                .findByProveedorIdAndEstadoValidacionAndCertificacionProveedorId(providerId, EstadoEnum.ACTIVO,
                    d.getCertificacionProveedorInsumoId())
                .filter(v -> EstadoAprobacionEnum.APROBADO.equals(v.getEstadoAprobacion())).isEmpty())
            .map(ValidacionCertificacionesDTO::getProductoId).collect(Collectors.toSet());
        List<String> resultado = new ArrayList<>();
        for (Long productoId : validacionCertificacionProductoDTO.getProductos()) {
            ProductoProveedorInsumo producto = productos.get(productoId);
            if (producto == null || !producto.getProveedorInsumo().getProveedor().getId().equals(providerId)
                || !EstadoProductoEnum.POR_VALIDAR.equals(producto.getEstado())) {
                resultado.add(productoId + ": no se encuentra POR_VALIDAR para el proveedor");
                continue;
            }
            EstadoProductoEnum estado = !aprobado ? EstadoProductoEnum.REGISTRADO
                : pendientesCertificacion.contains(productoId) ? EstadoProductoEnum.PENDIENTE_APROBACION_CERTIFICACION
                : EstadoProductoEnum.APROBADO;
            producto.setEstado(estado);
            productoProveedorInsumoRepository.save(producto);
            ValidacionCertificacionProducto validacion = new ValidacionCertificacionProducto();
            validacion.setProductoProveedorInsumo(producto);
            validacion.setComentario(validacionCertificacionProductoDTO.getComentario());
            validacion.setEstadoAprobacion(validacionCertificacionProductoDTO.getEstadoAprobacion());
            validacion.setEstadoValidacion(EstadoEnum.ACTIVO);
            validacion.setProveedor(proveedor);
            validacion.setUsuario(usuario);
            validacionCertificacionProductoRepository.save(validacion);
            resultado.add(productoId + ": " + estado);
        }
        return String.join("; ", resultado);
    }

    public ProductNotificationServiceImpl(final ProductoProveedorInsumoRepository productoProveedorInsumoRepository,
        final CertificacionProveedorRepository certificacionProveedorRepository,
        final ProveedorTipoProveedorRepository proveedorTipoProveedorRepository, final ProveedorRepository proveedorRepository,
        final UsuarioRepository usuarioRepository,
        final ValidacionCertificacionProductoRepository validacionCertificacionProductoRepository,
        final ICertificacionVerificacionesService certificacionVerificacionesService, final IEmailService emailService,
        final ModelMapper modelMapper) {
        this.productoProveedorInsumoRepository = productoProveedorInsumoRepository;
        this.certificacionProveedorRepository = certificacionProveedorRepository;
        this.proveedorTipoProveedorRepository = proveedorTipoProveedorRepository;
        this.proveedorRepository = proveedorRepository;
        this.usuarioRepository = usuarioRepository;
        this.validacionCertificacionProductoRepository = validacionCertificacionProductoRepository;
        this.certificacionVerificacionesService = certificacionVerificacionesService;
        this.emailService = emailService;
        this.modelMapper = modelMapper;
    }
}
