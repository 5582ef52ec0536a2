/*
 * Integration tests for the product-upload flow, driven through the HTTP endpoints as a provider
 * user. Each test builds an xlsx in memory and posts it. It then runs the scheduled processing
 * method until the cargue leaves REGISTRADO and EN_PROCESO, and checks the stored file, the
 * per-line results, the saved products and the bulletin workbook. The helpers share instance
 * state: uid keeps names apart from other data in the shared database, the counter n feeds both
 * NITs and file names, and itemConFormula switches how the ITEM column is written. The concurrency
 * tests use a separate JDBC connection holding a PostgreSQL table lock on producto, so processing
 * stalls on its inserts until that connection rolls back.
 */
package co.gov.bradevex.restitucion.procesamiento;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import co.gov.bradevex.restitucion.IntegrationTest;
import co.gov.bradevex.restitucion.models.entities.Cargue;
import co.gov.bradevex.restitucion.models.entities.Documento;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.TipoDocumento;
import co.gov.bradevex.restitucion.models.entities.TipoInsumo;
import co.gov.bradevex.restitucion.models.enums.EstadoCargueEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.models.enums.ResultadoProcesamientoEnum;
import co.gov.bradevex.restitucion.repository.CargueRepository;
import co.gov.bradevex.restitucion.repository.DocumentoRepository;
import co.gov.bradevex.restitucion.repository.ProductoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.ResultadoProcesamientoRepository;
import co.gov.bradevex.restitucion.repository.TipoDocumentoRepository;
import co.gov.bradevex.restitucion.repository.TipoInsumoRepository;
import co.gov.bradevex.restitucion.schedule.TareaCambioEstadoProveedor;
import co.gov.bradevex.restitucion.service.IProcesamientoService;
import co.gov.bradevex.restitucion.service.impl.ProcesamientoServiceImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.AopTestUtils;

class ProcesamientoTest extends IntegrationTest {

    @Autowired ProveedorRepository proveedores;
    @Autowired TipoInsumoRepository tiposInsumo;
    @Autowired CargueRepository cargues;
    @Autowired ProductoRepository productos;
    @Autowired ResultadoProcesamientoRepository resultados;
    @Autowired DocumentoRepository documentos;
    @Autowired TipoDocumentoRepository tiposDocumento;
    @Autowired ProcesamientoServiceImpl procesamiento;
    @Autowired TareaCambioEstadoProveedor tareaCambioEstado;
    @Autowired DataSource dataSource;

    /**
     * The first eight characters of a random UUID. They go into the insumo name, NITs and the
     * document type, so lookups by name only match rows this test created.
     */
    private final String uid = UUID.randomUUID().toString().substring(0, 8);
    private final String insumo = "Semillas " + uid;
    /**
     * Incremented by both proveedor and archivo, so two providers or two uploads in one test never
     * share a NIT or file name.
     */
    private int n;
    /**
     * When set by a test, archivo writes ITEM as a spreadsheet formula instead of a number, to
     * check that formula cells are read by their cached value.
     */
    private boolean itemConFormula;

    private ProveedorEntity proveedor(Integer tipoPersona) {
        ProveedorEntity p = new ProveedorEntity();
        // NIT is "7", then the absolute hash of uid, then the counter. For example, a hash of 123
        // with n at 0 gives "71230", and the next call gives "71231".
        p.setNit("7" + Math.abs(uid.hashCode()) + n++);
        p.setRazonSocial("Proveedor " + uid);
        p.setIdTipoPersona(tipoPersona);
        // Starts in REGISTRADO, the state the daily task is expected to move to POR_VALIDAR.
        p.setEstadoEnSistema(EstadoProveedorEnum.REGISTRADO);
        return proveedores.save(p);
    }

