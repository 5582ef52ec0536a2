package co.gov.bradevex.restitucion.service;

import co.gov.bradevex.restitucion.exception.RestitucionException;
import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorDocumentosDTO;

import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * ValidationAddDocumentHelperService interface
 * 
 */
public interface IValidationAddDocumentHelperService {

	/**
	 * Método para adicionar un documento de proveedor
	 * 
	 * @param proveedorId
	 * @param documentosDTO
	 * @param uploadFiles
	 * @return ProveedorDocumentosDTO
	 * @throws RestitucionException
	 * @throws IOException
	 */
	public ProveedorDocumentosDTO addDocuments(Long proveedorId, List<DocumentoDTO> documentosDTO, List<MultipartFile> uploadFiles) throws RestitucionException,IOException;

}
