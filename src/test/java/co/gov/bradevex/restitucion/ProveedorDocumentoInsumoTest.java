/*
 * Integration tests for a proveedor's documents, for the documents of a proveedor-insumo
 * association, and for the insumos offered by a proveedor. Uploads are either built in MockMvc by
 * subir or sent over the real server by subirPorHttp. Both send a documentosDTO JSON part that
 * lists tipo and nombreArchivo for each file, plus one documentos part per file. The tests cover
 * replacement, where the older file of a type turns INACTIVO, the report of existing and missing
 * required types, download, deletion of the row and the file, validation of names and counts,
 * rollback when a write fails, and the create, update and delete rules for insumo associations.
 * Each test instance builds its names from its own random sufijo.
 */
package co.gov.bradevex.restitucion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import co.gov.bradevex.restitucion.models.entities.Insumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.TipoDocumento;
import co.gov.bradevex.restitucion.repository.DocumentoProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.DocumentoRepository;
import co.gov.bradevex.restitucion.repository.InsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoDocumentoRepository;

import jakarta.persistence.EntityNotFoundException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.util.LinkedMultiValueMap;

class ProveedorDocumentoInsumoTest extends IntegrationTest {

    @Autowired ProveedorRepository proveedorRepository;
    @Autowired TipoDocumentoRepository tipoDocumentoRepository;
    @Autowired DocumentoRepository documentoRepository;
    @Autowired InsumoRepository insumoRepository;
    @Autowired ProveedorInsumoRepository proveedorInsumoRepository;
    @Autowired DocumentoProveedorInsumoRepository documentoProveedorInsumoRepository;
    @Autowired TestRestTemplate rest;

    /**
     * JUnit creates one instance per test method by default, so each test gets its own suffix for
     * NITs and document type names. A second call to proveedor() in the same test would reuse the
     * same NIT.
     */
    private final String sufijo = UUID.randomUUID().toString().substring(0, 8);

    /**
     * The listing test expects that, for a proveedor with these two values, a type flagged
     * requeridoContador is reported missing and a type with neither flag is not.
     */
    private ProveedorEntity proveedor() {
        ProveedorEntity p = new ProveedorEntity();
        p.setNit("NIT-" + sufijo);
        p.setIdTipoPersona(2);
        p.setTipoSupervisionContable(1);
        return proveedorRepository.save(p);
    }

    /**
     * The type name gets the suffix appended, so the same base names can be used by every test
     * without unique-key clashes.
     */
    private TipoDocumento tipo(String nombre, boolean juridica, boolean contador) {
        TipoDocumento t = new TipoDocumento();
        t.setTipoDocumento(nombre + sufijo);
        t.setEstado("ACTIVO");
        t.setRequeridoPersonaJuridica(juridica);
        t.setRequeridoContador(contador);
        return tipoDocumentoRepository.save(t);
    }

    /**
     * The descriptor list travels as its own multipart part with a JSON content type, followed by
     * the files. The user h2-prov is a mock principal with the default role.
     */
    private static MockMultipartHttpServletRequestBuilder subir(String url, String dtos, MockMultipartFile... files) {
        MockMultipartHttpServletRequestBuilder b = multipart(url);
        b.file(new MockMultipartFile("documentosDTO", "", MediaType.APPLICATION_JSON_VALUE, dtos.getBytes()));
        for (MockMultipartFile f : files) {
            b.file(f);
        }
        b.with(user("h2-prov"));
        return b;
    }

    /** Through the real server, whose multipart parts are Tomcat's own; each file holds its name. */
    private int subirPorHttp(String url, String dtos, String... nombres) {
        var body = new LinkedMultiValueMap<String, Object>();
        HttpHeaders json = new HttpHeaders();
        json.setContentType(MediaType.APPLICATION_JSON);
        body.add("documentosDTO", new HttpEntity<>(dtos, json));
        for (String nombre : nombres) {
            body.add("documentos", new ByteArrayResource(nombre.getBytes()) {
                @Override
                public String getFilename() {
                    return nombre;
                }
            });
        }
        return rest.withBasicAuth("admin", "Restitucion2026").postForEntity(url, body, String.class)
                .getStatusCode().value();
    }

    private static MockMultipartFile pdf(String nombre, String texto) {
        // The part name must be documentos, which is the name the server reads the files from.
        return new MockMultipartFile("documentos", nombre, "application/pdf", texto.getBytes());
    }

