/*
 * Tests of the product-validation HTTP API and of the STOMP-over-WebSocket relay, built on helpers
 * from ProductoTestBase. Before each test, datos creates a provider in state APROBADO with one
 * certificación and two products in POR_VALIDAR: one whose insumo is tied to the certificación and
 * one tied to none. Requests go through enviar, which applies firmado() and posts JSON. Tests then
 * check the response bodies, the states stored in the repositories and the mails captured by MAIL.
 * The WebSocket tests connect to the running server on its random port, subscribe to a topic and
 * resend until a message arrives.
 */
package co.gov.bradevex.restitucion.producto;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import co.gov.bradevex.restitucion.models.dto.ValidationNotificationDTO;
import co.gov.bradevex.restitucion.models.entities.Certificacion;
import co.gov.bradevex.restitucion.models.entities.CertificacionProveedor;
import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorTipoProveedor;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;
import co.gov.bradevex.restitucion.models.entities.ValidacionCertificacionProducto;
import co.gov.bradevex.restitucion.models.enums.EstadoAprobacionEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.repository.ProveedorTipoProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoProveedorRepository;
import co.gov.bradevex.restitucion.repository.ValidacionCertificacionProductoRepository;

import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.internet.MimeMessage;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.MediaType;
import org.springframework.messaging.converter.CompositeMessageConverter;
import org.springframework.messaging.converter.MappingJackson2MessageConverter;
import org.springframework.messaging.converter.StringMessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

class ProductNotificationControllerTest extends ProductoTestBase {

    /**
     * Port of the server started for the test, used to build the ws URL.
     */
    @LocalServerPort
    int port;
    /**
     * Used to read back the validation records the certificación endpoint stores.
     */
    @Autowired ValidacionCertificacionProductoRepository validaciones;
    @Autowired TipoProveedorRepository tiposProveedor;
    @Autowired ProveedorTipoProveedorRepository proveedorTipos;

    /**
     * These fields are rebuilt by datos before every test. cp may be reassigned inside a test to
     * aim validarCertificacion at another certificación.
     */
    private ProveedorEntity proveedor;
    private Certificacion ica;
    private CertificacionProveedor cp;
    private ProductoProveedorInsumo certificado;
    private ProductoProveedorInsumo libre;

    @BeforeEach
    void datos() {
        proveedor = proveedor(EstadoProveedorEnum.APROBADO, null);
        ica = certificacion();
        cp = certificacionProveedor(ica, proveedor);
        if (cp.getId().equals(ica.getId())) { // so that a lookup by the certificación's id cannot find it
            certificacionesProveedor.delete(cp);
            cp = certificacionProveedor(ica, proveedor);
        }
        // certificado's insumo is tied to ica, while libre's insumo has no certificación. Their
        // validation outcomes differ on this.
        certificado = producto(proveedorInsumo(proveedor, ica), "Certificado", EstadoProductoEnum.POR_VALIDAR);
        libre = producto(proveedorInsumo(proveedor, null), "Libre", EstadoProductoEnum.POR_VALIDAR);
    }

