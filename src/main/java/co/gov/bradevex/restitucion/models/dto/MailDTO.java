/*
 * Describes one outgoing email: recipients, copy list, subject, a template model and an optional
 * attachment. The attachment is given either as a File with a name or as raw bytes with a MIME
 * type. Build it through the two constructors or the Lombok builder. Only the byte content and the
 * MIME type can change after construction.
 */
package co.gov.bradevex.restitucion.models.dto;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.springframework.util.ObjectUtils;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

public class MailDTO implements Serializable{

    private static final long serialVersionUID = 1L;

    @Getter
    private final String[] para;

    @Getter
    private final String[] copia;

    @Getter
    private final String asunto;

    @Getter
    private final String nombreArchivoAdjunto;

    @Getter
    private final File archivoAdjunto;

    /**
     * Because the field is transient, Java serialization skips the model, so a deserialized copy
     * has a null model whatever was passed in.
     */
    @Getter
    private final transient Map<String, Object> model;

    @Getter
    @Setter
    private byte[] archivoAdjuntoBytes; 

    @Getter
    @Setter
    private String mimeType;

    /**
     * This shorter constructor leaves archivoAdjuntoBytes and mimeType null; set them later
     * through their setters if needed.
     */
    public MailDTO(String[] para, String[] copia, String asunto, String nombreArchivoAdjunto,
			File archivoAdjunto, Map<String, Object> model) {
		super();
		this.para = para;
		this.copia = copia;
		this.asunto = asunto;
		this.nombreArchivoAdjunto = nombreArchivoAdjunto;
		this.archivoAdjunto = archivoAdjunto;
		this.model = model;
	}

    @Builder
    public MailDTO(String[] para, String[] copia, String asunto, String nombreArchivoAdjunto,
			File archivoAdjunto, Map<String, Object> model, byte[] archivoAdjuntoBytes, String mimeType) {
		super();
		this.para = para;
		this.copia = copia;
		this.asunto = asunto;
		this.nombreArchivoAdjunto = nombreArchivoAdjunto;
		this.archivoAdjunto = archivoAdjunto;
		this.model = model;
        this.archivoAdjuntoBytes = archivoAdjuntoBytes;
        this.mimeType = mimeType;
	}


	/**
	 * Requires a non-empty name, a non-null File and that file present on disk; for example a null
	 * name or a missing path gives false. It never looks at archivoAdjuntoBytes.
	 */
	public boolean existeAdjunto(){
		return !ObjectUtils.isEmpty(nombreArchivoAdjunto) && !ObjectUtils.isEmpty(archivoAdjunto) && archivoAdjunto.exists();
	}

	/**
	 * Lombok fills in this declared builder class, so these hand-written fields carry the
	 * documentation for the generated builder methods.
	 */
	public static class MailDTOBuilder {

        /**
         * Dirección correo electrónico
         */
        private String[] para;
    
        /**
         * Dirección correo electrónico con copia
         */
        private String[] copia;
    
        /**
         * Asunto
         */
        private String asunto;
    
        /**
         * Nombre del archivo adjunto a enviar
         */
        private String nombreArchivoAdjunto;
    
        /**
         * Archivo adjunto a enviar
         */
        private File archivoAdjunto;
    
        /**
         * Los objetos para el contenido
         */
        private Map<String, Object> model;

        /**
         * Lets a caller pass the attachment content in memory instead of as a File.
         */
        private byte[] archivoAdjuntoBytes;

        private String mimeType;
    }
	

}
