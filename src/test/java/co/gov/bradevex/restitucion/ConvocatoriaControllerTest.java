/*
 * Integration tests that drive the convocatoria endpoints as an administrator through MockMvc,
 * then check the results against the repositories and the files on disk. The helpers save a
 * municipio with its own departamento and a tipo de proveedor, then create a convocatoria by POST
 * and return its id. Every name passes through unico, so rows left by other tests or earlier runs
 * never collide, and list checks look only for their own items. Document uploads go through the
 * real port with TestRestTemplate. The tests check that a newer document of a type retires the
 * older one, where files land, that path traversal is refused, that a failed write keeps the old
 * document active, deletion rules, the service's active-date check, and that preguntas are
 * filtered by estado.
 */
package co.gov.bradevex.restitucion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import co.gov.bradevex.restitucion.models.entities.DepartamentoEntity;
import co.gov.bradevex.restitucion.models.entities.DocumentoConvocatoria;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.Pregunta;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;
import co.gov.bradevex.restitucion.repository.ConvocatoriaDocumentoRepository;
import co.gov.bradevex.restitucion.repository.ConvocatoriaRepository;
import co.gov.bradevex.restitucion.repository.DepartamentoRepository;
import co.gov.bradevex.restitucion.repository.MunicipioRepository;
import co.gov.bradevex.restitucion.repository.PreguntaRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoProveedorRepository;
import co.gov.bradevex.restitucion.service.IConvocatoriaService;

import com.jayway.jsonpath.JsonPath;

import jakarta.persistence.EntityNotFoundException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

class ConvocatoriaControllerTest extends IntegrationTest {

    /**
     * Attaches a mock user with the ADMINISTRADOR role to each MockMvc request, so no login takes
     * place; subir goes over real HTTP and uses basic authentication instead.
     */
    private static final RequestPostProcessor ADMIN = user("admin").roles("ADMINISTRADOR");

    @Autowired
    private DepartamentoRepository departamentoRepository;
    @Autowired
    private MunicipioRepository municipioRepository;
    @Autowired
    private TipoProveedorRepository tipoProveedorRepository;
    @Autowired
    private ConvocatoriaRepository convocatoriaRepository;
    @Autowired
    private ConvocatoriaDocumentoRepository documentoRepository;
    @Autowired
    private ProveedorRepository proveedorRepository;
    @Autowired
    private PreguntaRepository preguntaRepository;
    @Autowired
    private IConvocatoriaService convocatoriaService;
    @Autowired
    private TestRestTemplate rest;
    /**
     * This is the same property the server reads, so stored paths can be checked to start with it.
     */
    @Value("${file.upload-dir-convocatorias}")
    private String uploadDir;

    /**
     * Each call first saves a new departamento with a unique name, so the municipio refers to a
     * persisted row and its departamento name can be compared in responses.
     */
    private MunicipioEntity municipio(String nombre) {
        DepartamentoEntity departamento = new DepartamentoEntity();
        departamento.setNombre(unico("Cauca "));
        MunicipioEntity municipio = new MunicipioEntity();
        municipio.setNombre(nombre);
        municipio.setEstado("ACTIVO");
        municipio.setDepartamento(departamentoRepository.save(departamento));
        return municipioRepository.save(municipio);
    }

    private TipoProveedor tipoProveedor(String nombre) {
        TipoProveedor tipo = new TipoProveedor();
        tipo.setNombre(nombre);
        tipo.setEstado("ACTIVO");
        return tipoProveedorRepository.save(tipo);
    }

