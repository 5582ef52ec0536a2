/*
 * Integration tests for provider validation and approval through the /api/validacion and
 * /api/aprobacion endpoints, run with MockMvc. Each test builds its own convocatoria, providers
 * and users, all suffixed with a per-instance uid, and checks both the JSON envelope (business,
 * ok, message.detail) and the repository rows. validar is the common path: a validator records a
 * document decision and then a final one, and a VALIDO decision leaves the provider APROBADO.
 * Validator uploads are multipart requests with validacionDTO and documentosDTO JSON parts plus
 * file parts. Further tests check the stored files, history order, paging filters, an Excel report
 * and the approval step.
 */
package co.gov.bradevex.restitucion.validacion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import co.gov.bradevex.restitucion.IntegrationTest;
import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.models.dto.DocumentoDTO;
import co.gov.bradevex.restitucion.models.entities.Convocatoria;
import co.gov.bradevex.restitucion.models.entities.Documento;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorTipoProveedor;
import co.gov.bradevex.restitucion.models.entities.TipoDocumentoValidador;
import co.gov.bradevex.restitucion.models.entities.TipoProveedor;
import co.gov.bradevex.restitucion.models.enums.EstadoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.repository.AprobacionRepository;
import co.gov.bradevex.restitucion.repository.ConvocatoriaRepository;
import co.gov.bradevex.restitucion.repository.DocumentoRepository;
import co.gov.bradevex.restitucion.repository.HistorialAccionRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoDocumentoValidadorRepository;
import co.gov.bradevex.restitucion.repository.TipoProveedorRepository;
import co.gov.bradevex.restitucion.repository.ValidacionRepository;
import co.gov.bradevex.restitucion.repository.security.UsuarioRepository;
import co.gov.bradevex.restitucion.service.IValidationAddDocumentHelperService;

import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

class ValidacionAprobacionTest extends IntegrationTest {

    @Autowired ProveedorRepository proveedores;
    @Autowired ConvocatoriaRepository convocatorias;
    @Autowired TipoProveedorRepository tiposProveedor;
    @Autowired DocumentoRepository documentos;
    @Autowired UsuarioRepository usuarios;
    @Autowired ValidacionRepository validaciones;
    @Autowired AprobacionRepository aprobaciones;
    @Autowired HistorialAccionRepository historial;
    @Autowired TipoDocumentoValidadorRepository tiposDocumentoValidador;
    @Autowired IValidationAddDocumentHelperService documentosValidador;

    /**
     * The first eight characters of a random UUID are appended to names, usernames and document
     * types, so searches and required-document checks in this test see only its own rows.
     */
    private final String uid = UUID.randomUUID().toString().substring(0, 8);
    /**
     * Appended to the nit, so providers created in one test instance differ even though they share
     * uid.
     */
    private int n;

    /**
     * Creates the user only if no row with that name exists, so repeated calls in one test reuse
     * it. The user() post-processor sets the principal by name without a password; the saved row
     * exists for code that looks the user up, such as the approval that records "jefe" + uid.
     */
    private RequestPostProcessor validador(String nombre) {
        if (usuarios.findByUsername(nombre + uid).isEmpty()) {
            Usuario u = new Usuario();
            u.setUsername(nombre + uid);
            u.setEstado("ACTIVO");
            usuarios.save(u);
        }
        return user(nombre + uid);
    }

    private Convocatoria convocatoria() {
        Convocatoria c = new Convocatoria();
        c.setNombre("Conv " + uid);
        return convocatorias.save(c);
    }

