/*
 * Manages supplier products tied to a provider-input pair: it creates and updates them after a
 * chain of checks, lists and filters them, serves and removes their files, deletes or deactivates
 * them, and sends batches of them to review. Create and update share the same private checks and
 * run them all before any write: the pair must exist with an APROBADO provider, and the delivery
 * municipalities, unit of measure and offer-validity days must be valid. They then copy the input
 * onto the entity, attach discount ranges and the session user, and save it as REGISTRADO. Only
 * creation also caps how many live products a pair may hold. Batch submission first proves that
 * every id exists and belongs to the provider. It then uses the certification service's rows to
 * decide, product by product, whether to move it from REGISTRADO to POR_VALIDAR.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.mapper.ProductoProveedorInsumoMapper;
import co.gov.bradevex.restitucion.models.dto.ProductoProveedorInsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ProductoProveedorInsumoInDTO;
import co.gov.bradevex.restitucion.models.dto.RangoDescuentoInDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaEnvioProductosValidacionDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesProductoDTO;
import co.gov.bradevex.restitucion.models.entities.DiasVigenciaOferta;
import co.gov.bradevex.restitucion.models.entities.DocumentoProducto;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.RangoDescuentoProducto;
import co.gov.bradevex.restitucion.models.entities.Unidad;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.repository.DiasVigenciaOfertaRepository;
import co.gov.bradevex.restitucion.repository.DocumentoProductoRepository;
import co.gov.bradevex.restitucion.repository.MunicipioRepository;
import co.gov.bradevex.restitucion.repository.ProductoProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.UnidadRepository;
import co.gov.bradevex.restitucion.service.ICertificacionVerificacionesService;
import co.gov.bradevex.restitucion.service.IProductoProveedorInsumoService;
import co.gov.bradevex.restitucion.specification.ProductoProveedorInsumoSpecification;
import co.gov.bradevex.restitucion.util.Constantes;

import jakarta.persistence.EntityNotFoundException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductoProveedorInsumoService implements IProductoProveedorInsumoService {

    private static final Logger log = LoggerFactory.getLogger(ProductoProveedorInsumoService.class);

    /**
     * Repositories and the certification service arrive through the constructor and are never
     * reassigned, so every method works against the same collaborators.
     */
    private final ProductoProveedorInsumoRepository productoProveedorInsumoRepository;
    private final ProveedorInsumoRepository proveedorInsumoRepository;
    private final UnidadRepository unidadRepository;
    private final DocumentoProductoRepository documentoProductoRepository;
    private final MunicipioRepository municipioRepository;
    private final DiasVigenciaOfertaRepository diasVigenciaOfertaRepository;
    private final ICertificacionVerificacionesService certificacionVerificacionesService;

    /**
     * Base directory for uploaded product files, read from configuration; getFile refuses any path
     * that does not normalize to a location under it.
     */
    @Value("${file.upload-dir-productos}")
    private String uploadDir;

    public ProductoProveedorInsumoService(ProductoProveedorInsumoRepository productoProveedorInsumoRepository,
                                          ProveedorInsumoRepository proveedorInsumoRepository,
                                          UnidadRepository unidadRepository,
                                          DocumentoProductoRepository documentoProductoRepository,
                                          MunicipioRepository municipioRepository,
                                          DiasVigenciaOfertaRepository diasVigenciaOfertaRepository,
                                          ICertificacionVerificacionesService certificacionVerificacionesService) {
        this.productoProveedorInsumoRepository = productoProveedorInsumoRepository;
        this.proveedorInsumoRepository = proveedorInsumoRepository;
        this.unidadRepository = unidadRepository;
        this.documentoProductoRepository = documentoProductoRepository;
        this.municipioRepository = municipioRepository;
        this.diasVigenciaOfertaRepository = diasVigenciaOfertaRepository;
        this.certificacionVerificacionesService = certificacionVerificacionesService;
    }

    /**
     * Checks run outside the try block, so their IllegalArgumentException reaches the caller
     * unwrapped. Anything thrown during mapping or saving is wrapped in a RuntimeException
     * instead, and as a runtime exception it rolls back the transaction.
     */
    @Override
    @Transactional
    public ProductoProveedorInsumoDTO createProductoProveedorInsumo(ProductoProveedorInsumoInDTO productoProveedorInsumoInDTO) {

        //Validación 1: Relación proveedor + insumo debe existir
        ProveedorInsumo proveedorInsumo = validarProveedorInsumo(productoProveedorInsumoInDTO.getProveedorInsumoId());
        // The two states are compared by their enum names as strings, because the provider's state
        // comes back as a different type than EstadoProveedorEnum.
        if (!EstadoProveedorEnum.APROBADO.name().equals(proveedorInsumo.getProveedor().getEstadoEnSistema().name()))
            throw new IllegalArgumentException("El proveedor debe estar en estado APROBADO para poder registrar productos");
        //Validación 2: Verificar si el municipio asociado al proveedor pertenece a la lista de municipios
        validarMunicipios(proveedorInsumo.getProveedor().getIdMunicipio(), productoProveedorInsumoInDTO.getMunicipioIds());

        //Validación 3: Unidad de medida debe existir
        Unidad unidadMedida = validarUnidadMedida(productoProveedorInsumoInDTO.getUnidadMedidaId(), productoProveedorInsumoInDTO.getDescripcionUnidadOtro());

        //Validación 4: Debe existir el identificador de los dias para la vigencia de la oferta
        DiasVigenciaOferta diasVigenciaOferta = validarDiasVigenciaOferta(productoProveedorInsumoInDTO.getDiasVigenciaOfertaId());

        // Validación 5: max de productos relacionados al insumo proveedor
        validarCantidadProductosInsumoProveedor(productoProveedorInsumoInDTO.getProveedorInsumoId());

        // From here on, any failure, including the IllegalArgumentException from
        // validarRangosDescuento, is rethrown as a plain RuntimeException that carries the
        // original message.
        try {
            // Mapear DTO a entidad.
            ProductoProveedorInsumo productoProveedorInsumo = ProductoProveedorInsumoMapper.INSTANCE.toEntity(productoProveedorInsumoInDTO);
            productoProveedorInsumo.setProveedorInsumo(proveedorInsumo);
            productoProveedorInsumo.setUnidadMedida(unidadMedida);
            productoProveedorInsumo.setDescripcionUnidadOtro(productoProveedorInsumoInDTO.getDescripcionUnidadOtro());
            // Unknown municipality ids are dropped silently by findAllById, so the stored set can
            // be smaller than the requested list.
            productoProveedorInsumo.setMunicipios(agregarMunicipios(productoProveedorInsumoInDTO.getMunicipioIds()));
            productoProveedorInsumo.setTieneDescuentosPorMayor(productoProveedorInsumoInDTO.getTieneDescuentosPorMayor());
            // When the wholesale-discount flag is not TRUE, any ranges sent in the input are
            // ignored and an empty list is stored.
            productoProveedorInsumo.setRangosDescuentos(validarRangosDescuento(
                    productoProveedorInsumoInDTO.getTieneDescuentosPorMayor(), productoProveedorInsumoInDTO.getRangosDescuentos()));
            // The product name is passed only so it can appear in the log line if the session user
            // cannot be read; the stored user may then be null.
            productoProveedorInsumo.setUsuarioActualizacion(obtenerUsuarioSesion(productoProveedorInsumoInDTO.getNombre()));
            productoProveedorInsumo.setDiasVigenciaOferta(diasVigenciaOferta);
            // Every new product starts as REGISTRADO, the only state from which delete and
            // submission to review are allowed.
            productoProveedorInsumo.setEstado(EstadoProductoEnum.REGISTRADO);//registrado

            // Guardar el producto proveedor insumo.
            ProductoProveedorInsumo entidadCreada = productoProveedorInsumoRepository.save(productoProveedorInsumo);
            return ProductoProveedorInsumoMapper.INSTANCE.toDto(entidadCreada);
        } catch (Exception e) {
            // The full stack trace is logged here because the rethrown exception keeps only the
            // message and not the cause.
            log.error("Se presentó un error al guardar el producto: {}", e.getMessage(), e);
            throw new RuntimeException("Se presentó un error al guardar el producto: " + e.getMessage());
        }

    }

    /**
     * Runs the same checks as creation except the per-pair product limit, so moving a product to a
     * different pair is not checked against that pair's count.
     */
    @Override
    @Transactional
    public ProductoProveedorInsumoDTO actualizarProductoProveedorInsumo(Long productoProveedorId, ProductoProveedorInsumoInDTO productoProveedorInsumoInDTO) {

        //Validación 1: El producto debe existir
        ProductoProveedorInsumo productoBd = findById(productoProveedorId);

        //Validación 2: Relación proveedor + insumo debe existir
        ProveedorInsumo proveedorInsumo = validarProveedorInsumo(productoProveedorInsumoInDTO.getProveedorInsumoId());
        // The second check repeats the APROBADO rule from creation, so updates are also refused
        // while the provider is not approved.
        if (!EstadoProveedorEnum.APROBADO.name().equals(proveedorInsumo.getProveedor().getEstadoEnSistema().name()))
            throw new IllegalArgumentException("El proveedor debe estar en estado APROBADO para poder registrar productos");
        //Validación 2: Verificar si el municipio asociado al proveedor pertenece a la lista de municipios
        validarMunicipios(proveedorInsumo.getProveedor().getIdMunicipio(), productoProveedorInsumoInDTO.getMunicipioIds());

        //Validación 3: Unidad de medida debe existir
        Unidad unidadMedida = validarUnidadMedida(productoProveedorInsumoInDTO.getUnidadMedidaId(), productoProveedorInsumoInDTO.getDescripcionUnidadOtro());

        //Validación 4: Debe existir el identificador de los dias para la vigencia de la oferta
        DiasVigenciaOferta diasVigenciaOferta = validarDiasVigenciaOferta(productoProveedorInsumoInDTO.getDiasVigenciaOfertaId());

        // Fields are copied one by one onto the loaded entity, so anything not listed here, such
        // as its files, keeps its stored value.
        try {
            productoBd.setNombre(productoProveedorInsumoInDTO.getNombre());
            productoBd.setMarca(productoProveedorInsumoInDTO.getMarca());
            productoBd.setDescripcion(productoProveedorInsumoInDTO.getDescripcion());
            productoBd.setUnidadMedida(unidadMedida);
            productoBd.setDescripcionUnidadOtro(productoProveedorInsumoInDTO.getDescripcionUnidadOtro());
            productoBd.setCantidadOfrecida(productoProveedorInsumoInDTO.getCantidadOfrecida());
            productoBd.setAplicaIva(productoProveedorInsumoInDTO.isAplicaIva());
            productoBd.setPorcentajeIva(productoProveedorInsumoInDTO.getPorcentajeIva());
            productoBd.setValorSinIva(productoProveedorInsumoInDTO.getValorSinIva());
            productoBd.setValorIva(productoProveedorInsumoInDTO.getValorIva());
            productoBd.setValorTotal(productoProveedorInsumoInDTO.getValorTotal());
            productoBd.setDiasVigenciaOferta(diasVigenciaOferta);
            productoBd.setProveedorInsumo(proveedorInsumo);
            productoBd.setMunicipios(agregarMunicipios(productoProveedorInsumoInDTO.getMunicipioIds()));
            productoBd.setTieneDescuentosPorMayor(productoProveedorInsumoInDTO.getTieneDescuentosPorMayor());
            // The existing ranges collection is cleared and refilled in place rather than
            // replaced, so the entity keeps the collection instance it was loaded with.
            productoBd.getRangosDescuentos().clear();
            productoBd.getRangosDescuentos().addAll(validarRangosDescuento(
                    productoProveedorInsumoInDTO.getTieneDescuentosPorMayor(), productoProveedorInsumoInDTO.getRangosDescuentos()));
            productoBd.setUsuarioActualizacion(obtenerUsuarioSesion(productoProveedorInsumoInDTO.getNombre()));
            // A successful update always returns the product to REGISTRADO, whatever its earlier
            // state, so a product already sent to review or validated must be submitted again.
            productoBd.setEstado(EstadoProductoEnum.REGISTRADO);//registrado

            // Guardar el producto proveedor insumo.
            ProductoProveedorInsumo entidadCreada = productoProveedorInsumoRepository.save(productoBd);
            return ProductoProveedorInsumoMapper.INSTANCE.toDto(entidadCreada);
        } catch (Exception e) {
            log.error("Se presentó un error al guardar el producto: {}", e.getMessage(), e);
            // Unlike creation, the original exception is kept as the cause here.
            throw new RuntimeException("Se presentó un error al actualizar el producto: ", e);
        }

    }

    /**
     * Requires at least one range when the flag is TRUE. A null flag counts as false, so FALSE or
     * null with a list of ranges yields an empty list.
     */
    private List<RangoDescuentoProducto> validarRangosDescuento(Boolean tieneDescuentos, List<RangoDescuentoInDTO> descuentos) {
        if (Boolean.TRUE.equals(tieneDescuentos)) {
            if (Objects.isNull(descuentos) || descuentos.isEmpty())
                throw new IllegalArgumentException("Si tiene descuentos por mayorista, debe enviar la relación de los descuentos a aplicar");
            // Each range is mapped as sent: the bounds and percentage are not compared against
            // each other or against other ranges.
            return descuentos.stream().map(this::mapearRangoDescuento).toList();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The id must exist and its estado must equal ACTIVO, ignoring case. An inactive entry is
     * refused with its own message.
     */
    private DiasVigenciaOferta validarDiasVigenciaOferta(Integer diasVigenciaOfertaId) {
        DiasVigenciaOferta diasVigenciaOferta = diasVigenciaOfertaRepository.findById(diasVigenciaOfertaId).orElseThrow(
                () -> new IllegalArgumentException("El identificador de días de vigencia de la oferta no es válido"));
        if (!EstadoEnum.ACTIVO.name().equalsIgnoreCase(diasVigenciaOferta.getEstado()))
            throw new IllegalArgumentException("El identificador de días de vigencia de la oferta no se encuentra ACTIVO");
        return diasVigenciaOferta;
    }

    /**
     * Builds a new, unsaved range entity that is always marked ACTIVO. It is not linked to the
     * product here.
     */
    private RangoDescuentoProducto mapearRangoDescuento(RangoDescuentoInDTO rangoDescuentoIn) {
        RangoDescuentoProducto descuento = new RangoDescuentoProducto();
        descuento.setCantidadDesde(rangoDescuentoIn.getCantidadDesde());
        descuento.setCantidadHasta(rangoDescuentoIn.getCantidadHasta());
        descuento.setPorcentajeDescuento(rangoDescuentoIn.getPorcentajeDescuento());
        descuento.setEstado(EstadoEnum.ACTIVO.name());
        return descuento;
    }

    /**
     * Example: provider municipality 5 with the list [5, 8, 9] passes, [8, 9] fails the first
     * check, and [5, 6, 7, 8] fails the size check.
     */
    private void validarMunicipios(Long municipioProveedorId, List<Long> municipioIds) {
        if (!municipioIds.contains(municipioProveedorId)) {
            throw new IllegalArgumentException("El municipio asociado al proveedor durante el registro, debe estar en el listado de municipios de entrega de productos");
        }
        // The size counts duplicates, so [5, 5, 5, 5] is refused even though agregarMunicipios
        // would reduce it to a single municipality.
        if (municipioIds.size() > 3) {
            throw new IllegalArgumentException("Solo se pueden asociar 3 municipios como máximo");
        }

    }

    /**
     * The HashSet removes repeated entities, so a list with a repeated id stores that municipality
     * once.
     */
    private Set<MunicipioEntity> agregarMunicipios(List<Long> idsMunicipios) {
        List<MunicipioEntity> municipioEntityList = municipioRepository.findAllById(idsMunicipios);
        return new HashSet<>(municipioEntityList);
    }

    /**
     * The unit must exist and its estado must be exactly ACTIVO, with the same case. A missing
     * unit and an inactive unit produce the same message.
     */
    private Unidad validarUnidadMedida(Integer idUnidadMedida, String descripcionUnidadOtro) {

        Optional<Unidad> unidad = unidadRepository.findById(idUnidadMedida);
        if (unidad.isEmpty() || !EstadoEnum.ACTIVO.name().equals(unidad.get().getEstado())) {
            throw new IllegalArgumentException("El id de la unidad de medida no es válido");
        }
        // The name is trimmed and compared ignoring case, so " OTRO " counts as Otro. Such a unit
        // then requires a description that is not blank.
        if ("Otro".equalsIgnoreCase(unidad.get().getNombre().trim()) && StringUtils.isBlank(descripcionUnidadOtro)) {
            throw new IllegalArgumentException("Si la unidad de medida es 'Otro' la descripción de la unidad de medida es obligatoria");
        }
        return unidad.get();

    }

    /**
     * Shared by create and update; a missing pair surfaces as IllegalArgumentException, not as
     * EntityNotFoundException.
     */
    private ProveedorInsumo validarProveedorInsumo(Long proveedorInsumoId) {
        return proveedorInsumoRepository.findById(proveedorInsumoId).orElseThrow(() -> new IllegalArgumentException("El id de la asociación del proveedor y el insumo no es válido"));
    }

    /**
     * Only products in REGISTRADO, VALIDADO or ACTIVO count toward the limit, so inactive products
     * or ones awaiting review free a slot. Filtering happens in memory after loading every product
     * of the pair.
     */
    private void validarCantidadProductosInsumoProveedor(Long proveedorInsumoId) {
        List<EstadoProductoEnum> estadosValidos = Arrays.asList(EstadoProductoEnum.REGISTRADO, EstadoProductoEnum.VALIDADO, EstadoProductoEnum.ACTIVO);
        List<ProductoProveedorInsumo> productosProveedor = productoProveedorInsumoRepository.findAllByProveedorInsumo_Id(proveedorInsumoId)
                .stream()
                .filter(p -> estadosValidos.contains(p.getEstado()))
                .toList();
        // The check uses <=, so creation is refused once the live count has reached the constant:
        // with a limit of N, a pair already holding N live products cannot get another.
        if (Constantes.CANTIDAD_PRODUCTOS_PERMITIDOS_INSUMO_PROVEEDOR <= productosProveedor.size()) {
            throw new IllegalArgumentException(String.format("La cantidad de productos por tipo de insumo no puede ser mayor a %s", Constantes.CANTIDAD_PRODUCTOS_PERMITIDOS_INSUMO_PROVEEDOR));
        }
    }

    /**
     * Returns null instead of failing when there is no authentication, because any exception,
     * including one from a missing authentication object, is caught and only logged.
     */
    private String obtenerUsuarioSesion(String insumo) {
        String usuario = null;
        try {
            usuario = SecurityContextHolder.getContext().getAuthentication().getName();
        } catch (Exception e) {
            log.info("No se pudo obtener la información del usuario autenticado para el registro del insumo: {}", insumo);
        }
        return usuario;
    }

    /**
     * The filter arguments are handed unchanged to the specification. Page.map converts the
     * content to DTOs while keeping the page number, size and total from the query.
     */
    @Override
    public Page<ProductoProveedorInsumoDTO> filterAndPaginate(
            Long id,
            String nombre,
            String marca,
            String descripcion,
            Long cantidadOfrecida,
            String estado,
            Long proveedorId,
            String proveedorNit,
            Long insumoId,
            String tipoInsumo,
            String departamentoInsumo,
            String descripcionInsumo,
            Pageable pageable) {

        // Crear la especificación de filtros
        ProductoProveedorInsumoSpecification specification = new ProductoProveedorInsumoSpecification(
                id, nombre, marca, descripcion, cantidadOfrecida, estado,
                proveedorId, proveedorNit, insumoId, tipoInsumo, departamentoInsumo, descripcionInsumo
        );

        // Consultar con los filtros y paginación
        Page<ProductoProveedorInsumo> pageResult = productoProveedorInsumoRepository.findAll(specification, pageable);

        // Mapear a DTO
        return pageResult.map(ProductoProveedorInsumoMapper.INSTANCE::toDto);
    }

    /**
     * Matches products through their pair's provider, across every input and in every state.
     */
    @Override
    public List<ProductoProveedorInsumoDTO> findByProveedorId(Long proveedorId){
        List<ProductoProveedorInsumo> productos = productoProveedorInsumoRepository.findAllByProveedorInsumo_Proveedor_Id(proveedorId);
        return ProductoProveedorInsumoMapper.INSTANCE.toDto(productos);
    }

    /**
     * Both paths are made absolute and normalized before the prefix check, so ".." segments are
     * resolved first. With base /data/productos, the input /data/productos/../otros/x.pdf becomes
     * /data/otros/x.pdf and is refused as not found. A relative input resolves against the working
     * directory.
     */
    @Override
    public byte[] getFile(String rutaFichaTecnica) throws IOException {
        Path baseDir = Paths.get(uploadDir).toAbsolutePath().normalize();
        Path archivo = Paths.get(rutaFichaTecnica).toAbsolutePath().normalize();
        if (!archivo.startsWith(baseDir)) {
            throw new FileNotFoundException("Documento no encontrado");
        }
        return Files.readAllBytes(archivo);
    }

    /**
     * Public lookup used by update, delete and inactivar. A missing id throws
     * EntityNotFoundException.
     */
    @Override
    public ProductoProveedorInsumo findById(Long id) {
        return productoProveedorInsumoRepository.findById(id)
                .orElseThrow(() -> new EntityNotFoundException("El id de la asociación del proveedor y el insumo no es válido"));
    }

    /**
     * Both ids must match, so a document id that belongs to another product reads as not found.
     */
    @Override
    public DocumentoProducto getDocumento(Long productoId, Long documentoId) throws FileNotFoundException {
        return documentoProductoRepository.findByIdAndProductoId(documentoId, productoId)
                .orElseThrow(() -> new FileNotFoundException("Documento no encontrado"));
    }

    /**
     * The document must belong to the product. Its file is removed from disk before the record is
     * deleted, so if deleting the file throws an IOException, the record remains.
     */
    @Override
    public void eliminarDocumento(Long productoId, Long documentoId) throws IOException {
        var documento = getDocumento(productoId, documentoId);
        deleteFile(documento.getRutaArchivo());
        documentoProductoRepository.delete(documento);
    }

    /**
     * An absent file is not an error, so a record whose file is already gone can still be deleted.
     */
    private static void deleteFile(String filePath) throws IOException {
        Path path = Paths.get(filePath);
        Files.deleteIfExists(path);
    }

    /**
     * Removes the row only while the product is REGISTRADO; in any other state the caller gets
     * IllegalArgumentException and nothing changes.
     */
    @Override
    public void delete(Long productoProveedorId) {
        var producto = findById(productoProveedorId);
        if (EstadoProductoEnum.REGISTRADO.equals(producto.getEstado())) {
            productoProveedorInsumoRepository.deleteById(productoProveedorId);
        }else{
            throw new IllegalArgumentException("El producto no puede ser eliminado porque se encuentra en un estado diferente a REGISTRADO");
        }
    }

    /**
     * Sets INACTIVO from any state without a check and saves; the row is kept, unlike delete.
     */
    @Override
    public void inactivar(Long productoProveedorId) {
        var producto = findById(productoProveedorId);
        producto.setEstado(EstadoProductoEnum.INACTIVO);
        productoProveedorInsumoRepository.save(producto);
    }

    /**
     * The checks run in order: batch size (up to 50 ids, duplicates included), the existence of
     * every id, ownership by the provider, and then certification. Any of the first three rejects
     * the whole batch before anything is updated.
     */
    @Override
    public List<RespuestaEnvioProductosValidacionDTO> enviarProductosAValidacion(Long proveedorId,
                                                                                 List<Long> productosProveedorIds) {
        // Si vienen más de 50 productos a actualizar en el estado envía un mensaje de error
        if (productosProveedorIds.size() > 50) {
            throw new IllegalArgumentException("Se reciben grupos de máximo 50 productos para enviar a validación");
        }

        // Buscar los productos del proveedor por su Id
        List<ProductoProveedorInsumo> productos = productoProveedorInsumoRepository.findAllById(productosProveedorIds);
        // findAllById returns only the rows it finds, so comparing its ids with the request finds
        // the first missing id and names it in the error.
        List<Long> productosBdIds = productos.stream().map(ProductoProveedorInsumo::getId).toList();

        for (Long id : productosProveedorIds) {
            if(!productosBdIds.contains(id)){
                throw new IllegalArgumentException("El producto con id "+id+" no se encuentra registrado");
            }
        }

        // Si el producto no pertenece al proveedor, enviar mensaje de error
        if(!productos.stream().filter(p-> p.getProveedorInsumo().getProveedor().getId().compareTo(proveedorId)!=0).toList().isEmpty()){
            // Reached when at least one loaded product belongs, through its pair, to a provider
            // other than the given provider id.
            throw new IllegalArgumentException("Algunos de los productos enviados no pertenecen al proveedor con id "+proveedorId);
        }

        //busca las validaciones del proveedor por su id
        List<ValidacionCertificacionesDTO> certificaciones = certificacionVerificacionesService.obtenerProductosYCertificacionesProveedorId(proveedorId)
                .stream()
                .map(ValidacionCertificacionesProductoDTO::getDetalle) // Obtener la lista detalle
                .filter(c -> productosProveedorIds.contains(c.getProductoId())) // Filtrar según los IDs de productos enviados
                .toList();

        // mapear los productos con el id del productoProveedor para obtenerlo más facilmente
        Map<Long, ProductoProveedorInsumo> productosMap = productos.stream()
                .collect(Collectors.toMap(ProductoProveedorInsumo::getId, producto -> producto));

        // The response holds one row per certification entry that matches a requested id, not one
        // per requested id, so a product with no entry gets no row and is left unchanged.
        List<RespuestaEnvioProductosValidacionDTO> respuesta = new ArrayList<>();

        // ciclo que valida las certificaciones
        for(ValidacionCertificacionesDTO validacionCertificacion: certificaciones){

            //se confirma si el producto requiere certificación según el catalogo
            boolean requiereCertificado = Objects.nonNull(validacionCertificacion.getCertificacionId());
            // si requiere certificación y no hay certificado cargado cumpleRequisito será false.
            boolean cumpleRequisito = !requiereCertificado || !Objects.isNull(validacionCertificacion.getCertificacionProveedorInsumoId());

            // A null errores value in the response row means the product was moved to POR_VALIDAR,
            // or was left unchanged despite meeting the requirement.
            String errores = null;
            // Example: an entry with a null certificacionId needs no certificate, so
            // cumpleRequisito is true. An entry with certificacionId set but no
            // certificacionProveedorInsumoId fails with the certification message.
            try {
                //si cumple el requisito de certificación, cambie el estado a producto por validar
                if(cumpleRequisito){
                    // The map is keyed by product id, so this lookup finds the entity loaded above
                    // without another query.
                    ProductoProveedorInsumo productoAEnviar = productosMap.get(validacionCertificacion.getProductoId());
                    // Only REGISTRADO advances; each qualifying product is saved on its own, so
                    // earlier rows stay updated even if a later one fails.
                    if(EstadoProductoEnum.REGISTRADO.equals(productoAEnviar.getEstado())){
                        productoAEnviar.setEstado(EstadoProductoEnum.POR_VALIDAR);
                        productoProveedorInsumoRepository.save(productoAEnviar);
                    }else{ // si no es REGISTRADO arme el mensaje de error.
                        errores = "El producto debe encontrarse en estado REGISTRADO o CON_OBSERVACIONES para enviarse a validación";
                    }
                }else{
                    errores = "El producto requiere el cargue de una certificación para enviarse a validación";
                }
            }catch (Exception e){
                // A failure while saving one product is turned into that product's error text and
                // the loop goes on with the rest of the batch.
                log.error("Error actualizando el estado del producto {}", validacionCertificacion.getProductoId());
                errores = "Se presentó un error al enviar el producto a validación: " + e.getMessage();
            }

            // mapea DTO de salida
            respuesta.add(RespuestaEnvioProductosValidacionDTO.builder()
                    .productoId(validacionCertificacion.getProductoId())
                    .nombreProducto(validacionCertificacion.getNombreProducto())
                    .requiereCertificacion(requiereCertificado)
                    .nombreCertificacionRequerida(validacionCertificacion.getNombreCertificacion())
                    .nombreCertificacionProveedor(validacionCertificacion.getNombreArchivoCertificacion())
                    .cumpleRequisitosEnvio(cumpleRequisito)
                    .errores(errores)
                    .build());
        }

        // The rows follow the order of the certification service's entries, not the order of the
        // requested ids.
        return respuesta;
    }

}