    @Test
    void subeReemplazaListaYDescargaDocumentosDelProveedor() throws Exception {
        ProveedorEntity p = proveedor();
        String rut = tipo("RUT", true, false).getTipoDocumento();
        String cam = tipo("CAM", true, false).getTipoDocumento();
        String con = tipo("CON", false, true).getTipoDocumento();
        tipo("NAT", false, false);
        String url = "/api/proveedores/" + p.getId() + "/documentos";
        // The first upload sends RUT and CAM together over HTTP and must answer 200.
        assertThat(subirPorHttp(url, "[{\"tipo\":\"" + rut + "\",\"nombreArchivo\":\"rut.pdf\"},{\"tipo\":\"" + cam
                + "\",\"nombreArchivo\":\"cam.pdf\"}]", "rut.pdf", "cam.pdf")).isEqualTo(200);
        // The second upload sends only RUT. The response lists the newly saved rut2.pdf first.
        mvc.perform(subir(url, "[{\"tipo\":\"" + rut + "\",\"nombreArchivo\":\"rut2.pdf\"}]", pdf("rut2.pdf", "tres")))
                .andExpect(jsonPath("$.documentos[0].nombreArchivo").value("rut2.pdf"));

        // The listing must show exactly cam.pdf then rut2.pdf in that order, because the replaced
        // rut.pdf is inactive. Both types count as existing; CON is reported missing and NAT is
        // not.
        mvc.perform(get(url).with(user("h2-prov"))).andExpect(status().isOk())
                .andExpect(jsonPath("$.documentos[*].nombreArchivo", contains("cam.pdf", "rut2.pdf")))
                .andExpect(jsonPath("$.documentosExistentes[*].tipoDocumento", containsInAnyOrder(rut, cam)))
                .andExpect(jsonPath("$.documentosFaltantes[*].tipoDocumento", hasItem(con)))
                .andExpect(jsonPath("$.documentosFaltantes[*].tipoDocumento", not(hasItem("NAT" + sufijo))));
        // Replacement keeps the old row and marks it INACTIVO instead of deleting it.
        assertThat(documentoRepository.findByProveedorIdAndTipoAndEstado(p.getId(), rut, "INACTIVO"))
                .extracting("nombreArchivo").containsExactly("rut.pdf");

        Long id = documentoRepository.findByProveedorIdAndTipoAndEstado(p.getId(), rut, "ACTIVO").get(0).getId();
        mvc.perform(get(url + "/" + id).with(user("h2-prov"))).andExpect(status().isOk())
                .andExpect(content().bytes("tres".getBytes()));
        // An unknown document id under a known proveedor answers 404, whereas an unknown proveedor
        // ends in a thrown EntityNotFoundException.
        mvc.perform(get("/api/proveedores/" + p.getId() + "/documentos/" + (id + 100000)).with(user("h2-prov")))
                .andExpect(status().isNotFound());

        // The path is read before the delete because the row is gone afterwards. The delete must
        // remove both the row and the file.
        String ruta = documentoRepository.findById(id).orElseThrow().getRutaArchivo();
        mvc.perform(delete(url + "/" + id).with(user("h2-prov"))).andExpect(status().isOk());
        assertThat(documentoRepository.findById(id)).isEmpty();
        assertThat(Path.of(ruta)).doesNotExist();
    }

    @Test
    void rechazaNombresYCantidadesDeDocumentosNoValidosYProveedorDesconocido() {
        String url = "/api/proveedores/" + proveedor().getId() + "/documentos";
        // Each case is rejected before anything is saved. A non-.pdf name fails first. Two
        // descriptors with the same nombreArchivo fail even though the two files differ. One
        // descriptor with two files fails on the count.
        assertThatThrownBy(() -> mvc.perform(subir(url, "[{\"tipo\":\"A\",\"nombreArchivo\":\"a.txt\"}]",
                pdf("a.txt", "x")))).hasRootCauseMessage("Solo se permite el registro de archivos con extensión .pdf");
        assertThatThrownBy(() -> mvc.perform(subir(url, "[{\"tipo\":\"A\",\"nombreArchivo\":\"a.pdf\"},"
                + "{\"tipo\":\"B\",\"nombreArchivo\":\"a.pdf\"}]", pdf("a.pdf", "x"), pdf("b.pdf", "y"))))
                .hasRootCauseMessage("No se pueden guardar documentos con el mismo nombre.");
        assertThatThrownBy(() -> mvc.perform(subir(url, "[{\"tipo\":\"A\",\"nombreArchivo\":\"a.pdf\"}]",
                pdf("a.pdf", "x"), pdf("b.pdf", "y")))).hasRootCauseMessage(
                "La cantidad de archivos relacionados debe ser igual a la cantidad de archivos enviados.");
        assertThatThrownBy(() -> mvc.perform(get("/api/proveedores/-1/documentos").with(user("h2-prov"))))
                .hasRootCauseInstanceOf(EntityNotFoundException.class).hasRootCauseMessage("Proveedor no encontrado");
    }