    /**
     * Each provider gets a fresh TipoProveedor, linked through a ProveedorTipoProveedor added to
     * its collection before the single save. The nit is "8" + |hash of uid| + n; for example, a
     * hash of -123 with n = 0 gives "81230". The verification digit 3 shows up as "<nit>-3" in the
     * report. Providers start POR_VALIDAR.
     */
    private ProveedorEntity proveedor(Convocatoria c, String razonSocial) {
        TipoProveedor tipo = new TipoProveedor();
        tipo.setNombre("Tipo " + uid);
        tipo = tiposProveedor.save(tipo);
        ProveedorEntity p = new ProveedorEntity();
        p.setNit("8" + Math.abs(uid.hashCode()) + n++);
        p.setDigitoVerificacionNit(3);
        p.setRazonSocial(razonSocial + " " + uid);
        p.setConvocatoria(c);
        p.setEstadoEnSistema(EstadoProveedorEnum.POR_VALIDAR);
        ProveedorTipoProveedor ptp = new ProveedorTipoProveedor();
        ptp.setProveedor(p);
        ptp.setTipoProveedor(tipo);
        p.getTiposProveedor().add(ptp);
        return proveedores.save(p);
    }

    /**
     * The document type carries uid, so checks that look up documents by type do not pick up other
     * tests' rows.
     */
    private Documento documento(ProveedorEntity p) {
        Documento d = new Documento();
        d.setProveedor(p);
        d.setTipo("RUT" + uid);
        d.setNombreArchivo("rut.pdf");
        d.setEstado("ACTIVO");
        return documentos.save(d);
    }

