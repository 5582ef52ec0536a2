package co.gov.bradevex.restitucion.service;

import java.io.IOException;
import java.net.MalformedURLException;

import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

/**
 * Interfaz para cargue de archivos
 */
public interface IUploadFileService {
    
    /**
     * Cargar un archivo
     * 
     * @param filename
     * @param carpeta
     * @return
     * @throws MalformedURLException 
     */
    Resource cargar(String filename, String carpeta) throws MalformedURLException;
    
    /**
     * Copiar archivo en el directorio
     * 
     * @param file
     * @param carpeta
     * @return
     * @throws IOException 
     */
    String copiar(MultipartFile file, String carpeta) throws IOException;
    
    /**
     * Eliminar archivo
     * 
     * @param filename
     * @param carpeta
     * @throws IOException 
     * @return 
     */
    boolean eliminar(String filename, String carpeta) throws IOException;
}
