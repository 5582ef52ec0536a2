/*
 * Integration tests for certificaciones, the files a proveedor uploads against them, and the
 * checks of which certificaciones a proveedor has or lacks. Fixtures carry a random sufijo so
 * their codes and names differ from other tests' rows. They are saved through the repositories,
 * while certificaciones are created through POST /api/certificacion as mock user h2-cert.
 * Business-rule violations come out as exceptions thrown by MockMvc and are checked by their
 * root-cause message. Uploads that must pass through the real multipart parser go to the running
 * server through TestRestTemplate.
 */
package co.gov.bradevex.restitucion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import co.gov.bradevex.restitucion.models.entities.Insumo;
import co.gov.bradevex.restitucion.models.entities.LineaPrincipal;
import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.TipoInsumo;
import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.repository.CertificacionRepository;
import co.gov.bradevex.restitucion.repository.InsumoRepository;
import co.gov.bradevex.restitucion.repository.LineaPrincipalRepository;
import co.gov.bradevex.restitucion.repository.ProductoProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoInsumoRepository;

import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.util.LinkedMultiValueMap;

class CertificacionTest extends IntegrationTest {

    @Autowired TipoInsumoRepository tipoInsumoRepository;
    @Autowired LineaPrincipalRepository lineaPrincipalRepository;
    @Autowired CertificacionRepository certificacionRepository;
    @Autowired ProveedorRepository proveedorRepository;
    @Autowired InsumoRepository insumoRepository;
    @Autowired ProveedorInsumoRepository proveedorInsumoRepository;
    @Autowired ProductoProveedorInsumoRepository productoRepository;
    /**
     * Client for the running server, used only by subirPorHttp.
     */
    @Autowired TestRestTemplate rest;

    /**
     * JUnit builds a new instance for each test method, so every test gets its own eight-character
     * sufijo.
     */
    private final String sufijo = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Several tipos in one test share the name TI-sufijo and are told apart by id.
     */
    private TipoInsumo tipoInsumo(String estado) {
        TipoInsumo t = new TipoInsumo();
        t.setNombre("TI-" + sufijo);
        t.setEstado(estado);
        return tipoInsumoRepository.save(t);
    }

    private LineaPrincipal linea(String estado) {
        LineaPrincipal l = new LineaPrincipal();
        l.setNombre("LP-" + sufijo);
        l.setEstado(estado);
        return lineaPrincipalRepository.save(l);
    }

    /**
     * Builds insumosCertificacion with one pair per tipo, all on line l; a comma goes before every
     * pair but the first. Tipos a and b give
     * [{"lineaPrincipalId":l,"tipoInsumoId":a},{"lineaPrincipalId":l,"tipoInsumoId":b}]. The
     * status is not checked here, so callers can expect either success or a thrown error.
     */
    private ResultActions crear(String codigo, LineaPrincipal l, TipoInsumo... tipos) throws Exception {
        StringBuilder pares = new StringBuilder();
        for (TipoInsumo t : tipos) {
            pares.append(pares.isEmpty() ? "" : ",").append("{\"lineaPrincipalId\":").append(l.getId())
                    .append(",\"tipoInsumoId\":").append(t.getId()).append("}");
        }
        return mvc.perform(post("/api/certificacion").with(user("h2-cert")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"tipo\":\"" + codigo + "\",\"nombre\":\"N " + codigo + "\",\"insumosCertificacion\":["
                        + pares + "]}"));
    }

    private Long crearId(String codigo, LineaPrincipal l, TipoInsumo... tipos) throws Exception {
        String json = crear(codigo, l, tipos).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        // JsonPath may return an Integer or a Long, so Number.longValue normalizes the id.
        return ((Number) JsonPath.read(json, "$.id")).longValue();
    }

    /**
     * Every call within one test gives the same NIT, NIT-sufijo.
     */
    private ProveedorEntity proveedor() {
        ProveedorEntity p = new ProveedorEntity();
        p.setNit("NIT-" + sufijo);
        p.setEstadoEnSistema(EstadoProveedorEnum.REGISTRADO);
        return proveedorRepository.save(p);
    }

