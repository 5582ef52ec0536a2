package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.models.dto.ProductoProveedorInsumoDTO;
import co.gov.bradevex.restitucion.models.dto.ProductoProveedorInsumoInDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaEnvioProductosValidacionDTO;
import co.gov.bradevex.restitucion.models.entities.DocumentoProducto;
import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Provides operations to manage provider supplies (insumos) relationships.
 */
public interface IProductoProveedorInsumoService {

	/**
	 * Creates a new provider supply.
	 * 
	 * @param productoProveedorInsumo the provider supply data to create.
	 * @return the created provider supply as a DTO.
	 */
	@Transactional
	ProductoProveedorInsumoDTO createProductoProveedorInsumo(ProductoProveedorInsumoInDTO productoProveedorInsumo);

	/**
	 * Updates an existing provider supply.
	 * 
	 * @param id                      the ID of the provider supply to update.
	 * @param productoProveedorInsumo the updated provider supply data.
	 * @return the updated provider supply as a DTO.
	 */
	@Transactional
	ProductoProveedorInsumoDTO actualizarProductoProveedorInsumo(Long id,
			ProductoProveedorInsumoInDTO productoProveedorInsumo);

	/**
	 * Filters and paginates provider supplies based on the given criteria.
	 * 
	 * @param id                 the provider supply ID.
	 * @param nombre             the name of the supply.
	 * @param marca              the brand of the supply.
	 * @param descripcion        the description of the supply.
	 * @param cantidadOfrecida   the quantity offered.
	 * @param estado             the status of the provider supply.
	 * @param proveedorId        provider ID to filter by.
	 * @param proveedorNit       the provider's NIT.
	 * @param insumoId           the insumo ID.
	 * @param tipoInsumo         the insumo type name.
	 * @param departamentoInsumo the insumo's department name.
	 * @param descripcionInsumo  the insumo's description.
	 * @param pageable           the pagination information.
	 * @return a paginated list of provider supplies as DTOs.
	 */
	Page<ProductoProveedorInsumoDTO> filterAndPaginate(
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
			Pageable pageable);

	/**
	 * Finds all provider supplies associated with a given provider ID.
	 * 
	 * @param proveedorId provider ID.
	 * @return a list of provider supplies as DTOs.
	 */
	List<ProductoProveedorInsumoDTO> findByProveedorId(Long proveedorId);

	/**
	 * Retrieves a file as a byte array from the specified relative path.
	 * 
	 * @param relativePath the relative path of the file.
	 * @return the file content as a byte array.
	 * @throws IOException if the file cannot be read.
	 */
	byte[] getFile(String relativePath) throws IOException;

	/**
	 * Finds a provider supply entity by its ID.
	 * 
	 * @param id the ID of the provider supply.
	 * @return the corresponding provider supply entity.
	 */
	ProductoProveedorInsumo findById(Long id);

	/**
	 * Retrieves a document associated with a provider supply.
	 * 
	 * @param id         provider supply ID.
	 * @param documentId document ID.
	 * @return the document entity.
	 * @throws FileNotFoundException if the document is not found.
	 */
	DocumentoProducto getDocumento(Long id, Long documentId) throws FileNotFoundException;
	
	/**
	 * Elimina un documento del producto
	 * @param productoId 
	 * @param documentoId
	 * @throws IOException 
	 */
	void eliminarDocumento(Long productoId, Long documentoId) throws IOException;

	/**
	 * Deletes a provider supply by its ID.
	 * 
	 * @param id the ID of the provider supply to delete.
	 */
	void delete(Long id);
	
	/**
	 * Inactivar un producto
	 * 
	 * @param id
	 */
	void inactivar(Long id);
	
	
	/**
	 * Envia los productos del proveedor para validacion
	 * 
	 * @param proveedorId
	 * @param productosValidar
	 */
	public List<RespuestaEnvioProductosValidacionDTO> enviarProductosAValidacion(Long proveedorId, List<Long> productosValidar);
}