    /**
     * Posts to the create route for p as the given user and asserts the expected status. The body
     * is read as UTF-8 because the messages contain accented characters.
     */
    private String crear(ProveedorEntity p, RequestPostProcessor quien, String json, int esperado) throws Exception {
        return mvc.perform(post("/api/validacion/create/" + p.getId()).with(quien)
                .contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().is(esperado)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /** A document validated, then the final decision: the validation's id. */
    private long validar(ProveedorEntity p, String estado) throws Exception {
        // The first call sends the decision prefixed with DOCUMENTO_ (VALIDO becomes
        // DOCUMENTO_VALIDO) for a newly saved document. The second sends the bare decision without
        // documentoId. The read-back test shows both calls as entries [0] and [1] of one
        // validation, whose id is taken from the first response.
        String r = crear(p, validador("val"), "{\"estadoValidacion\":\"DOCUMENTO_" + estado
                + "\",\"comentario\":\"RUT revisado\",\"documentoId\":" + documento(p).getId() + "}", 201);
        crear(p, validador("val"), "{\"estadoValidacion\":\"" + estado + "\",\"comentario\":\"decision\"}", 201);
        return ((Number) JsonPath.read(r, "$.business.id")).longValue();
    }

    @Test
    void registraLaValidacionCambiaElProveedorYSeLeeConSuHistorial() throws Exception {
        ProveedorEntity p = proveedor(convocatoria(), "Agro");
        long id = validar(p, "VALIDO");

        // The VALIDO decision alone changes the provider's estado from POR_VALIDAR to APROBADO.
        assertThat(proveedores.findById(p.getId()).get().getEstadoEnSistema()).isEqualTo(EstadoProveedorEnum.APROBADO);
        mvc.perform(get("/api/validacion/" + id).with(validador("val"))).andExpect(status().isOk())
                .andExpect(jsonPath("$.business.validaciones[0].estadoAccion").value("DOCUMENTO_VALIDO"))
                .andExpect(jsonPath("$.business.validaciones[0].documento.nombreArchivo").value("rut.pdf"))
                .andExpect(jsonPath("$.business.validaciones[1].estadoAccion").value("VALIDO"))
                .andExpect(jsonPath("$.business.validaciones[1].comentario").value("decision"))
                .andExpect(jsonPath("$.business.proveedor.razonSocial").value(p.getRazonSocial()))
                .andExpect(jsonPath("$.business.proveedor.estadoEnSistema").value("APROBADO"));
        // The decision is dated when it is taken, not when the validation was created.
        Date creada = validaciones.findById(id).get().getCreateAt();
        // History is read in ascending date order, so last() is the final decision, whose date
        // must follow the validation's creation.
        assertThat(historial.findByValidacionIdOrderByFechaAccionAsc(id)).last()
                .satisfies(h -> assertThat(h.getFechaAccion()).isAfter(creada));
        // The per-provider view lists both recorded actions of the validation.
        mvc.perform(get("/api/validacion/proveedor/" + p.getId()).with(validador("val"))).andExpect(status().isOk())
                .andExpect(jsonPath("$.business.validaciones.length()").value(2))
                .andExpect(jsonPath("$.business.validaciones[1].estadoAccion").value("VALIDO"));
    }

    @Test
    void otroUsuarioNoCambiaLaValidacion() throws Exception {
        ProveedorEntity p = proveedor(convocatoria(), "Ajena");
        long id = validar(p, "VALIDO");

        // A different validator posting for a provider whose validation is already assigned gets
        // 409. The stored comment stays "decision", proving nothing was overwritten.
        String r = crear(p, validador("otro"), "{\"estadoValidacion\":\"NO_VALIDO\"}", 409);
        assertThat((String) JsonPath.read(r, "$.message.detail")).isEqualTo("La validación del proveedor está asignada a otro validador.");
        assertThat(validaciones.findById(id).get().getComentario()).isEqualTo("decision");
    }

    @Test
    void unaValidacionDesconocidaSeResponde() throws Exception {
        // Long.MAX_VALUE is used as an id no row has. An unknown validation is answered with 409
        // and ok false, not 404.
        mvc.perform(get("/api/validacion/" + Long.MAX_VALUE).with(validador("val"))).andExpect(status().isConflict())
                .andExpect(jsonPath("$.ok").value(false))
                .andExpect(jsonPath("$.message.detail").value("La validación no existe."));
    }

    @Test
    void rechazaAlProveedorUnaSolaVez() throws Exception {
        ProveedorEntity p = proveedor(convocatoria(), "Rechazado");
        String url = "/api/validacion/reject/notvalid/provider/" + p.getId();
        String json = "{\"estadoValidacion\":\"NO_VALIDO\",\"comentario\":\"no cumple\"}";

        // The first rejection of a provider with no validations is created, and it moves the
        // provider to RECHAZADO.
        mvc.perform(post(url).with(validador("val")).contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isCreated()).andExpect(jsonPath("$.business.comentario").value("no cumple"));
        assertThat(proveedores.findById(p.getId()).get().getEstadoEnSistema()).isEqualTo(EstadoProveedorEnum.RECHAZADO);
        mvc.perform(get("/api/validacion/proveedor/" + p.getId()).with(validador("val")))
                .andExpect(jsonPath("$.business.validaciones[0].estadoAccion").value("NO_VALIDO"));

        // Because the first rejection created a validation, the same request is now refused with
        // 400.
        mvc.perform(post(url).with(validador("val")).contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message.detail").value("No es posible registrar el rechazo, el proveedor ya tiene validaciones."));
    }

    @Test
    void agregaDocumentosDelValidador() throws Exception {
        ProveedorEntity p = proveedor(convocatoria(), "Docs");
        // The bytes start with a PDF header, and uid makes the content unique, so reading the
        // stored file back proves it came from this upload.
        byte[] pdf = ("%PDF-1.4 informe " + uid).getBytes();

        // The upload has three parts: validacionDTO with the validator's state, documentosDTO
        // listing each file's tipo and nombreArchivo, and the file itself, whose original name
        // equals the listed nombreArchivo.
        mvc.perform(multipart("/api/validacion/add/documento/" + p.getId())
                .file(new MockMultipartFile("validacionDTO", "", "application/json",
                        "{\"estadoValidacion\":\"CARGADO_VALIDADOR_VALIDO\",\"comentario\":\"informe\"}".getBytes()))
                .file(new MockMultipartFile("documentosDTO", "", "application/json",
                        "[{\"tipo\":\"INFVAL\",\"nombreArchivo\":\"informe.pdf\"}]".getBytes()))
                .file(new MockMultipartFile("documentos", "informe.pdf", "application/pdf", pdf))
                .with(validador("val")))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.business.proveedorDocumentosDTO.documentos[0].nombreArchivo").value("informe.pdf"));

        Documento d = documentos.findByProveedorIdAndNombreArchivo(p.getId(), "informe.pdf").get();
        // The stored path must begin with target/test-uploads/proveedores/<provider id>/<tipo>.
        // Path.of builds it so the separators match the platform.
        assertThat(d.getRutaArchivo()).startsWith(Path.of("target/test-uploads/proveedores", p.getId().toString(), "INFVAL").toString());
        assertThat(Files.readAllBytes(Path.of(d.getRutaArchivo()))).isEqualTo(pdf);
        // After the upload, the provider's validation points at the newly stored document.
        assertThat(validaciones.findByProveedor_Id(p.getId()).get().getDocumento().getId()).isEqualTo(d.getId());
        mvc.perform(get("/api/validacion/proveedor/" + p.getId()).with(validador("val")))
                .andExpect(jsonPath("$.business.documentosValidador[0].nombreArchivo").value("informe.pdf"));
    }

    /**
     * Same request as the upload test, with a caller-chosen tipo and name. The file part's name
     * equals the listed name, as the upload requires.
     */
    private ResultActions cargar(ProveedorEntity p, String tipo, String nombre) throws Exception {
        return mvc.perform(multipart("/api/validacion/add/documento/" + p.getId())
                .file(new MockMultipartFile("validacionDTO", "", "application/json",
                        "{\"estadoValidacion\":\"CARGADO_VALIDADOR_VALIDO\",\"comentario\":\"informe\"}".getBytes()))
                .file(new MockMultipartFile("documentosDTO", "", "application/json",
                        ("[{\"tipo\":\"" + tipo + "\",\"nombreArchivo\":\"" + nombre + "\"}]").getBytes()))
                .file(new MockMultipartFile("documentos", nombre, "application/pdf", "%PDF-1.4".getBytes()))
                .with(validador("val")));
    }

    @Test
    void cuentaLosRequeridosYaCargadosYConservaElVigenteSiOtroNoSeGuarda() throws Exception {
        // Two required document types, both marked for legal persons and suffixed with uid, so the
        // missing-document list considers only these.
        for (String tipo : new String[] {"RUT" + uid, "CAM" + uid}) {
            TipoDocumentoValidador td = new TipoDocumentoValidador();
            td.setTipoDocumento(tipo);
            td.setDescripcion(tipo);
            td.setEstado(EstadoEnum.ACTIVO);
            td.setReqPersonaJuridica(true);
            tiposDocumentoValidador.save(td);
        }
        ProveedorEntity p = proveedor(convocatoria(), "Requeridos");
        p.setIdTipoPersona(2);
        proveedores.save(p);

        cargar(p, "RUT" + uid, "rut.pdf").andExpect(status().isOk());
        // After both uploads, the registered count is 2 and the RUT type no longer appears among
        // the missing ones.
        cargar(p, "CAM" + uid, "cam.pdf").andExpect(status().isOk())
                .andExpect(jsonPath("$.business.proveedorDocumentosDTO.cantidadDocumentosRegistrada").value(2))
                .andExpect(jsonPath("$.business.proveedorDocumentosDTO.documentosFaltantes[*].tipoDocumento", not(hasItem("RUT" + uid))));

        // Re-uploading RUT with a 300-character name fails with 500. The earlier rut.pdf must
        // still be the only ACTIVO RUT document.
        cargar(p, "RUT" + uid, "a".repeat(300) + ".pdf").andExpect(status().isInternalServerError());
        assertThat(documentos.findByProveedorIdAndTipoAndEstado(p.getId(), "RUT" + uid, "ACTIVO"))
                .extracting("nombreArchivo").containsExactly("rut.pdf");
    }

    @Test
    void aceptaSoloPdfCuyoNombreEsElDelArchivoEnviado() throws Exception {
        ProveedorEntity p = proveedor(convocatoria(), "Extension");
        // An upper-case .PDF extension is accepted. A name ending in .exe after .pdf is refused,
        // and nothing is stored under it.
        cargar(p, "INFVAL", "INFORME.PDF").andExpect(status().isOk());
        cargar(p, "INFVAL", "informe.pdf.exe").andExpect(status().isInternalServerError());
        assertThat(documentos.findByProveedorIdAndNombreArchivo(p.getId(), "informe.pdf.exe")).isEmpty();

        // Calls the service directly. The list names otro.pdf while the file is informe.pdf, so
        // the call throws the mismatch message, and INFORME.PDF remains the only active INFVAL
        // document.
        DocumentoDTO dto = new DocumentoDTO();
        dto.setTipo("INFVAL");
        dto.setNombreArchivo("otro.pdf");
        assertThatThrownBy(() -> documentosValidador.addDocuments(p.getId(), List.of(dto),
                List.of(new MockMultipartFile("documentos", "informe.pdf", "application/pdf", "x".getBytes()))))
                .hasMessage("Los nombres de los archivos relacionados deben coincidir con los de los archivos enviados.");
        assertThat(documentos.findByProveedorIdAndTipoAndEstado(p.getId(), "INFVAL", "ACTIVO"))
                .extracting("nombreArchivo").containsExactly("INFORME.PDF");
    }

    @Test
    void paginaLasValidacionesYLasNoValidas() throws Exception {
        Convocatoria c = convocatoria();
        long valido = validar(proveedor(c, "Pagina Uno"), "VALIDO");
        // dos gets a second TipoProveedor link before validation. The search below must still
        // count it once: totalElements 2 for convocatoria c, with Pagina Tres excluded because it
        // belongs to another convocatoria.
        ProveedorEntity dos = proveedor(c, "Pagina Dos");
        TipoProveedor otro = new TipoProveedor();
        otro.setNombre("Otro " + uid);
        ProveedorTipoProveedor ptp = new ProveedorTipoProveedor();
        ptp.setProveedor(dos);
        ptp.setTipoProveedor(tiposProveedor.save(otro));
        dos.getTiposProveedor().add(ptp);
        long noValido = validar(proveedores.save(dos), "NO_VALIDO");
        validar(proveedor(convocatoria(), "Pagina Tres"), "VALIDO");

        // search is given in upper case against "Pagina …" names, so the match ignores case.
        mvc.perform(get("/api/validacion/all").with(validador("val"))
                .param("page", "0").param("size", "1").param("search", "PAGINA").param("convocatoriaId", c.getId().toString()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.business.totalElements").value(2))
                .andExpect(jsonPath("$.business.content.length()").value(1));
        mvc.perform(get("/api/validacion/all").with(validador("val")).param("page", "0").param("size", "5").param("search", "dos " + uid))
                .andExpect(jsonPath("$.business.content[0].id").value(noValido))
                .andExpect(jsonPath("$.business.content[0].proveedor.razonSocial").value("Pagina Dos " + uid))
                .andExpect(jsonPath("$.business.totalElements").value(1));
        // A request with a page but no size is refused with 400.
        mvc.perform(get("/api/validacion/all").with(validador("val")).param("page", "0")).andExpect(status().isBadRequest());

        // size 100000 is meant to fit every validation on one page. The not-valid list must
        // include the NO_VALIDO validation and exclude the VALIDO one.
        mvc.perform(get("/api/validacion/get/notvalid").with(validador("val")).param("page", "0").param("size", "100000"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.business.content[*].id").value(hasItem((int) noValido)))
                .andExpect(jsonPath("$.business.content[*].id").value(not(hasItem((int) valido))));
    }

    @Test
    void reporteExcelDeLosValidadosDeLasConvocatorias() throws Exception {
        Convocatoria c = convocatoria();
        ProveedorEntity uno = proveedor(c, "Reporte Uno");
        ProveedorEntity dos = proveedor(c, "Reporte Dos");
        // Two RNMC uploads of the validator: the first one's document is left INACTIVO and out of the report.
        for (String k : new String[] {"1", "2"}) {
            mvc.perform(multipart("/api/validacion/add/documento/" + uno.getId())
                    .file(new MockMultipartFile("validacionDTO", "", "application/json",
                            ("{\"estadoValidacion\":\"CARGADO_VALIDADOR_VALIDO\",\"comentario\":\"rnmc " + k + "\"}").getBytes()))
                    .file(new MockMultipartFile("documentosDTO", "", "application/json",
                            ("[{\"tipo\":\"RNMC\",\"nombreArchivo\":\"rnmc" + k + ".pdf\"}]").getBytes()))
                    .file(new MockMultipartFile("documentos", "rnmc" + k + ".pdf", "application/pdf", "%PDF-1.4".getBytes()))
                    .with(validador("val")))
                    .andExpect(status().isOk());
        }
        validar(uno, "VALIDO");
        validar(dos, "NO_VALIDO");
        // This provider belongs to another convocatoria and must not appear in the report.
        validar(proveedor(convocatoria(), "Reporte Fuera"), "VALIDO");

        byte[] xlsx = mvc.perform(post("/api/validacion/reporte/validados").with(validador("val"))
                .contentType(MediaType.APPLICATION_JSON).content("[" + c.getId() + "]"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        // Each data row becomes "name|nit-digit|state|detail", with the varying "Fecha: …, " part
        // removed from the detail. Row 0, the header, is skipped, and a set makes row order
        // irrelevant.
        Set<String> filas = new HashSet<>();
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            assertThat(wb.getSheet("Validaciones").getRow(0).getCell(1).getStringCellValue()).isEqualTo("Nombre o Razón Social");
            for (Row row : wb.getSheet("Validaciones")) {
                if (row.getRowNum() > 0) {
                    filas.add(row.getCell(1).getStringCellValue() + "|" + row.getCell(2).getStringCellValue() + "|"
                            + row.getCell(4).getStringCellValue() + "|" + row.getCell(5).getStringCellValue().replaceAll("Fecha: [^,]*, ", ""));
                }
            }
        }
        // uno has three rows: its two validar actions and the still-active "rnmc 2" upload. dos
        // has two. NO_VALIDO is shown as NO APROBADO, and each document column reads NO APLICA.
        assertThat(filas).containsExactlyInAnyOrder(
                uno.getRazonSocial() + "|" + uno.getNit() + "-3|APROBADO|Documento: NO APLICA, Estado: APROBADO, Comentario: RUT revisado",
                uno.getRazonSocial() + "|" + uno.getNit() + "-3|APROBADO|Documento: NO APLICA, Estado: APROBADO, Comentario: decision",
                uno.getRazonSocial() + "|" + uno.getNit() + "-3|APROBADO|Documento: NO APLICA, Estado: APROBADO, Comentario: rnmc 2",
                dos.getRazonSocial() + "|" + dos.getNit() + "-3|NO APROBADO|Documento: NO APLICA, Estado: NO APROBADO, Comentario: RUT revisado",
                dos.getRazonSocial() + "|" + dos.getNit() + "-3|NO APROBADO|Documento: NO APLICA, Estado: NO APROBADO, Comentario: decision");

        // An empty convocatoria list is refused with 400.
        mvc.perform(post("/api/validacion/reporte/validados").with(validador("val"))
                .contentType(MediaType.APPLICATION_JSON).content("[]"))
                .andExpect(status().isBadRequest());
    }

    @Test
    void registraLaAprobacionDeUnaValidacion() throws Exception {
        ProveedorEntity p = proveedor(convocatoria(), "Aprobado");
        long id = validar(p, "VALIDO");

        // A second user, "jefe", approves the validation by its id.
        mvc.perform(post("/api/aprobacion/create/" + id).with(validador("jefe")).contentType(MediaType.APPLICATION_JSON)
                .content("{\"estadoAprobacion\":\"APROBADO\",\"comentario\":\"conforme\"}"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.business.estadoAprobacion").value("APROBADO"))
                .andExpect(jsonPath("$.business.comentario").value("conforme"));

        // Approval moves the provider from APROBADO to VALIDADO and records the approving user on
        // the approval row.
        assertThat(proveedores.findById(p.getId()).get().getEstadoEnSistema()).isEqualTo(EstadoProveedorEnum.VALIDADO);
        assertThat(aprobaciones.findByValidacion_Id(id).get().getUsuario().getUsername()).isEqualTo("jefe" + uid);
    }
}
