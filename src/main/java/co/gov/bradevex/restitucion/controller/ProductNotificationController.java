/*
 * Serves supplier and product listings under /api/product, along with certification checks for
 * them. Most of the work is handed to ProductNotificationServiceTask, which builds the full
 * ResponseEntity itself. The controller only checks inputs first: both listing endpoints require
 * page and size query parameters, and product validation requires a non-empty product list. When a
 * check fails, it builds a RespuestaServicioDTO with an ERROR MensajeDTO, whose texts come from
 * Messages, and returns 400.
 */
package co.gov.bradevex.restitucion.controller;

import co.gov.bradevex.restitucion.models.dto.MensajeDTO;
import co.gov.bradevex.restitucion.models.dto.ProductoConProveedorClasificacionDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorConCertificacionesDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionProductoDTO;
import co.gov.bradevex.restitucion.models.enums.SeverityEnum;
import co.gov.bradevex.restitucion.service.task.ProductNotificationServiceTask;
import co.gov.bradevex.restitucion.util.Messages;

import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/product")
@CrossOrigin(origins = "*")
public class ProductNotificationController {

    /**
     * Message key for the generic error text shown with each 400 this controller builds itself.
     */
    private static final String KEY_ERROR_GENERICO = "error.peticion.generico";
    /**
     * Returns complete ResponseEntity objects, so handlers that delegate pass its status and body
     * through unchanged.
     */
    private final ProductNotificationServiceTask productNotificationServiceTask;

    /**
     * Resolves message keys into display texts for the error responses built here.
     */
    private final Messages messages;

    @GetMapping("/providers")
    public ResponseEntity<RespuestaServicioDTO<Page<ProveedorConCertificacionesDTO>>> getProvidersWithProducts(
            @RequestParam Map<String, String> parametros) {
        // Only checks that both keys exist, not their values: ?page=0&size=10 is delegated, while
        // ?page=0 alone gets 400. Every query parameter, including filters, reaches the service
        // task in the map.
        if (parametros.containsKey("size") && parametros.containsKey("page")) {
            return productNotificationServiceTask.getProviders(parametros);
        }

        RespuestaServicioDTO<Page<ProveedorConCertificacionesDTO>> respuestaServicioDTO = new RespuestaServicioDTO<>();
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR,
                messages.getKey(SeverityEnum.ERROR.getKey()),
                messages.getKey(KEY_ERROR_GENERICO)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
    }

    /**
     * Uses the same page and size check as the supplier list, adding the supplier id from the
     * path.
     */
    @GetMapping("/provider/{providerId}")
    public ResponseEntity<RespuestaServicioDTO<Page<ProductoConProveedorClasificacionDTO>>> getProductsProviders(@RequestParam Map<String, String> parametros, @PathVariable Long providerId) {
        if (parametros.containsKey("size") && parametros.containsKey("page")) {
            return productNotificationServiceTask.getProductsProviders(parametros, providerId);
        }

        RespuestaServicioDTO<Page<ProductoConProveedorClasificacionDTO>> respuestaServicioDTO = new RespuestaServicioDTO<>();
        respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR,
                messages.getKey(SeverityEnum.ERROR.getKey()),
                messages.getKey(KEY_ERROR_GENERICO)));
        return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
    }

    /**
     * Registers a certification check with no checks of its own; the service task decides the
     * status and body.
     */
    @PostMapping("/certification/provider/{providerId}")
    public ResponseEntity<RespuestaServicioDTO<ValidacionCertificacionProductoDTO>> registrarValidacionCertificacionProveedor(@RequestBody ValidacionCertificacionProductoDTO validacionCertificacionProductoDTO, @PathVariable Long providerId) {
        return productNotificationServiceTask.registrarValidacionCertificacionProveedor(validacionCertificacionProductoDTO, providerId);
    }

    /**
     * Path id and body are passed to the service in the opposite order from how they are declared
     * here.
     */
    @PostMapping("/validate/products/{providerId}")
    public ResponseEntity<RespuestaServicioDTO<String>> validarProductosProveedor(
            @PathVariable Long providerId,@RequestBody ValidacionCertificacionProductoDTO validacionCertificacionProductoDTO) {
        // An empty product list is rejected with the generic 400 before the service task is
        // called.
        if (validacionCertificacionProductoDTO.getProductos().isEmpty()) {
            RespuestaServicioDTO<String> respuestaServicioDTO = new RespuestaServicioDTO<>();
            respuestaServicioDTO.setMensajeDTO(new MensajeDTO(SeverityEnum.ERROR,
                    messages.getKey(SeverityEnum.ERROR.getKey()),
                    messages.getKey(KEY_ERROR_GENERICO)));
            return new ResponseEntity<>(respuestaServicioDTO, HttpStatus.BAD_REQUEST);
        }
        return productNotificationServiceTask.validarProductosProveedor(validacionCertificacionProductoDTO, providerId);
    }

    /**
     * This is the only constructor, so Spring uses it to inject both final fields.
     */
    public ProductNotificationController(final ProductNotificationServiceTask productNotificationServiceTask, final Messages messages) {
        this.productNotificationServiceTask = productNotificationServiceTask;
        this.messages = messages;
    }

}