    @Test
    void creaActualizaConsultaInactivaReactivaYBorraUnaCertificacion() throws Exception {
        LineaPrincipal l = linea("ACTIVO");
        TipoInsumo a = tipoInsumo("ACTIVO");
        TipoInsumo b = tipoInsumo("ACTIVO");
        String json = crear("C1-" + sufijo, l, a, b).andExpect(status().isOk())
                .andExpect(jsonPath("$.codigo").value("C1-" + sufijo))
                .andExpect(jsonPath("$.usuarioCreacion").value("h2-cert"))
                .andExpect(jsonPath("$.insumosCertificacion[*].tipoInsumo.id", containsInAnyOrder(a.getId(), b.getId())))
                .andReturn().getResponse().getContentAsString();
        Long id = ((Number) JsonPath.read(json, "$.id")).longValue();
        // A second certificación, so the list call must show both codes of this test.
        crearId("C2-" + sufijo, l, a);

        // Updating with only pair b, as another user, adds a new ACTIVO row for b and marks both
        // original rows INACTIVO. Pairs sent without an id are never matched to existing rows,
        // hence three rows: a and b inactive, a new b active.
        String actualizada = mvc.perform(put("/api/certificacion/" + id).with(user("h2-otro")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"nombre\":\"Nuevo\",\"insumosCertificacion\":[{\"lineaPrincipalId\":" + l.getId()
                        + ",\"tipoInsumoId\":" + b.getId() + "}]}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.nombre").value("Nuevo"))
                .andExpect(jsonPath("$.usuarioActualizacion").value("h2-otro"))
                .andExpect(jsonPath("$.insumosCertificacion[?(@.estado=='ACTIVO')].tipoInsumo.id", contains(b.getId())))
                .andExpect(jsonPath("$.insumosCertificacion[?(@.estado=='INACTIVO')].tipoInsumo.id",
                        containsInAnyOrder(a.getId(), b.getId())))
                .andReturn().getResponse().getContentAsString();
        // A pair sent with its id is kept as it is, not added again.
        Integer conservado = JsonPath.<List<Integer>>read(actualizada, "$.insumosCertificacion[?(@.estado=='ACTIVO')].id").get(0);
        // Sending the active pair's id keeps the count at three, with that same id still the
        // active one.
        mvc.perform(put("/api/certificacion/" + id).with(user("h2-otro")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"nombre\":\"Nuevo\",\"insumosCertificacion\":[{\"id\":" + conservado + ",\"lineaPrincipalId\":"
                        + l.getId() + ",\"tipoInsumoId\":" + b.getId() + "}]}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.insumosCertificacion.length()").value(3))
                .andExpect(jsonPath("$.insumosCertificacion[?(@.estado=='ACTIVO')].id", contains(conservado)));
        mvc.perform(get("/api/certificacion").with(user("h2-cert"))).andExpect(status().isOk())
                .andExpect(jsonPath("$[*].codigo", hasItem("C1-" + sufijo)))
                .andExpect(jsonPath("$[*].codigo", hasItem("C2-" + sufijo)));

        // Inactivar and reactivar answer 204 and only switch estado, which GET reads back. DELETE
        // then removes the row altogether.
        mvc.perform(patch("/api/certificacion/inactivar/" + id).with(user("h2-cert"))).andExpect(status().isNoContent());
        mvc.perform(get("/api/certificacion/" + id).with(user("h2-cert"))).andExpect(jsonPath("$.estado").value("INACTIVO"));
        mvc.perform(patch("/api/certificacion/reactivar/" + id).with(user("h2-otro"))).andExpect(status().isNoContent());
        mvc.perform(get("/api/certificacion/" + id).with(user("h2-cert"))).andExpect(jsonPath("$.estado").value("ACTIVO"));
        mvc.perform(delete("/api/certificacion/" + id).with(user("h2-cert"))).andExpect(status().isNoContent());
        assertThat(certificacionRepository.existsById(id)).isFalse();
    }

