/*
 * Stores supplier certificate files on disk and keeps one relation row per upload linking a
 * supplier, a certificate and the stored file. Creating and updating share the same path: check
 * that the supplier and certificate exist, write the file through guardarArchivo, build the row
 * with guardarCertificacionProveedor, save it and map it with mapearADTO. Creation refuses when
 * the pair already has an ACTIVO row. Update instead sets that row to INACTIVO, so older uploads
 * stay in the table as history. Lookup and delete by row id are always scoped to the supplier id,
 * and listing returns only ACTIVO rows.
 */
package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.models.dto.CertificacionProveedorDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionesDTO;
import co.gov.bradevex.restitucion.models.entities.Certificacion;
import co.gov.bradevex.restitucion.models.entities.CertificacionProveedor;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.repository.CertificacionProveedorRepository;
import co.gov.bradevex.restitucion.repository.CertificacionRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.ValidacionCertificacionesRepository;
import co.gov.bradevex.restitucion.service.ICertificacionProveedorService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class CertificacionProveedorService implements ICertificacionProveedorService {

	private static final Logger log = LoggerFactory.getLogger(CertificacionProveedorService.class);

	private final CertificacionProveedorRepository certificacionProveedorRepository;
	private final ProveedorRepository proveedorRepository;
	private final CertificacionRepository certificacionRepository;
	/**
	 * Root directory for stored files, injected from the file.upload-dir-certificacionesProveedor
	 * property; every stored path starts with this value.
	 */
	private final String uploadDir;
	private final ValidacionCertificacionesRepository validacionCertificacionesRepository;
	private final ModelMapper modelMapper;

	@Autowired
	public CertificacionProveedorService(CertificacionProveedorRepository certificacionProveedorRepository,
			ProveedorRepository proveedorRepository, CertificacionRepository certificacionRepository,
			@Value("${file.upload-dir-certificacionesProveedor}") String uploadDir,
			ValidacionCertificacionesRepository validacionCertificacionesRepository, ModelMapper modelMapper) {
		this.certificacionProveedorRepository = certificacionProveedorRepository;
		this.proveedorRepository = proveedorRepository;
		this.certificacionRepository = certificacionRepository;
		this.uploadDir = uploadDir;
		this.validacionCertificacionesRepository = validacionCertificacionesRepository;
		this.modelMapper = modelMapper;
	}

	/**
	 * The supplier, certificate and duplicate checks all run before anything is written, so a
	 * rejected request leaves nothing on disk.
	 */
	@Override
	public CertificacionProveedorDTO crearCertificacionProveedor(Long proveedorId, Long certificacionId,
			MultipartFile archivo, String usuarioSesion) throws IOException {

		ProveedorEntity proveedor = validarProveedor(proveedorId);

		Certificacion certificacion = certificacionRepository.findById(certificacionId).orElseThrow(
				() -> new RuntimeException("Certificación no encontrada con ID: " + certificacionId));

		// Only an ACTIVO row blocks creation, so a pair whose earlier rows are all INACTIVO can be
		// created again.
		Optional<CertificacionProveedor> existing = certificacionProveedorRepository
				.findByCertificacionIdAndProveedorIdAndEstado(certificacionId, proveedorId, "ACTIVO");
		if (existing.isPresent()) {
			throw new RuntimeException("Ya existe una certificación activa para este proveedor.");
		}

		// The client-supplied name is kept as is in nombreArchivo; only the path built in
		// guardarArchivo strips directory parts from it.
		String nombreArchivo = archivo.getOriginalFilename();
		String rutaArchivo = guardarArchivo(archivo, proveedor, certificacion, nombreArchivo);

		CertificacionProveedor certificacionProveedor = guardarCertificacionProveedor(usuarioSesion, certificacion,
				proveedor, nombreArchivo, rutaArchivo);

		// The DTO is built from the entity returned by save, so it carries the id assigned on
		// persistence.
		return mapearADTO(certificacionProveedorRepository.save(certificacionProveedor));
	}

	/**
	 * Shared by create and update; an unknown supplier id ends the request with a RuntimeException
	 * before any certificate lookup.
	 */
	private ProveedorEntity validarProveedor(Long proveedorId) {
		return proveedorRepository.findById(proveedorId)
				.orElseThrow(() -> new RuntimeException("Proveedor no encontrado con ID: " + proveedorId));
	}

	/**
	 * Only builds the entity, it does not persist it; callers pass it to the repository save.
	 * Creation and update user are both set to the session user.
	 */
	private static CertificacionProveedor guardarCertificacionProveedor(String usuarioSesion,
			Certificacion certificacion, ProveedorEntity proveedor, String nombreArchivo, String rutaArchivo) {
		CertificacionProveedor certificacionProveedor = new CertificacionProveedor();
		certificacionProveedor.setCertificacion(certificacion);
		certificacionProveedor.setProveedor(proveedor);
		certificacionProveedor.setNombreArchivo(nombreArchivo);
		certificacionProveedor.setRutaArchivo(rutaArchivo);
		certificacionProveedor.setEstado("ACTIVO");

		certificacionProveedor.setUsuarioCreacion(usuarioSesion);
		certificacionProveedor.setUsuarioActualizacion(usuarioSesion);
		return certificacionProveedor;
	}

	/**
	 * If the pair has no ACTIVO row, nothing is deactivated and this behaves like creation without
	 * the duplicate check.
	 */
	@Override
	public CertificacionProveedorDTO actualizarCertificacionProveedor(Long proveedorId, Long certificacionId,
			MultipartFile archivo, String usuarioSesion) throws IOException {

		ProveedorEntity proveedor = validarProveedor(proveedorId);

		Certificacion certificacion = certificacionRepository.findById(certificacionId).orElseThrow(
				() -> new RuntimeException("Certificación no encontrada con ID: " + certificacionId));

		// The previous ACTIVO row is saved as INACTIVO before the new file is written, and its
		// file on disk is kept.
		certificacionProveedorRepository
				.findByCertificacionIdAndProveedorIdAndEstado(certificacionId, proveedorId, "ACTIVO").ifPresent(c -> {
			c.setEstado("INACTIVO");
			c.setUsuarioActualizacion(usuarioSesion);
			certificacionProveedorRepository.save(c);
		});

		String nombreArchivo = archivo.getOriginalFilename();
		String rutaArchivo = guardarArchivo(archivo, proveedor, certificacion, nombreArchivo);

		CertificacionProveedor certificacionProveedor = guardarCertificacionProveedor(usuarioSesion, certificacion,
				proveedor, nombreArchivo, rutaArchivo);

		return mapearADTO(certificacionProveedorRepository.save(certificacionProveedor));
	}

	/**
	 * Filters by the ACTIVO state, so deactivated uploads never reach the listing.
	 */
	private List<CertificacionProveedor> validarCertificacionesProveedor(Long proveedorId) {
		return certificacionProveedorRepository
				.findByProveedorIdAndEstado(proveedorId, "ACTIVO");
	}

	/**
	 * Builds uploadDir/supplierId/certificateType/timestamp/fileName. The timestamp uses the
	 * yyyyMMddHHmmss pattern, giving 14 digits. Example: with uploadDir "/data", supplier 7 and
	 * type "T1", a file "a.pdf" goes to "/data/7/T1/<14 digits>/a.pdf" on a system whose separator
	 * is "/". The per-second folder keeps two uploads of the same name apart when they are at
	 * least a second apart.
	 */
	private String guardarArchivo(MultipartFile archivo, ProveedorEntity proveedor,
			Certificacion certificacion, String nombreArchivo) throws IOException {

		LocalDateTime fechaYhora = LocalDateTime.now();
		DateTimeFormatter formato = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
		String fechaYhoraFormateada = fechaYhora.format(formato);
		// Solo se usa el nombre final, sin directorios enviados por el cliente
		String nombreSeguro = nombreArchivo == null ? null : new File(nombreArchivo).getName();
		String rutaArchivo = uploadDir + File.separator + proveedor.getId() + File.separator 
				+ certificacion.getTipo() + File.separator + fechaYhoraFormateada + File.separator + nombreSeguro;
		try {
			File destinationFile = new File(rutaArchivo);
			// Creates the whole supplier/type/timestamp chain of folders, which does not exist yet
			// for a new timestamp.
			destinationFile.getParentFile().mkdirs();
			archivo.transferTo(destinationFile.toPath());
			return rutaArchivo;
		} catch (IOException e) {
			log.error("Se presentó un error al guardar la certificación '{}': {}", nombreArchivo, e.getMessage());
			throw new IOException("Se presentó un error al guardar la certificación " + nombreArchivo +" para el proveedor: " + proveedor.getId());
		}
	}

	/**
	 * Looking up by both ids means a row id belonging to another supplier is reported as not
	 * found. deleteById removes the row itself; the stored file is not touched here.
	 */
	@Override
	public void eliminarCertificacionProveedor(Long id, Long proveedorId) {
		CertificacionProveedor certificacionProveedor = certificacionProveedorRepository
				.findByIdAndProveedorId(id, proveedorId)
				.orElseThrow(() -> new IllegalArgumentException("Certificación no encontrada para el proveedor "));
		certificacionProveedorRepository.deleteById(certificacionProveedor.getId());

	}

	@Override
	public List<CertificacionProveedorDTO> consultarCertificacionesProveedor(Long proveedorId) {
		return validarCertificacionesProveedor(proveedorId).stream().map(this::mapearADTO).toList();
	}

	/**
	 * Returns the entity itself, so a caller can read its rutaArchivo and pass it to
	 * descargarCertificacion. A missing or foreign id is reported as FileNotFoundException.
	 */
	@Override
	public CertificacionProveedor getDocumento(Long certificacionProveedorId, Long proveedorId)
			throws FileNotFoundException {
		return certificacionProveedorRepository.findByIdAndProveedorId(certificacionProveedorId, proveedorId)
				.orElseThrow(() -> new FileNotFoundException("Certificación no encontrada"));
	}

	/**
	 * Reads the whole file at the given path into memory in one call.
	 */
	@Override
	public byte[] descargarCertificacion(String rutaArchivo) throws IOException {
		return Files.readAllBytes(Paths.get(rutaArchivo));
	}

	/**
	 * Reads the ids through the linked certificate and supplier objects, so both must be set on
	 * the row.
	 */
	private CertificacionProveedorDTO mapearADTO(CertificacionProveedor certificacionProveedor) {
		CertificacionProveedorDTO dto = new CertificacionProveedorDTO();
		dto.setId(certificacionProveedor.getId());
		dto.setCertificacionId(certificacionProveedor.getCertificacion().getId());
		dto.setProveedorId(certificacionProveedor.getProveedor().getId());
		dto.setNombreArchivo(certificacionProveedor.getNombreArchivo());
		dto.setEstado(certificacionProveedor.getEstado());
		return dto;
	}

	/**
	 * The repository takes the supplier id first and the product id second, the reverse of this
	 * method's parameters. Each row is mapped field by field with ModelMapper.
	 */
	@Override
	public List<ValidacionCertificacionesDTO> getCertificaciones(Long productoProveedorInsumoId, Long proveedorId) {
		return validacionCertificacionesRepository.consultarCertificacionesProveedorIdProductoId(proveedorId,
				productoProveedorInsumoId).stream().map(v -> modelMapper.map(v, ValidacionCertificacionesDTO.class)).toList();
	}
	
}