    /**
     * The JSON body is built by string concatenation, so nombre must contain no quote or
     * backslash. The call expects 201 Created and returns the generated id.
     */
    private long crear(String nombre, String inicio, String fin, long municipioId, int tipoId) throws Exception {
        String body = "{\"nombre\":\"" + nombre + "\",\"descripcion\":\"d\",\"fechaInicio\":\"" + inicio
                + "\",\"fechaFin\":\"" + fin + "\",\"municipiosIds\":[" + municipioId + "],\"tiposProveedorIds\":["
                + tipoId + "],\"urlTerminos\":\"http://t\",\"versionTerminos\":\"v1\"}";
        String json = mvc.perform(post("/api/convocatorias").with(ADMIN).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        // JsonPath yields an Integer or a Long depending on the size of the value, so the result
        // is read as a Number.
        return ((Number) JsonPath.read(json, "$.id")).longValue();
    }

    @Test
    void creaLeeListaActualizaYEliminaConvocatorias() throws Exception {
        MunicipioEntity popayan = municipio(unico("Popayán "));
        TipoProveedor natural = tipoProveedor(unico("Natural "));
        TipoProveedor asociacion = tipoProveedor(unico("Asociación "));
        String nombre = unico("Conv ");
        long id = crear(nombre, "2026-01-01", "2026-12-31", popayan.getId(), natural.getId());
        // This second convocatoria uses a different tipo de proveedor and exists only so it can be
        // listed and then deleted.
        long otra = crear(unico("Conv "), "2025-01-01", "2025-06-30", popayan.getId(), asociacion.getId());

        mvc.perform(get("/api/convocatorias/" + id).with(ADMIN))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.nombre").value(nombre))
                .andExpect(jsonPath("$.versionTerminos").value("v1"))
                .andExpect(jsonPath("$.municipios[0].nombre").value(popayan.getNombre()))
                .andExpect(jsonPath("$.municipios[0].departamento.nombre").value(popayan.getDepartamento().getNombre()))
                .andExpect(jsonPath("$.tiposProveedor[0].nombre").value(natural.getNombre()));
        // The ids are cast to int because JsonPath gives small numbers as Integer. hasItems
        // tolerates the rows that other tests have added to the shared list.
        mvc.perform(get("/api/convocatorias").with(ADMIN))
                .andExpect(jsonPath("$[*].id", hasItems((int) id, (int) otra)));

        // The PUT leaves out municipiosIds and descripcion. The assertion that municipios keeps
        // its one entry requires that an absent list leave those associations unchanged, while
        // tiposProveedorIds replaces the types with both.
        mvc.perform(put("/api/convocatorias/" + id).with(ADMIN).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"nombre\":\"Editada\",\"fechaInicio\":\"2026-02-01\",\"fechaFin\":\"2026-11-30\",\"tiposProveedorIds\":["
                                + natural.getId() + "," + asociacion.getId() + "]}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.nombre").value("Editada"))
                .andExpect(jsonPath("$.municipios", hasSize(1)))
                .andExpect(jsonPath("$.tiposProveedor[*].nombre", containsInAnyOrder(natural.getNombre(), asociacion.getNombre())));

        // Deletion answers 204, and the row must be gone from the database, not only hidden from
        // the API.
        mvc.perform(delete("/api/convocatorias/" + otra).with(ADMIN)).andExpect(status().isNoContent());
        assertThat(convocatoriaRepository.existsById(otra)).isFalse();
    }

    @Test
    void creaUnaConvocatoriaSinMunicipiosNiTiposDeProveedorYLuegoLeDaSusListas() throws Exception {
        // The body carries no municipiosIds and no tiposProveedorIds; the read that follows
        // requires them to come back as empty arrays, not null or missing.
        String json = mvc.perform(post("/api/convocatorias").with(ADMIN).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"nombre\":\"Sin listas\",\"descripcion\":\"d\",\"fechaInicio\":\"2026-01-01\",\"fechaFin\":\"2026-12-31\","
                                + "\"urlTerminos\":\"http://t\",\"versionTerminos\":\"v1\"}"))
                .andExpect(status().isCreated())
                .andReturn().getResponse().getContentAsString();
        long id = ((Number) JsonPath.read(json, "$.id")).longValue();
        mvc.perform(get("/api/convocatorias/" + id).with(ADMIN))
                .andExpect(jsonPath("$.municipios", hasSize(0)))
                .andExpect(jsonPath("$.tiposProveedor", hasSize(0)));