    @Test
    void rechazaCodigoRepetidoYTipoOLineaNoActivos() throws Exception {
        LineaPrincipal l = linea("ACTIVO");
        TipoInsumo t = tipoInsumo("ACTIVO");
        crearId("R-" + sufijo, l, t);
        // A duplicate code is not answered as JSON but thrown out of mvc.perform, so the
        // root-cause message is asserted.
        assertThatThrownBy(() -> crear("R-" + sufijo, l, t))
                .hasRootCauseMessage("Ya existe una certificación con el código: R-" + sufijo);
        assertThatThrownBy(() -> crear("T-" + sufijo, l, tipoInsumo("INACTIVO"))).hasRootCauseMessage(
                "No se puede guardar la configuración, el tipo de insumo se encuentra en estado diferente a ACTIVO");
        assertThatThrownBy(() -> crear("L-" + sufijo, linea("INACTIVO"), t)).hasRootCauseMessage(
                "No se puede guardar la configuración, la línea principal se encuentra en estado diferente a ACTIVO");
        // The certificación refused for its inactive tipo was never stored.
        assertThat(certificacionRepository.existsByTipo("T-" + sufijo)).isFalse();
    }

    /** Through the real server, whose multipart parts are Tomcat's own. */
    private int subirPorHttp(String url, String contenido) {
        var body = new LinkedMultiValueMap<String, Object>();
        // The anonymous resource supplies a filename, so the part is sent as a file named
        // cert.pdf. The listing and validation checks later expect that name.
        body.add("archivo", new ByteArrayResource(contenido.getBytes()) {
            @Override
            public String getFilename() {
                return "cert.pdf";
            }
        });
        // Only the HTTP status is returned; callers require 200.
        return rest.withBasicAuth("admin", "Restitucion2026").postForEntity(url, body, String.class)
                .getStatusCode().value();
    }

    @Test
    void guardaReemplazaListaDescargaYBorraLasCertificacionesDeUnProveedor() throws Exception {
        LineaPrincipal l = linea("ACTIVO");
        TipoInsumo t = tipoInsumo("ACTIVO");
        Long a = crearId("PA-" + sufijo, l, t);
        Long b = crearId("PB-" + sufijo, l, t);
        Long p = proveedor().getId();
        String base = "/api/certificaciones-proveedor/proveedor/" + p;
        assertThat(subirPorHttp(base + "/certificacion/" + a, "a-v1")).isEqualTo(200);
        assertThat(subirPorHttp(base + "/certificacion/" + b, "b-v1")).isEqualTo(200);
        // The multipart builder posts by default, so the method is switched to PUT. This replaces
        // a's file and answers with a new record id and the new file name.
        String json = mvc.perform(multipart(base + "/certificacion/" + a).file(new MockMultipartFile("archivo",
                        "a2.pdf", "application/pdf", "a-v2".getBytes())).with(r -> { r.setMethod("PUT"); return r; })
                        .with(user("h2-cert")))
                .andExpect(status().isOk()).andExpect(jsonPath("$.nombreArchivo").value("a2.pdf"))
                .andReturn().getResponse().getContentAsString();
        Long nuevo = ((Number) JsonPath.read(json, "$.id")).longValue();

        // After the replacement there is still one record per certificación: a with a2.pdf and b
        // with the uploaded cert.pdf.
        mvc.perform(get(base).with(user("h2-cert"))).andExpect(status().isOk())
                .andExpect(jsonPath("$[*].certificacionId", containsInAnyOrder(a.intValue(), b.intValue())))
                .andExpect(jsonPath("$[*].nombreArchivo", containsInAnyOrder("a2.pdf", "cert.pdf")));
        // Downloading by the new id returns the bytes of the replacement.
        mvc.perform(get("/api/certificaciones-proveedor/" + nuevo + "/proveedor/" + p).with(user("h2-cert")))
                .andExpect(status().isOk()).andExpect(content().bytes("a-v2".getBytes()));
        // A second POST for a, which already has an active file, is refused.
        assertThatThrownBy(() -> mvc.perform(multipart(base + "/certificacion/" + a).file(new MockMultipartFile(
                "archivo", "a3.pdf", "application/pdf", "x".getBytes())).with(user("h2-cert"))))
                .hasRootCauseMessage("Ya existe una certificación activa para este proveedor.");

        // Deleting the replacement record leaves only b listed for the proveedor.
        mvc.perform(delete("/api/certificaciones-proveedor/" + nuevo + "/proveedor/" + p).with(user("h2-cert")))
                .andExpect(status().isNoContent());
        mvc.perform(get(base).with(user("h2-cert"))).andExpect(jsonPath("$[*].certificacionId", contains(b.intValue())));
    }