    private ResultActions enviar(String url, String json) throws Exception {
        // Every call targets a path under /api/product, with a JSON body.
        return mvc.perform(post("/api/product" + url).with(firmado()).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private ResultActions validarCertificacion(String estado) throws Exception {
        // Uses the current cp field, so after "cp = cpInvima" the same helper validates the other
        // certificación.
        return enviar("/certification/provider/" + proveedor.getId(),
            "{\"estadoAprobacion\":\"%s\",\"certificacionProveedorId\":%d,\"comentario\":\"Revisada\"}".formatted(estado, cp.getId()));
    }

    private ResultActions validarProductos(String estado, Long... ids) throws Exception {
        // Arrays.toString gives a JSON-compatible list, e.g. "[12, 13]". With no ids it gives
        // "[]", which the endpoint refuses.
        return enviar("/validate/products/" + proveedor.getId(),
            "{\"estadoAprobacion\":\"%s\",\"comentario\":\"Cumple\",\"productos\":%s}".formatted(estado, Arrays.toString(ids)));
    }

    @Test
    void pagesProvidersWithTheirCertificacionesAndOneProvidersProductsWithItsClasificacion() throws Exception {
        // A provider type with a unique name, linked to the provider, so the product listing can
        // report it as its clasificacion.
        TipoProveedor tipo = new TipoProveedor();
        tipo.setNombre(unico("Comercializador "));
        ProveedorTipoProveedor ptp = new ProveedorTipoProveedor();
        ptp.setProveedor(proveedor);
        ptp.setTipoProveedor(tiposProveedor.save(tipo));
        proveedorTipos.save(ptp);
        // Approving the certificación first makes the listing show APROBADO in its
        // certificaciones.
        validarCertificacion("APROBADO").andExpect(status().isOk());

        // Searching by the provider's unique razonSocial narrows the page to this provider.
        mvc.perform(get("/api/product/providers?page=0&size=50").param("search", proveedor.getRazonSocial()).with(firmado()))
            .andExpect(jsonPath("$.business.content.length()").value(1))
            .andExpect(jsonPath("$.business.content[0].proveedor.razonSocial").value(proveedor.getRazonSocial()))
            .andExpect(jsonPath("$.business.content[0].certificaciones[0].estadoAprobacion").value("APROBADO"))
            .andExpect(jsonPath("$.business.content[0].certificacionesReq[0].nombreCertificacion").value(ica.getNombre()));
        // Paged by its pending products: the provider's second product is on a second page.
        mvc.perform(get("/api/product/providers?page=0&size=1").param("search", proveedor.getRazonSocial()).with(firmado()))
            .andExpect(jsonPath("$.business.content.length()").value(1))
            .andExpect(jsonPath("$.business.totalPages").value(2));
        // Filtering by certificado's insumo type is expected to return only "Certificado" among
        // the provider's products.
        String clasificacion = certificado.getProveedorInsumo().getInsumo().getTipoInsumo().getNombre();
        mvc.perform(get("/api/product/provider/" + proveedor.getId() + "?page=0&size=10").param("clasificacion", clasificacion)
                .with(firmado()))
            .andExpect(jsonPath("$.business.content[0].productos[*].nombre").value(contains("Certificado")))
            .andExpect(jsonPath("$.business.content[0].clasificacion[0].nombre").value(tipo.getNombre()));
    }

    @Test
    void registersACertificacionValidationByTheSignedInUserAndMailsTheProvider() throws Exception {
        validarCertificacion("NO_APROBADO").andExpect(status().isOk())
            .andExpect(jsonPath("$.message.detail").value("La validación se registró correctamente."));
        // The single active validation for this provider and certificación.
        ValidacionCertificacionProducto primera = validaciones
            .findByProveedorIdAndEstadoValidacionAndCertificacionProveedorId(proveedor.getId(), EstadoEnum.ACTIVO, cp.getId()).orElseThrow();
        // The validation is attributed to the signed-in user whose name the base class holds.
        assertThat(primera.getUsuario().getUsername()).isEqualTo(username);
        assertThat(primera.getEstadoAprobacion()).isEqualTo(EstadoAprobacionEnum.NO_APROBADO);

        // Mail goes out @Async: one from an earlier test may still land after the purge, so wait for this address's own.
        MimeMessage[] correos = MAIL.getReceivedMessagesForDomain(proveedor.getCorreoElectronico());
        // Up to 50 polls of 100 ms for this provider's own mail.
        for (int i = 0; i < 50 && correos.length == 0; i++) {
            Thread.sleep(100);
            correos = MAIL.getReceivedMessagesForDomain(proveedor.getCorreoElectronico());
        }
        assertThat(correos).isNotEmpty();
        MimeMessage mail = correos[0];
        assertThat(mail.getSubject()).isEqualTo("Certificacion no aprobada");
        // The body names the provider, the certificación and the outcome.
        assertThat(GreenMailUtil.getBody(mail)).contains(proveedor.getRazonSocial(), ica.getNombre(), "NO_APROBADO");

        // A new validation of the same certificación sets the earlier one INACTIVO.
        validarCertificacion("APROBADO").andExpect(status().isOk());
        assertThat(validaciones.findById(primera.getId()).orElseThrow().getEstadoValidacion()).isEqualTo(EstadoEnum.INACTIVO);
        Thread.sleep(1000); // the approval mails nothing, so the not-approved mail stays the only one
        assertThat(MAIL.getReceivedMessagesForDomain(proveedor.getCorreoElectronico())).hasSize(1);
    }

    @Test
    void validatesProductsSoThatOnlyTheCertificacionsApprovalFinishesThoseThatNeedIt() throws Exception {
        // Shares libre's insumo, so it needs no certificación either.
        ProductoProveedorInsumo rechazado = producto(libre.getProveedorInsumo(), "Rechazado", EstadoProductoEnum.POR_VALIDAR);
        Certificacion invima = certificacion();
        CertificacionProveedor cpInvima = certificacionProveedor(invima, proveedor);
        ProductoProveedorInsumo otro = producto(proveedorInsumo(proveedor, invima), "Otro", EstadoProductoEnum.POR_VALIDAR);
        // Approval finishes libre but moves the two products whose insumo needs a certificación to
        // PENDIENTE_APROBACION_CERTIFICACION. The reply is a string of "id: state" entries joined
        // by "; ", in the order sent.
        validarProductos("APROBADO", certificado.getId(), libre.getId(), otro.getId()).andExpect(status().isOk())
            .andExpect(jsonPath("$.business").value("%d: PENDIENTE_APROBACION_CERTIFICACION; %d: APROBADO; %d: PENDIENTE_APROBACION_CERTIFICACION"
                .formatted(certificado.getId(), libre.getId(), otro.getId())));
        // Rejection sends rechazado back to REGISTRADO. libre is no longer POR_VALIDAR, so it is
        // reported and left unchanged.
        validarProductos("NO_APROBADO", rechazado.getId(), libre.getId()).andExpect(status().isOk())
            .andExpect(jsonPath("$.business").value("%d: REGISTRADO; %d: no se encuentra POR_VALIDAR para el proveedor"
                .formatted(rechazado.getId(), libre.getId())));
        assertThat(estado(libre)).isEqualTo(EstadoProductoEnum.APROBADO);
        assertThat(estado(rechazado)).isEqualTo(EstadoProductoEnum.REGISTRADO);

        // Approving ica finishes certificado. Rejecting the other certificación leaves otro
        // pending.
        validarCertificacion("APROBADO").andExpect(status().isOk());
        cp = cpInvima;
        validarCertificacion("NO_APROBADO").andExpect(status().isOk());
        assertThat(estado(certificado)).isEqualTo(EstadoProductoEnum.APROBADO);
        assertThat(estado(otro)).isEqualTo(EstadoProductoEnum.PENDIENTE_APROBACION_CERTIFICACION);
    }

    @Test
    void answersAnUnknownProviderWithItsMessageAndRefusesAnEmptyListOfProducts() throws Exception {
        String desconocido = "El proveedor de la certificación no existe.";
        // Provider id -1 gets the same 400 message from both endpoints.
        enviar("/validate/products/-1", "{\"estadoAprobacion\":\"APROBADO\",\"productos\":[" + libre.getId() + "]}")
            .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message.detail").value(desconocido));
        enviar("/certification/provider/-1", "{\"estadoAprobacion\":\"APROBADO\",\"certificacionProveedorId\":" + cp.getId() + "}")
            .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message.detail").value(desconocido));
        // An empty product list is refused with ok false and changes no product.
        validarProductos("APROBADO").andExpect(status().isBadRequest()).andExpect(jsonPath("$.ok").value(false));
        assertThat(estado(libre)).isEqualTo(EstadoProductoEnum.POR_VALIDAR);
    }

    /** Connects to /ws as a page served from another origin would. */
    private StompSession conectar(WebSocketStompClient stomp) throws Exception {
        // Strings carry the error-topic payloads and Jackson carries the DTOs.
        // StringMessageConverter only handles String payloads, so objects fall through to Jackson.
        stomp.setMessageConverter(new CompositeMessageConverter(List.of(new StringMessageConverter(), new MappingJackson2MessageConverter())));
        WebSocketHttpHeaders otroOrigen = new WebSocketHttpHeaders();
        // A non-local Origin header; the tests expect the handshake to be accepted anyway.
        otroOrigen.setOrigin("http://portal.example.org");
        // The empty handler ignores session events. Connecting fails if it takes longer than five
        // seconds.
        return stomp.connectAsync("ws://localhost:" + port + "/ws", otroOrigen, new StompSessionHandlerAdapter() { })
            .get(5, TimeUnit.SECONDS);
    }

    /**
     * The future is completed by the first frame on the topic. Later frames call complete again,
     * which has no effect on an already completed future.
     */
    private <T> CompletableFuture<T> suscribir(StompSession session, String destino, Class<T> tipo) {
        CompletableFuture<T> recibido = new CompletableFuture<>();
        session.subscribe(destino, new StompFrameHandler() {
            @Override
            public Type getPayloadType(StompHeaders headers) {
                return tipo;
            }

            @Override
            public void handleFrame(StompHeaders headers, Object payload) {
                recibido.complete(tipo.cast(payload));
            }
        });
        return recibido;
    }

    /** The subscription may reach the broker after the first message: sends until one comes back. */
    private <T> T enviarHastaRecibir(StompSession session, Object mensaje, CompletableFuture<T> recibido) throws Exception {
        // At most 20 sends, each followed by a 250 ms wait. Extra copies that arrive once the
        // future is done are ignored.
        for (int i = 0; i < 20 && !recibido.isDone(); i++) {
            session.send("/app/validate", mensaje);
            try {
                recibido.get(250, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // not yet subscribed
            }
        }
        // Throws TimeoutException if nothing has arrived a second after the last send.
        return recibido.get(1, TimeUnit.SECONDS);
    }

    /**
     * A notification for this provider with status EN_VALIDACION.
     */
    private ValidationNotificationDTO enValidacion() {
        ValidationNotificationDTO enviado = new ValidationNotificationDTO();
        enviado.setProviderId(proveedor.getId());
        enviado.setStatus(EstadoProveedorEnum.EN_VALIDACION);
        return enviado;
    }

    @Test
    void relaysAValidationNotificationFromAPageOfAnotherOriginToTheSubscribersOfTopicValidating() throws Exception {
        WebSocketStompClient stomp = new WebSocketStompClient(new StandardWebSocketClient());
        StompSession session = conectar(stomp);
        CompletableFuture<ValidationNotificationDTO> recibido = suscribir(session, "/topic/validating", ValidationNotificationDTO.class);
        // The relayed message comes back with the same provider id and status.
        assertThat(enviarHastaRecibir(session, enValidacion(), recibido)).satisfies(r -> {
            assertThat(r.getProviderId()).isEqualTo(proveedor.getId());
            assertThat(r.getStatus()).isEqualTo(EstadoProveedorEnum.EN_VALIDACION);
        });
        // Closes the session and stops the client so its threads do not outlive the test.
        session.disconnect();
        stomp.stop();
    }

    @Test
    void answersAnUnknownStatusOnTopicErrorsAndGoesOnRelaying() throws Exception {
        WebSocketStompClient stomp = new WebSocketStompClient(new StandardWebSocketClient());
        StompSession session = conectar(stomp);
        CompletableFuture<String> error = suscribir(session, "/topic/errors", String.class);
        // The Map is sent as JSON with a status the enum does not have. The error topic answers
        // with text that contains it.
        assertThat(enviarHastaRecibir(session, Map.of("providerId", proveedor.getId(), "status", "DESCONOCIDO"), error))
            .contains("DESCONOCIDO");
        // Subscribing afterwards on the same session shows the relay still works after the error.
        CompletableFuture<ValidationNotificationDTO> recibido = suscribir(session, "/topic/validating", ValidationNotificationDTO.class);
        assertThat(enviarHastaRecibir(session, enValidacion(), recibido).getProviderId()).isEqualTo(proveedor.getId());
        session.disconnect();
        stomp.stop();
    }
}