        MunicipioEntity timbio = municipio(unico("Timbío "));
        // The update sends both lists, so the same convocatoria then holds exactly the new
        // municipio and one type.
        mvc.perform(put("/api/convocatorias/" + id).with(ADMIN).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"nombre\":\"Sin listas\",\"fechaInicio\":\"2026-01-01\",\"fechaFin\":\"2026-12-31\",\"municipiosIds\":["
                                + timbio.getId() + "],\"tiposProveedorIds\":[" + tipoProveedor(unico("T ")).getId() + "]}"))
                .andExpect(jsonPath("$.municipios[0].nombre").value(timbio.getNombre()))
                .andExpect(jsonPath("$.tiposProveedor", hasSize(1)));
    }

    @Test
    void unaConvocatoriaConProveedoresNoSeElimina() throws Exception {
        long id = crear(unico("Conv "), "2026-01-01", "2026-12-31", municipio(unico("Piendamó ")).getId(), tipoProveedor(unico("T ")).getId());
        ProveedorEntity proveedor = new ProveedorEntity();
        // The first nine characters of a random UUID give a NIT that will not clash with rows from
        // other runs.
        proveedor.setNit(UUID.randomUUID().toString().substring(0, 9));
        proveedor.setConvocatoria(convocatoriaRepository.findById(id).orElseThrow());
        // The proveedor is linked directly through the repository, which gives the convocatoria a
        // dependent row before the delete is tried.
        proveedorRepository.save(proveedor);

        // MockMvc rethrows an exception that no handler turned into a response, so the refusal is
        // checked by its root-cause message rather than by a status. The row must still exist
        // afterwards.
        assertThatThrownBy(() -> mvc.perform(delete("/api/convocatorias/" + id).with(ADMIN)))
                .hasRootCauseMessage("La convocatoria tiene proveedores asociados y no puede ser eliminada");
        assertThat(convocatoriaRepository.existsById(id)).isTrue();
    }

    @Test
    void unaConvocatoriaFueraDeSusFechasNoSeEncuentraActiva() throws Exception {
        long vencida = crear(unico("Conv "), "2024-01-01", "2024-12-31", municipio(unico("Cajibío ")).getId(), tipoProveedor(unico("T ")).getId());

        // The service is called directly. The convocatoria's date range ended in a past year, so
        // the lookup must fail even though the row exists.
        assertThatThrownBy(() -> convocatoriaService.consultarConvocatoriaActiva(vencida))
                .isInstanceOf(EntityNotFoundException.class).hasMessage("La convocatoria no se encuentra activa");
    }

    @Test
    void subeListaYDescargaDocumentosPorTipo() throws Exception {
        long id = crear(unico("Conv "), "2026-01-01", "2026-12-31", municipio(unico("Timbío ")).getId(), tipoProveedor(unico("T ")).getId());
        // Two uploads of the same type, TERMINOS, then one of another type, BANNER; only the
        // second TERMINOS should remain active.
        long primero = subir(id, "TERMINOS", "v1.pdf", "terminos v1");
        long segundo = subir(id, "TERMINOS", "v2.pdf", "terminos v2");
        subir(id, "BANNER", "banner.png", "banner");

        // Uploading v2 must have switched v1 to INACTIVO, while its row is kept.
        assertThat(documentoRepository.findById(primero).orElseThrow().getEstado()).isEqualTo("INACTIVO");
        DocumentoConvocatoria vigente = documentoRepository.findById(segundo).orElseThrow();
        // The layout is uploadDir, then the convocatoria id, then the type, then the file name;
        // the two checks leave open whatever lies between the type folder and the name.
        assertThat(vigente.getRutaArchivo()).startsWith(uploadDir + "/" + id + "/TERMINOS/").endsWith("/v2.pdf");
        // The file on disk must hold the uploaded bytes, which shows the server wrote the
        // container's multipart content.
        assertThat(Files.readString(Path.of(vigente.getRutaArchivo()))).isEqualTo("terminos v2");

        // The general listing leaves out inactive documents, so v1's id must be absent and each
        // type must appear once.
        mvc.perform(get("/api/convocatorias/" + id + "/documentos").with(ADMIN))
                .andExpect(jsonPath("$[*].tipoDocumento", containsInAnyOrder("TERMINOS", "BANNER")))
                .andExpect(jsonPath("$[*].id", not(hasItem((int) primero))));
        // Filtering by type returns only the active v2, and each entry carries its convocatoriaId.
        mvc.perform(get("/api/convocatorias/" + id + "/documentos/tipo/TERMINOS").with(ADMIN))
                .andExpect(jsonPath("$[*].id", containsInAnyOrder((int) segundo)))
                .andExpect(jsonPath("$[0].convocatoriaId").value(id));
        mvc.perform(get("/api/convocatorias/" + id + "/documentos/" + segundo).with(ADMIN))
                .andExpect(status().isOk())
                .andExpect(content().bytes("terminos v2".getBytes()));

        // A tipoDocumento of ../../fuera, resolved under uploadDir/id, would reach
        // uploadDir/../fuera. The upload must be refused by message, and that directory must not
        // have been created.
        assertThatThrownBy(() -> mvc.perform(multipart("/api/convocatorias/documentos")
                        .file(new MockMultipartFile("documento", "x.pdf", "application/pdf", "x".getBytes()))
                        .param("convocatoriaId", String.valueOf(id)).param("tipoDocumento", "../../fuera").with(ADMIN)))
                .hasRootCauseMessage("Ruta de archivo no válida para el tipo de documento: ../../fuera");
        assertThat(Path.of(uploadDir, "../fuera")).doesNotExist();
    }

    @Test
    void unDocumentoQueNoSeGuardaDejaActivoElAnterior() throws Exception {
        long id = crear(unico("Conv "), "2026-01-01", "2026-12-31", municipio(unico("Morales ")).getId(), tipoProveedor(unico("T ")).getId());
        long vigente = subir(id, "TERMINOS", "v1.pdf", "terminos v1");
        // The name is 304 characters long, beyond the 255-byte file name limit of common
        // filesystems, so writing the file fails after the request has been accepted.
        String largo = "a".repeat(300) + ".pdf";

        assertThatThrownBy(() -> mvc.perform(multipart("/api/convocatorias/documentos")
                        .file(new MockMultipartFile("documento", largo, "application/pdf", "x".getBytes()))
                        .param("convocatoriaId", String.valueOf(id)).param("tipoDocumento", "TERMINOS").with(ADMIN)))
                .rootCause().hasMessageStartingWith("Se presentó un error al guardar el archivo " + largo);
        // The failed upload must not have deactivated the earlier TERMINOS document, so the
        // deactivation and the new row have to be undone together with the failed write.
        assertThat(documentoRepository.findById(vigente).orElseThrow().getEstado()).isEqualTo("ACTIVO");
    }

    /** Through the real port, so that the upload is written by the servlet container's own multipart file. */
    private long subir(long convocatoriaId, String tipo, String nombre, String contenido) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // The anonymous subclass gives the resource a file name. Without one, the form converter
        // would send the part as a plain field instead of a file upload.
        form.add("documento", new ByteArrayResource(contenido.getBytes()) {
            @Override
            public String getFilename() {
                return nombre;
            }
        });
        form.add("convocatoriaId", convocatoriaId);
        form.add("tipoDocumento", tipo);
        ResponseEntity<String> respuesta = rest.withBasicAuth("admin", "Restitucion2026")
                .postForEntity("/api/convocatorias/documentos", form, String.class);
        // Every upload must answer 201 and come back ACTIVO before its id is used by the caller.
        assertThat(respuesta.getStatusCode()).isEqualTo(HttpStatus.CREATED);
        assertThat((String) JsonPath.read(respuesta.getBody(), "$.estado")).isEqualTo("ACTIVO");
        return ((Number) JsonPath.read(respuesta.getBody(), "$.id")).longValue();
    }

    @Test
    void listaSoloLasPreguntasActivas() throws Exception {
        String activa1 = unico("¿Tiene RUT? ");
        String activa2 = unico("¿Vende insumos? ");
        String inactiva = unico("¿Vieja? ");
        // All three questions are saved with the same tipoProveedorId; only the estado differs,
        // set to INACTIVO for the third.
        for (String texto : new String[] {activa1, activa2, inactiva}) {
            Pregunta pregunta = new Pregunta();
            pregunta.setPregunta(texto);
            pregunta.setTipoProveedorId(1);
            pregunta.setEstado(texto.equals(inactiva) ? "INACTIVO" : "ACTIVO");
            preguntaRepository.save(pregunta);
        }

        // hasItems and not(hasItem) check only these rows, because other tests may have left
        // preguntas in the table.
        mvc.perform(get("/api/preguntas").with(ADMIN))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].pregunta", hasItems(activa1, activa2)))
                .andExpect(jsonPath("$[*].pregunta", not(hasItem(inactiva))));
    }
}