    @Test
    void rechazaDescriptoresCuyoNombreNoEsElDeNingunArchivo() {
        // The association is saved with only its proveedor set; no insumo is needed for document
        // uploads.
        ProveedorInsumo pi = new ProveedorInsumo();
        pi.setProveedor(proveedor());
        proveedorInsumoRepository.save(pi);
        // The same rule is checked on both endpoints: with one descriptor naming a.pdf and one
        // file b.pdf, the counts match but the names do not.
        for (String url : new String[] {"/api/proveedores/" + pi.getProveedor().getId() + "/documentos",
                "/api/proveedor-insumos/" + pi.getId() + "/documentos"}) {
            assertThatThrownBy(() -> mvc.perform(subir(url, "[{\"tipo\":\"A\",\"nombreArchivo\":\"a.pdf\"}]",
                    pdf("b.pdf", "x")))).hasRootCauseMessage(
                    "Los nombres de los archivos relacionados deben coincidir con los de los archivos enviados.");
        }
    }

    @Test
    void unArchivoQueNoSeGuardaDejaActivoElAnteriorDeSuTipo() throws Exception {
        ProveedorInsumo pi = new ProveedorInsumo();
        pi.setProveedor(proveedor());
        proveedorInsumoRepository.save(pi);
        Long p = pi.getProveedor().getId();
        // The name is 304 characters, too long to be written as a file. Each endpoint first gets a
        // valid rut.pdf and then a failing upload of the same type.
        String largo = "a".repeat(300) + ".pdf";
        String dto = "[{\"tipo\":\"RUT\",\"nombreArchivo\":\"%s\"}]";
        for (String url : new String[] {"/api/proveedores/" + p + "/documentos", "/api/proveedor-insumos/" + pi.getId() + "/documentos"}) {
            mvc.perform(subir(url, dto.formatted("rut.pdf"), pdf("rut.pdf", "uno"))).andExpect(status().isOk());
            assertThatThrownBy(() -> mvc.perform(subir(url, dto.formatted(largo), pdf(largo, "dos"))))
                    .rootCause().hasMessageStartingWith("Se presentó un error al guardar el archivo " + largo);
        }
        // On both sides exactly one ACTIVO RUT remains, rut.pdf, so the failed upload's
        // deactivation of the earlier file must be rolled back.
        assertThat(documentoRepository.findByProveedorIdAndTipoAndEstado(p, "RUT", "ACTIVO"))
                .extracting("nombreArchivo").containsExactly("rut.pdf");
        assertThat(documentoProveedorInsumoRepository.findByProveedorInsumoIdAndTipoAndEstado(pi.getId(), "RUT", "ACTIVO"))
                .extracting("nombreArchivo").containsExactly("rut.pdf");
    }

    @Test
    void creaActualizaYListaLosInsumosDelProveedor() throws Exception {
        ProveedorEntity p = proveedor();
        Insumo a = new Insumo();
        a.setDescripcion("A" + sufijo);
        Insumo b = new Insumo();
        b.setDescripcion("B" + sufijo);
        // The ids are read later from these same objects; for new entities, save assigns the id on
        // the instance it was given.
        insumoRepository.save(a);
        insumoRepository.save(b);
        String url = "/api/proveedores/" + p.getId() + "/insumos";
        // The create returns the two associations in request order. Optional fields may be
        // omitted, such as cantidadOfrecida for A and valorUnidad for B.
        mvc.perform(post(url).with(user("h2-prov")).contentType(MediaType.APPLICATION_JSON).content("[{\"insumoId\":"
                + a.getId() + ",\"valorUnidad\":10.5,\"nombreProducto\":\"Maiz\"},{\"insumoId\":" + b.getId()
                + ",\"cantidadOfrecida\":3,\"nombreProducto\":\"Urea\"}]"))
                .andExpect(status().isOk()).andExpect(jsonPath("$[*].insumo.descripcion", contains("A" + sufijo, "B" + sufijo)));
        // The update lists only A, and its response holds just that entry. The later GET still
        // finds two rows, so update changes the listed entries and leaves the others in place.
        mvc.perform(put(url).with(user("h2-prov")).contentType(MediaType.APPLICATION_JSON)
                .content("[{\"insumoId\":" + a.getId() + ",\"valorUnidad\":12.0,\"nombreProducto\":\"Maiz 2\"}]"))
                .andExpect(status().isOk()).andExpect(jsonPath("$[0].nombreProducto").value("Maiz 2"));

        // A filter expression yields a list, hence contains(12.0). The number 3 comes back as an
        // integer, so contains(3) matches it.
        mvc.perform(get(url).with(user("h2-prov"))).andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(2))
                .andExpect(jsonPath("$[?(@.insumo.id==" + a.getId() + ")].valorUnidad", contains(12.0)))
                .andExpect(jsonPath("$[?(@.insumo.id==" + b.getId() + ")].cantidadOfrecida", contains(3)));
        assertThat(proveedorInsumoRepository.findByProveedorId(p.getId())).hasSize(2);