    /**
     * The products' sheet: headers in row 5, one row of tipo;nombre per product from row 6; an empty
     * part leaves its cell out.
     */
    private MockMultipartFile archivo(String tercerEncabezado, String... filas) throws Exception {
        // Creates the active insumo type once per test, since its name contains uid. Rows whose
        // first part is insumo are then valid, and any other type name is rejected by processing.
        if (tiposInsumo.findByNombreAndEstado(insumo, "ACTIVO") == null) {
            TipoInsumo t = new TipoInsumo();
            t.setNombre(insumo);
            t.setEstado("ACTIVO");
            tiposInsumo.save(t);
        }
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet s = wb.createSheet();
            // The third header comes from the caller. "Nombre Producto" and "NOMBRE PRODUCTO" are
            // both accepted, while "Producto" makes the whole cargue fail with an error on column
            // 3.
            String[] h = {"ITEM", "Tipo Insumo", tercerEncabezado, "Marca del Producto", "Descripción Técnica",
                    "Unidad de Medida - Presentacion", "Precio Unitario Incluido IVA"};
            Row encabezados = s.createRow(4);
            for (int i = 0; i < h.length; i++) {
                encabezados.createCell(i).setCellValue(h[i]);
            }
            for (int f = 0; f < filas.length; f++) {
                Row row = s.createRow(5 + f);
                // Fixed brand, description and unit are appended, so the parts fill columns 1 to
                // 5. For "X;" the string becomes "X;;Marca;Descripcion;Bulto" and splits into five
                // parts, the second empty.
                String[] c = (filas[f] + ";Marca;Descripcion;Bulto").split(";");
                if (itemConFormula) {
                    // ROW() is one-based, so the first data row (sheet row 6) evaluates to 1, the
                    // same value the numeric branch writes.
                    row.createCell(0).setCellFormula("ROW()-5");
                } else {
                    row.createCell(0).setCellValue(f + 1);
                }
                for (int i = 0; i < c.length; i++) {
                    // An empty part creates no cell at all. Processing then reports that row as an
                    // empty cell.
                    if (!c[i].isEmpty()) {
                        row.createCell(i + 1).setCellValue(c[i]);
                    }
                }
                // Column 6 holds the price: 1000 for the first row, 2000 for the second, and so
                // on.
                row.createCell(6).setCellValue(1000.0 * (f + 1));
            }
            wb.getCreationHelper().createFormulaEvaluator().evaluateAll(); // cached values, as a spreadsheet program saves them
            wb.write(out);
            // The name carries n so each upload's name is distinct. The first test checks that the
            // stored path ends with "-" plus this name.
            return new MockMultipartFile("file", "productos" + n++ + ".xlsx", "application/octet-stream", out.toByteArray());
        }
    }

    /**
     * Uploads as a user whose username is the provider's NIT. The response carries no id, so the
     * newest cargue, the one with the highest id for that provider, is taken as the one just
     * created.
     */
    private Cargue cargar(ProveedorEntity p, MockMultipartFile file) throws Exception {
        mvc.perform(multipart("/api/procesamiento/cargar").file(file).with(user(p.getNit())))
                .andExpect(status().isOk()).andExpect(content().string("Archivo cargado correctamente. Se procesará en breve."));
        return cargues.findByProveedor(p).stream().max(Comparator.comparing(Cargue::getId)).get();
    }

    /** The scheduled method takes the oldest waiting cargue per run; it is run until this one is done. */
    private Cargue procesado(Cargue cargue) throws Exception {
        // At most 50 rounds with 100 ms pauses. If the cargue is still pending after that, it is
        // returned as is, so the caller's state assertion fails rather than the helper.
        for (int i = 0; i < 50; i++) {
            // Reloaded each round because the passed entity holds the state from before
            // processing.
            cargue = cargues.findById(cargue.getId()).get();
            if (cargue.getEstado() != EstadoCargueEnum.REGISTRADO && cargue.getEstado() != EstadoCargueEnum.EN_PROCESO) {
                return cargue;
            }
            procesamiento.procesarCarguesProgramados();
            Thread.sleep(100);
        }
        return cargue;
    }

    /** A connection whose open transaction holds back every insert of a producto until it ends. */
    private Connection bloquearProductos() throws Exception {
        // Autocommit is off so the lock taken below lasts until the caller rolls back or closes
        // the connection.
        Connection c = dataSource.getConnection();
        c.setAutoCommit(false);
        // In PostgreSQL, SHARE mode conflicts with the ROW EXCLUSIVE lock an INSERT needs, so
        // inserts wait while reads still go through.
        c.createStatement().execute("LOCK TABLE producto IN SHARE MODE");
        return c;
    }

    /** Waits, ten seconds at most, until n sessions of this database wait for a lock. */
    private void esperanUnBloqueo(Connection c, int n) throws Exception {
        // 100 polls of 100 ms each. On timeout it returns quietly and the test carries on.
        for (int i = 0; i < 100; i++) {
            try (ResultSet rs = c.createStatement().executeQuery(
                    "SELECT count(*) FROM pg_stat_activity WHERE datname = current_database() AND wait_event_type = 'Lock'")) {
                if (rs.next() && rs.getInt(1) >= n) {
                    return;
                }
            }
            Thread.sleep(100);
        }
    }

    private int filasDelBoletin(Cargue cargue, ProveedorEntity p) throws Exception {
        byte[] xlsx = mvc.perform(get("/api/procesamiento/descargar-boletin/" + cargue.getId()).with(user(p.getNit())))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            // getLastRowNum is the zero-based index of the last row, so a header plus two data
            // rows gives 2 and a header-only sheet gives 0.
            return wb.getSheetAt(0).getLastRowNum();
        }
    }

    @Test
    void cargaProcesaYListaLosCarguesDelProveedor() throws Exception {
        ProveedorEntity p = proveedor(2);
        MockMultipartFile file = archivo("Nombre Producto", insumo + ";Maiz", insumo + ";Frijol");
        Cargue primero = procesado(cargar(p, file));
        // The upper-case header shows that header matching ignores case.
        Cargue segundo = procesado(cargar(p, archivo("NOMBRE PRODUCTO", insumo + ";Arroz")));

        assertThat(primero.getEstado()).isEqualTo(EstadoCargueEnum.PROCESADO);
        assertThat(primero.getResultadoProcesamiento()).isEqualTo(ResultadoProcesamientoEnum.EXITOSO);
        // Uploads are stored under the provider's id inside the test upload directory.
        assertThat(primero.getUbicacionArchivo()).startsWith(Path.of("target/test-uploads/archivosProductos", p.getId().toString()).toString());
        assertThat(primero.getUbicacionArchivo()).endsWith("-" + file.getOriginalFilename());
        try (XSSFWorkbook guardado = new XSSFWorkbook(Files.newInputStream(Path.of(primero.getUbicacionArchivo())))) {
            // Row index 6, cell 2 is the second product's name, showing the stored file keeps the
            // uploaded content.
            assertThat(guardado.getSheetAt(0).getRow(6).getCell(2).getStringCellValue()).isEqualTo("Frijol");
        }
        assertThat(resultados.findByCargue(primero)).extracting(r -> r.getNumeroLinea() + " " + r.getMensaje())
                .containsExactlyInAnyOrder("6 Producto procesado correctamente.", "7 Producto procesado correctamente.");
        assertThat(productos.existsByNombreProductoAndMarcaProductoAndDescripcionTecnicaAndUnidadMedidaPresentacionAndProveedor(
                "Frijol", "Marca", "Descripcion", "Bulto", p)).isTrue();

        // Only this provider's two cargues are listed. Each is found by id because the list order
        // is not asserted.
        mvc.perform(get("/api/procesamiento/cargues").with(user(p.getNit()))).andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(2))
                .andExpect(jsonPath("$[?(@.id == " + segundo.getId() + ")].estado").value("PROCESADO"))
                .andExpect(jsonPath("$[?(@.id == " + primero.getId() + ")].resultadoProcesamiento").value("EXITOSO"));
    }

    @Test
    void unaFilaConTipoDeInsumoDesconocidoQuedaEnElBoletin() throws Exception {
        ProveedorEntity p = proveedor(2);
        // One valid and one unknown-type row: the cargue completes (PROCESADO) but its result is
        // FALLIDO.
        Cargue cargue = procesado(cargar(p, archivo("Nombre Producto", insumo + ";Maiz", "Desconocido " + uid + ";Cosa")));
        assertThat(cargue.getEstado()).isEqualTo(EstadoCargueEnum.PROCESADO);
        assertThat(cargue.getResultadoProcesamiento()).isEqualTo(ResultadoProcesamientoEnum.FALLIDO);

        byte[] xlsx = mvc.perform(get("/api/procesamiento/descargar-boletin/" + cargue.getId()).with(user(p.getNit())))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        // The download returns exactly the bytes of the bulletin kept on disk for this cargue.
        assertThat(Files.readAllBytes(Path.of("target/test-uploads/boletines/boletin_cargue_" + cargue.getId() + ".xlsx"))).isEqualTo(xlsx);
        try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            Sheet s = wb.getSheetAt(0);
            // A header row plus one row per data line.
            assertThat(s.getLastRowNum()).isEqualTo(2);
            assertThat(List.of(s.getRow(1), s.getRow(2))).extracting(r -> r.getCell(1).getStringCellValue())
                    .containsExactlyInAnyOrder("Producto procesado correctamente.",
                            "Error en línea 7: Tipo Insumo inválido o inactivo en línea 7");
        }
        // A different provider may not download this cargue's bulletin.
        mvc.perform(get("/api/procesamiento/descargar-boletin/" + cargue.getId()).with(user(proveedor(2).getNit())))
                .andExpect(status().isForbidden());
    }

    @Test
    void unEncabezadoInvalidoDejaElCargueFallido() throws Exception {
        ProveedorEntity p = proveedor(2);
        // A bad header fails the cargue itself, not just a row, so only a line-0 result is stored.
        Cargue cargue = procesado(cargar(p, archivo("Producto", insumo + ";Maiz")));

        assertThat(cargue.getEstado()).isEqualTo(EstadoCargueEnum.FALLIDO);
        assertThat(cargue.getResultadoProcesamiento()).isEqualTo(ResultadoProcesamientoEnum.FALLIDO);
        assertThat(resultados.findByCargue(cargue)).extracting(r -> r.getNumeroLinea() + " " + r.getMensaje())
                .containsExactly("0 Error al procesar el cargue: Encabezado inválido en la columna 3");
    }

    @Test
    void quienNoEsProveedorNoCarga() throws Exception {
        // Any authenticated user whose name matches no provider NIT is refused with 400.
        mvc.perform(multipart("/api/procesamiento/cargar").file(archivo("Nombre Producto", insumo + ";Maiz")).with(user("funcionario" + uid)))
                .andExpect(status().isBadRequest())
                .andExpect(content().string("Error al cargar el archivo: Proveedor no encontrado."));
    }

    @Test
    void reiniciaUnCargueYLoVuelveAProcesar() throws Exception {
        ProveedorEntity p = proveedor(2);
        Cargue cargue = procesado(cargar(p, archivo("Nombre Producto", insumo + ";Maiz")));
        // Kept to show that reprocessing replaces the earlier result instead of keeping it.
        long anterior = resultados.findByCargue(cargue).get(0).getId();

        // The owning provider may not restart processing; only the ADMINISTRADOR role may.
        mvc.perform(post("/api/procesamiento/reiniciar/" + cargue.getId()).with(user(p.getNit())))
                .andExpect(status().isForbidden());
        mvc.perform(post("/api/procesamiento/reiniciar/" + cargue.getId()).with(user("admin" + uid).roles("ADMINISTRADOR")))
                .andExpect(status().isOk()).andExpect(content().string("Procesamiento reiniciado correctamente."));

        // The restart puts the cargue back into a pending state, so procesado runs the scheduler
        // on it again.
        cargue = procesado(cargue);
        assertThat(cargue.getEstado()).isEqualTo(EstadoCargueEnum.PROCESADO);
        assertThat(resultados.findByCargue(cargue)).singleElement()
                .satisfies(r -> assertThat(r.getId()).isNotEqualTo(anterior))
                .satisfies(r -> assertThat(r.getMensaje()).isEqualTo("Producto procesado correctamente."));
    }

    @Test
    void unSegundoCargueEsperaMientrasOtroEstaEnProcesoYLaTareaProgramadaLoProcesa() throws Exception {
        ProveedorEntity p = proveedor(2);
        // A cargue created directly and forced to EN_PROCESO. Its file location is never read
        // because the scheduler skips it.
        Cargue enProceso = cargues.save(Cargue.builder().proveedor(p).usuario(p.getNit()).ubicacionArchivo("ninguno").build());
        enProceso.setEstado(EstadoCargueEnum.EN_PROCESO);
        cargues.save(enProceso);
        Cargue espera;
        // The finally block moves the fake cargue out of EN_PROCESO even if an assertion fails, so
        // the later procesado call can process the waiting one.
        try {
            espera = cargar(p, archivo("Nombre Producto", insumo + ";Maiz", "Desconocido " + uid + ";Cosa"));
            assertThat(cargues.findById(espera.getId()).get().getEstado()).isEqualTo(EstadoCargueEnum.REGISTRADO);
            // While it waits, the bulletin has only its header row.
            assertThat(filasDelBoletin(espera, p)).isZero();
        } finally {
            enProceso.setEstado(EstadoCargueEnum.FALLIDO);
            cargues.save(enProceso);
        }
        espera = procesado(espera);
        assertThat(espera.getEstado()).isEqualTo(EstadoCargueEnum.PROCESADO);
        assertThat(espera.getResultadoProcesamiento()).isEqualTo(ResultadoProcesamientoEnum.FALLIDO);
        // After processing, the valid row has been saved even though the other row failed.
        assertThat(filasDelBoletin(espera, p)).isEqualTo(2);
        assertThat(productos.existsByNombreProductoAndMarcaProductoAndDescripcionTecnicaAndUnidadMedidaPresentacionAndProveedor(
                "Maiz", "Marca", "Descripcion", "Bulto", p)).isTrue();
    }

    @Test
    void laCargaRespondeSinEsperarAlProcesamientoQueSigueEnOtroHilo() throws Exception {
        ProveedorEntity p = proveedor(2);
        MockMultipartFile file = archivo("Nombre Producto", insumo + ";Maiz");
        Cargue cargue;
        // While the lock is held, processing cannot insert its product. If the upload waited for
        // processing, carga.get would time out after ten seconds.
        try (Connection bloqueo = bloquearProductos()) {
            FutureTask<Cargue> carga = new FutureTask<>(() -> cargar(p, file));
            new Thread(carga).start();
            cargue = carga.get(10, TimeUnit.SECONDS);
            // The response came back while processing had either not started or was blocked on the
            // lock.
            assertThat(cargue.getEstado()).isIn(EstadoCargueEnum.REGISTRADO, EstadoCargueEnum.EN_PROCESO);
            // Releasing the lock lets the background processing finish without any call to
            // procesarCarguesProgramados. The loop below polls for up to about ten seconds.
            bloqueo.rollback();
        }
        for (int i = 0; i < 100 && cargue.getEstado() != EstadoCargueEnum.PROCESADO; i++) {
            Thread.sleep(100);
            cargue = cargues.findById(cargue.getId()).get();
        }
        assertThat(cargue.getResultadoProcesamiento()).isEqualTo(ResultadoProcesamientoEnum.EXITOSO);
    }

    @Test
    void unCargueQueLaTareaProgramadaProcesaNoLoTomaOtroHilo() throws Exception {
        ProveedorEntity p = proveedor(2);
        // The cargue is built straight from a file under target rather than uploaded, so only the
        // two runs below can process it.
        Path ubicacion = Files.write(Files.createTempFile(Path.of("target"), "productos", ".xlsx"),
                archivo("Nombre Producto", insumo + ";Maiz").getBytes());
        Cargue cargue = cargues.save(Cargue.builder().proveedor(p).usuario(p.getNit()).ubicacionArchivo(ubicacion.toString()).build());
        // The unwrapped bean: procesarCarguesPendientes is called on it without any Spring proxy
        // advice around the call.
        IProcesamientoService sinProxy = AopTestUtils.getUltimateTargetObject(procesamiento);
        FutureTask<Void> programada = new FutureTask<>(procesamiento::procesarCarguesProgramados, null);
        FutureTask<Void> pendientes = new FutureTask<>(sinProxy::procesarCarguesPendientes, null);
        try (Connection bloqueo = bloquearProductos()) {
            new Thread(programada).start();
            // The scheduled run is first stalled on the locked table. Only then is the second run
            // started, and the test waits until two sessions wait for locks.
            esperanUnBloqueo(bloqueo, 1);
            new Thread(pendientes).start();
            esperanUnBloqueo(bloqueo, 2);
            // Releasing the lock lets both runs finish. A single line-6 result shows the cargue
            // was processed only once.
            bloqueo.rollback();
        }
        programada.get(10, TimeUnit.SECONDS);
        pendientes.get(10, TimeUnit.SECONDS);

        assertThat(cargues.findById(cargue.getId()).get().getResultadoProcesamiento()).isEqualTo(ResultadoProcesamientoEnum.EXITOSO);
        assertThat(resultados.findByCargue(cargue)).extracting(r -> r.getNumeroLinea() + " " + r.getMensaje())
                .containsExactly("6 Producto procesado correctamente.");
    }

    @Test
    void lasFilasConITEMDeFormulaSeLeenYUnaCeldaVaciaRechazaSoloSuFila() throws Exception {
        ProveedorEntity p = proveedor(2);
        // The ITEM column uses ROW()-5 formulas for this upload.
        itemConFormula = true;
        Cargue cargue = procesado(cargar(p, archivo("Nombre Producto", insumo + ";Maiz", insumo + ";", insumo + ";Arroz")));

        assertThat(cargue.getEstado()).isEqualTo(EstadoCargueEnum.PROCESADO);
        assertThat(cargue.getResultadoProcesamiento()).isEqualTo(ResultadoProcesamientoEnum.FALLIDO);
        assertThat(resultados.findByCargue(cargue)).extracting(r -> r.getNumeroLinea() + " " + r.getMensaje())
                .containsExactlyInAnyOrder("6 Producto procesado correctamente.",
                        "7 Error en línea 7: Celda vacía o con un tipo de dato inválido.",
                        "8 Producto procesado correctamente.");
    }

    @Test
    void laTareaDiariaPasaAPorValidarAlProveedorConSusDocumentos() {
        // A new required type for natural persons, so at least one required document type exists.
        TipoDocumento requerido = new TipoDocumento();
        requerido.setTipoDocumento("CC" + uid);
        requerido.setEstado("ACTIVO");
        requerido.setRequeridoPersonaNatural(true);
        tiposDocumento.save(requerido);
        ProveedorEntity completo = proveedor(1);
        ProveedorEntity incompleto = proveedor(1);
        // Every required natural-person type in the table, including ones left by other tests,
        // gets an active document for completo. incompleto gets none.
        for (TipoDocumento td : tiposDocumento.findAll()) {
            if (td.isRequeridoPersonaNatural()) {
                Documento d = new Documento();
                d.setProveedor(completo);
                d.setTipo(td.getTipoDocumento());
                d.setEstado("ACTIVO");
                documentos.save(d);
            }
        }

        // Runs the task method directly instead of waiting for its cron trigger.
        tareaCambioEstado.scheduleTaskUsingCronExpression();

        ProveedorEntity leido = proveedores.findById(completo.getId()).get();
        assertThat(leido.getEstadoEnSistema()).isEqualTo(EstadoProveedorEnum.POR_VALIDAR);
        // The task records the updater as "CRON_SISTEMA".
        assertThat(leido.getUsuarioActualizacion()).isEqualTo("CRON_SISTEMA");
        assertThat(proveedores.findById(incompleto.getId()).get().getEstadoEnSistema()).isEqualTo(EstadoProveedorEnum.REGISTRADO);
    }
}