    @Test
    void verificaLasCertificacionesQueUnProveedorTieneYLasQueLeFaltan() throws Exception {
        LineaPrincipal l = linea("ACTIVO");
        TipoInsumo t = tipoInsumo("ACTIVO");
        // No certificación requires libre, so its product needs none.
        TipoInsumo libre = tipoInsumo("ACTIVO");
        Long tiene = crearId("VT-" + sufijo, l, t);
        crearId("VF-" + sufijo, l, t);
        ProveedorEntity p = proveedor();
        // Two products: one whose insumo has tipo t on line l, which both VT and VF require, and
        // one with libre.
        ProductoProveedorInsumo producto = producto(p, l, t);
        producto(p, l, libre);
        // Only VT gets a file, so VT is met and VF is missing.
        assertThat(subirPorHttp("/api/certificaciones-proveedor/proveedor/" + p.getId() + "/certificacion/" + tiene,
                "vt")).isEqualTo(200);

        String v = "/api/verificacion-certificaciones/proveedor/" + p.getId();
        // The four views (whole proveedor, by tipo, by tipo and line, and by product) must each
        // give the same two entries, VT met and VF lacking. The libre product adds no entry.
        for (String url : new String[] {v, v + "/tipo-insumo/" + t.getId(),
                v + "/tipo-insumo/" + t.getId() + "/linea-principal/" + l.getId(), v + "/producto/" + producto.getId()}) {
            mvc.perform(get(url).with(user("h2-cert"))).andExpect(status().isOk())
                    .andExpect(jsonPath("$.length()").value(2))
                    .andExpect(jsonPath("$[?(@.detalle.tipoCertificacion=='VT-" + sufijo + "')].cumpleRequisitos",
                            contains(true)))
                    .andExpect(jsonPath("$[?(@.detalle.tipoCertificacion=='VF-" + sufijo + "')].tieneCertificacion",
                            contains(false)));
        }
        // For libre the single entry says no certificación is required and the requirements are
        // met.
        mvc.perform(get(v + "/tipo-insumo/" + libre.getId()).with(user("h2-cert")))
                .andExpect(jsonPath("$[*].requiereCertificacion", contains(false)))
                .andExpect(jsonPath("$[*].cumpleRequisitos", contains(true)));
        // Both codes are required. VF has no file, so its file name is null; casting to Object
        // makes contains match one null element instead of receiving a null array.
        mvc.perform(get("/api/verificacion-certificaciones/requeridas/proveedor/" + p.getId()).with(user("h2-cert")))
                .andExpect(jsonPath("$[*].tipoCertificacion", containsInAnyOrder("VT-" + sufijo, "VF-" + sufijo)))
                .andExpect(jsonPath("$[?(@.tipoCertificacion=='VF-" + sufijo + "')].nombreArchivoCertificacion",
                        contains((Object) null)));
        // Validation for the product reports cert.pdf, the file uploaded over HTTP, for VT.
        mvc.perform(get("/api/certificaciones-proveedor/validar/" + producto.getId() + "/proveedor/" + p.getId())
                        .with(user("h2-cert")))
                .andExpect(jsonPath("$[*].tipoCertificacion", containsInAnyOrder("VT-" + sufijo, "VF-" + sufijo)))
                .andExpect(jsonPath("$[?(@.tipoCertificacion=='VT-" + sufijo + "')].nombreArchivoCertificacion",
                        contains("cert.pdf")));
    }

    /**
     * Builds the chain insumo, proveedor-insumo, product for line l and tipo t, saving each link
     * before the next one refers to it.
     */
    private ProductoProveedorInsumo producto(ProveedorEntity p, LineaPrincipal l, TipoInsumo t) {
        Insumo i = new Insumo();
        i.setLineaPrincipal(l);
        i.setTipoInsumo(t);
        ProveedorInsumo pi = new ProveedorInsumo();
        pi.setProveedor(p);
        pi.setInsumo(insumoRepository.save(i));
        ProductoProveedorInsumo producto = new ProductoProveedorInsumo();
        producto.setProveedorInsumo(proveedorInsumoRepository.save(pi));
        producto.setNombre("Prod-" + sufijo);
        producto.setEstado(EstadoProductoEnum.REGISTRADO);
        return productoRepository.save(producto);
    }
}