        // The same new insumo twice in one request: create refuses it, update keeps one row with the last entry.
        Insumo c = new Insumo();
        c.setDescripcion("C" + sufijo);
        insumoRepository.save(c);
        String dosVeces = "[{\"insumoId\":" + c.getId() + ",\"nombreProducto\":\"Cal\"},{\"insumoId\":" + c.getId()
                + ",\"nombreProducto\":\"Cal 2\"}]";
        assertThatThrownBy(() -> mvc.perform(post(url).with(user("h2-prov")).contentType(MediaType.APPLICATION_JSON)
                .content(dosVeces))).hasRootCauseMessage("La asociación del Insumo " + c.getId()
                + " ya existe para este proveedor y no puede ser creada nuevamente.");
        // With C sent twice, update creates one row and keeps the later entry, Cal 2. The total
        // rises from two rows to three: A, B and C.
        mvc.perform(put(url).with(user("h2-prov")).contentType(MediaType.APPLICATION_JSON).content(dosVeces))
                .andExpect(status().isOk()).andExpect(jsonPath("$[*].nombreProducto", contains("Cal 2")));
        assertThat(proveedorInsumoRepository.findByProveedorId(p.getId())).hasSize(3);
        Long idB = proveedorInsumoRepository.findByProveedorId(p.getId()).stream()
                .filter(pi -> pi.getInsumo().getId().equals(b.getId())).findFirst().orElseThrow().getId();
        // Deletion goes by association id, not insumo id, and answers 204, unlike document
        // deletion, which answers 200.
        mvc.perform(delete(url + "/" + idB).with(user("h2-prov"))).andExpect(status().isNoContent());
        assertThat(proveedorInsumoRepository.findByProveedorId(p.getId())).extracting("id").doesNotContain(idB);

        // A JSON null body is refused with 400. An empty array for proveedor -1 throws
        // EntityNotFoundException, so the proveedor is looked up even when there are no items to
        // process.
        mvc.perform(post(url).with(user("h2-prov")).contentType(MediaType.APPLICATION_JSON).content("null"))
                .andExpect(status().isBadRequest());
        assertThatThrownBy(() -> mvc.perform(post("/api/proveedores/-1/insumos").with(user("h2-prov"))
                .contentType(MediaType.APPLICATION_JSON).content("[]")))
                .hasRootCauseInstanceOf(EntityNotFoundException.class).hasRootCauseMessage("Proveedor no encontrado");
    }

    @Test
    void subeListaYDescargaDocumentosDeUnInsumoDelProveedor() throws Exception {
        ProveedorInsumo pi = new ProveedorInsumo();
        pi.setProveedor(proveedor());
        proveedorInsumoRepository.save(pi);
        String url = "/api/proveedor-insumos/" + pi.getId() + "/documentos";
        // The association's documents have no required types, so cantidadDocumentosRequerida must
        // be 0.
        assertThat(subirPorHttp(url, "[{\"tipo\":\"FICHA\",\"nombreArchivo\":\"ficha.pdf\"},{\"tipo\":\"ICA\","
                + "\"nombreArchivo\":\"ica.pdf\"}]", "ficha.pdf", "ica.pdf")).isEqualTo(200);

        mvc.perform(get(url).with(user("h2-prov"))).andExpect(status().isOk())
                .andExpect(jsonPath("$.documentos[*].nombreArchivo", contains("ficha.pdf", "ica.pdf")))
                .andExpect(jsonPath("$.cantidadDocumentosRequerida").value(0));
        var doc = documentoProveedorInsumoRepository.findByProveedorInsumoId(pi.getId()).stream()
                .filter(d -> d.getTipo().equals("ICA")).findFirst().orElseThrow();
        // Files for an association are stored under proveedorinsumo, then the association id, then
        // the type. The content equals the file name because subirPorHttp writes each name as its
        // content.
        assertThat(doc.getRutaArchivo()).startsWith("target/test-uploads/proveedorinsumo/" + pi.getId() + "/ICA/");
        assertThat(Files.readString(Path.of(doc.getRutaArchivo()))).isEqualTo("ica.pdf");
        mvc.perform(get(url + "/" + doc.getId()).with(user("h2-prov"))).andExpect(status().isOk())
                .andExpect(content().bytes("ica.pdf".getBytes()));

        // Deleting removes the file from disk, and the listing afterwards keeps only ficha.pdf.
        mvc.perform(delete(url + "/" + doc.getId()).with(user("h2-prov"))).andExpect(status().isOk());
        assertThat(Path.of(doc.getRutaArchivo())).doesNotExist();
        mvc.perform(get(url).with(user("h2-prov"))).andExpect(jsonPath("$.documentos[*].nombreArchivo", contains("ficha.pdf")));
    }
}
