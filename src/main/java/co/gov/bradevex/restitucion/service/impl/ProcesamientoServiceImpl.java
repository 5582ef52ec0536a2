package co.gov.bradevex.restitucion.service.impl;

import co.gov.bradevex.restitucion.exception.ProcesamientoException;
import co.gov.bradevex.restitucion.models.entities.Cargue;
import co.gov.bradevex.restitucion.models.entities.Producto;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ResultadoProcesamiento;
import co.gov.bradevex.restitucion.models.entities.TipoInsumo;
import co.gov.bradevex.restitucion.models.enums.EstadoCargueEnum;
import co.gov.bradevex.restitucion.models.enums.ResultadoProcesamientoEnum;
import co.gov.bradevex.restitucion.repository.CargueRepository;
import co.gov.bradevex.restitucion.repository.ProductoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.ResultadoProcesamientoRepository;
import co.gov.bradevex.restitucion.repository.TipoInsumoRepository;
import co.gov.bradevex.restitucion.repository.security.UsuarioRepository;
import co.gov.bradevex.restitucion.service.IProcesamientoService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ProcesamientoServiceImpl implements IProcesamientoService {

    @Value("${file.upload-dir-archivosProductos}")
    private String rutaArchivosBase;

    @Value("${file.dir-rutaBoletinesBase}")
    private String rutaBoletinesBase;

    private final ProveedorRepository proveedorRepository;
    private final TipoInsumoRepository tipoInsumoRepository;
    private final ProductoRepository productoRepository;
    private final CargueRepository cargueRepository;
    private final ResultadoProcesamientoRepository resultadoProcesamientoRepository;
    // The Spring proxy, so that procesarCarguesPendientes runs on its own thread (@Async)
    private final IProcesamientoService self;

    public ProcesamientoServiceImpl(ProveedorRepository proveedorRepository,
                                    UsuarioRepository usuarioRepository,
                                    TipoInsumoRepository tipoInsumoRepository,
                                    ProductoRepository productoRepository,
                                    CargueRepository cargueRepository,
                                    ResultadoProcesamientoRepository resultadoProcesamientoRepository,
                                    @Lazy IProcesamientoService self) {
        this.proveedorRepository = proveedorRepository;
        this.tipoInsumoRepository = tipoInsumoRepository;
        this.productoRepository = productoRepository;
        this.cargueRepository = cargueRepository;
        this.resultadoProcesamientoRepository = resultadoProcesamientoRepository;
        this.self = self;
    }

    @Override
    @Transactional
    public void cargarArchivo(MultipartFile file, String username) {
        ProveedorEntity proveedor = getProveedor(username);

        // Guardar el archivo en la ruta especificada
        String rutaArchivo = guardarArchivo(file, proveedor.getId());

        // Crear y guardar el registro en la entidad Cargue
        Cargue cargue = Cargue.builder()
                .proveedor(proveedor)
                .usuario(username)
                .ubicacionArchivo(rutaArchivo)
                .estado(EstadoCargueEnum.REGISTRADO)
                .build();
        cargueRepository.save(cargue);

        // Procesar cargues pendientes si no hay uno en proceso
        if (!cargueRepository.existsByEstado(EstadoCargueEnum.EN_PROCESO)) {
            procesarTrasConfirmar();
        }
    }

    // Through the proxy, once this transaction commits, so that the other thread sees the cargue.
    private void procesarTrasConfirmar() {
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
            @Override
            public void afterCommit() {
                self.procesarCarguesPendientes();
            }
        });
    }

    private ProveedorEntity getProveedor(String username) {
        // The username is looked up as a NIT. When several proveedores share it, the first one
        // returned is used.
        List<ProveedorEntity> proveedores = proveedorRepository.findByNit(username);
        if (proveedores.isEmpty()) {
            throw new ProcesamientoException("Proveedor no encontrado.");
        }
        return proveedores.get(0);
    }

    private String guardarArchivo(MultipartFile file, Long proveedorId) {
        try {
            String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
            String nombreArchivo = file.getOriginalFilename();
            if (nombreArchivo != null) {
                // Conservar solo el nombre, sin componentes de ruta
                nombreArchivo = new File(nombreArchivo).getName();
            }
            String rutaProveedor = rutaArchivosBase + File.separator + proveedorId;
            File directorioProveedor = new File(rutaProveedor);
            if (!directorioProveedor.exists()) {
                directorioProveedor.mkdirs(); // Crear el directorio si no existe
            }

            // The result has the form <base>/<proveedorId>/yyyyMMdd-HHmmss-SSS-<name>, for example
            // .../15/yyyyMMdd-HHmmss-SSS-precios.xlsx. The millisecond timestamp keeps repeated
            // uploads of the same name apart.
            String rutaCompleta = rutaProveedor + File.separator + timestamp + "-" + nombreArchivo;
            File archivoDestino = new File(rutaCompleta);
            file.transferTo(archivoDestino.toPath());
            return rutaCompleta; // Devolver la ruta completa
        } catch (IOException e) {
            throw new ProcesamientoException("Error al guardar el archivo: " + e.getMessage());
        }
    }

    @Override
    @Async
    public void procesarCarguesPendientes() {
        // Verificar si hay cargues en estado EN_PROCESO
        if (cargueRepository.existsByEstado(EstadoCargueEnum.EN_PROCESO)) {
            // Ya hay un cargue en proceso; no iniciar otro
            return;
        }

        // Obtener cargues en estado REGISTRADO ordenados por fecha de registro ascendente
        List<Cargue> carguesPendientes = cargueRepository.findByEstadoOrderByFechaRegistroAsc(EstadoCargueEnum.REGISTRADO);

        for (Cargue cargue : carguesPendientes) {
            // Another run may have taken it since the query; only one takes it from REGISTRADO
            if (cargueRepository.cambiarEstado(cargue.getId(), EstadoCargueEnum.REGISTRADO, EstadoCargueEnum.EN_PROCESO) == 0) {
                continue;
            }
            try {
                // Cambiar el estado a EN_PROCESO
                cargue.setEstado(EstadoCargueEnum.EN_PROCESO);
                cargueRepository.save(cargue);

                // Procesar el archivo
                procesarArchivo(cargue);

                // Verificar si hubo errores
                boolean hayErrores = resultadoProcesamientoRepository.existsByCargueAndMensajeContaining(cargue, "Error");

                // Cambiar el estado a PROCESADO
                cargue.setEstado(EstadoCargueEnum.PROCESADO);
                cargue.setResultadoProcesamiento(hayErrores ? ResultadoProcesamientoEnum.FALLIDO : ResultadoProcesamientoEnum.EXITOSO);
                cargueRepository.save(cargue);

            } catch (Exception e) {
                // Cambiar el estado a FALLIDO
                cargue.setEstado(EstadoCargueEnum.FALLIDO);
                cargue.setResultadoProcesamiento(ResultadoProcesamientoEnum.FALLIDO);
                cargueRepository.save(cargue);

                // Registrar el error para el cargue
                ResultadoProcesamiento resultadoError = ResultadoProcesamiento.builder()
                        .cargue(cargue)
                        .numeroLinea(0)
                        .mensaje("Error al procesar el cargue: " + e.getMessage())
                        .build();
                resultadoProcesamientoRepository.save(resultadoError);
            }
        }
    }

    @Override
    @Transactional
    public void procesarArchivo(Cargue cargue) {
        File archivo = new File(cargue.getUbicacionArchivo());
        try (Workbook workbook = WorkbookFactory.create(archivo)) {
            Sheet sheet = workbook.getSheetAt(0);

            // Validar encabezados (fila 5 de la hoja)
            Row encabezadoRow = sheet.getRow(4);
            // The headers must be in row 5, with the first seven columns matching in order and
            // ignoring case. Any mismatch rejects the whole file before a single row is read.
            validarEncabezados(encabezadoRow);

            int numeroLinea = 6; // Comenzar desde la fila 6 (índice 5)

            boolean finSecuencia = false; // Flag para salir del bucle principal

            Set<String> productosProcesados = new HashSet<>(); // Conjunto para detectar duplicados

            // Reading stops at the first missing row or the first ITEM cell that is empty or not
            // numeric (a formula counts by its computed value). Data in rows after that point is
            // never read.
            while (!finSecuencia) {
                Row fila = sheet.getRow(numeroLinea - 1);
                if (fila == null) {
                    break; // Fin del archivo
                }

                // Validar que en la columna "ITEM" haya un número (incremental)
                Cell itemCell = fila.getCell(0);
                if (itemCell == null || (itemCell.getCellType() == CellType.FORMULA
                        ? itemCell.getCachedFormulaResultType() : itemCell.getCellType()) != CellType.NUMERIC) {
                    finSecuencia = true; // Terminar el procesamiento
                    continue;
                }

                // The content is built before the ITEM check so that error records still carry the
                // row text.
                String contenidoLinea = construirContenidoLinea(fila); // Obtener contenido para el boletín

                int itemValor = (int) itemCell.getNumericCellValue();
                // numeroLinea is the 1-based spreadsheet row and ITEM must equal it minus 5. For
                // example, row 6 must hold ITEM 1 and row 10 must hold ITEM 5. The cast truncates,
                // so 3.7 is read as 3. A mismatched row is only reported, and the next row still
                // expects its own position.
                if (itemValor != numeroLinea - 5) { // ITEM debe ser consecutivo según la fila
                    registrarResultadoError(cargue, numeroLinea, "El ITEM no es consecutivo.", contenidoLinea);
                    numeroLinea++;
                    continue; // Ignorar esta línea y continuar con la siguiente
                }

                // A ProcesamientoException, an empty cell or a cell of another type than expected
                // rejects only this row.
                try {
                    // Obtener el producto validando la fila
                    Producto producto = obtenerProductoDesdeFila(fila, cargue);

                    // Crear clave única para el producto
                    String claveProducto = producto.getTipoInsumo().getNombre() + "|" +
                            producto.getNombreProducto() + "|" +
                            producto.getMarcaProducto() + "|" +
                            producto.getDescripcionTecnica() + "|" +
                            producto.getUnidadMedidaPresentacion();

                    // Verificar duplicados en el archivo completo
                    if (productosProcesados.contains(claveProducto)) {
                        registrarResultadoError(cargue, numeroLinea, "Producto duplicado en el archivo.", contenidoLinea);
                        numeroLinea++;
                        continue; // Ignorar producto duplicado
                    }

                    // The key is recorded before the provider check. A later identical row is
                    // therefore reported as a file duplicate even when the first copy was rejected
                    // for the provider. The key also includes the tipo insumo name, which the
                    // provider check does not.
                    productosProcesados.add(claveProducto); // Agregar clave al conjunto

                    // Verificar duplicados según los criterios del proveedor
                    if (productoRepository.existsByNombreProductoAndMarcaProductoAndDescripcionTecnicaAndUnidadMedidaPresentacionAndProveedor(
                            producto.getNombreProducto(),
                            producto.getMarcaProducto(),
                            producto.getDescripcionTecnica(),
                            producto.getUnidadMedidaPresentacion(),
                            cargue.getProveedor())) {
                        registrarResultadoError(cargue, numeroLinea, "Producto duplicado para el proveedor.", contenidoLinea);
                        numeroLinea++;
                        continue; // Ignorar producto duplicado para el proveedor
                    }

                    // Guardar producto exitoso
                    productoRepository.save(producto);
                    ResultadoProcesamiento resultado = ResultadoProcesamiento.builder()
                            .cargue(cargue)
                            .numeroLinea(numeroLinea)
                            .mensaje("Producto procesado correctamente.")
                            .contenidoLinea(contenidoLinea)
                            .build();
                    resultadoProcesamientoRepository.save(resultado);

                } catch (ProcesamientoException e) {
                    // Registrar error para la línea
                    registrarResultadoError(cargue, numeroLinea, e.getMessage(), contenidoLinea);
                } catch (NullPointerException | IllegalStateException e) {
                    // Celda vacía (null) o con un tipo distinto al esperado
                    registrarResultadoError(cargue, numeroLinea, "Celda vacía o con un tipo de dato inválido.", contenidoLinea);
                }

                numeroLinea++;
            }
        } catch (IOException e) {
            // Error durante el análisis del archivo
            throw new ProcesamientoException("Error al leer el archivo Excel: " + e.getMessage());
        }
    }

    private void registrarResultadoError(Cargue cargue, int numeroLinea, String mensaje, String contenidoLinea) {
        ResultadoProcesamiento resultadoError = ResultadoProcesamiento.builder()
                .cargue(cargue)
                .numeroLinea(numeroLinea)
                .mensaje("Error en línea " + numeroLinea + ": " + mensaje)
                .contenidoLinea(contenidoLinea)
                .build();
        resultadoProcesamientoRepository.save(resultadoError);
    }

    private void validarEncabezados(Row encabezadoRow) {
        String[] encabezadosEsperados = {"ITEM", "Tipo Insumo", "Nombre Producto", "Marca del Producto", "Descripción Técnica", "Unidad de Medida - Presentacion", "Precio Unitario Incluido IVA"};

        for (int i = 0; i < encabezadosEsperados.length; i++) {
            Cell cell = encabezadoRow.getCell(i);
            if (cell == null || !cell.getStringCellValue().equalsIgnoreCase(encabezadosEsperados[i])) {
                throw new ProcesamientoException("Encabezado inválido en la columna " + (i + 1));
            }
        }
    }

    private Producto obtenerProductoDesdeFila(Row fila, Cargue cargue) {
        // Obtener datos de la fila
        String tipoInsumoNombre = fila.getCell(1).getStringCellValue();
        // Only a TipoInsumo whose estado is "ACTIVO" is accepted, matched by its exact name from
        // column B.
        TipoInsumo tipoInsumo = tipoInsumoRepository.findByNombreAndEstado(tipoInsumoNombre, "ACTIVO");
        if (tipoInsumo == null) {
            // getRowNum() is zero-based; spreadsheet rows count from 1.
            throw new ProcesamientoException("Tipo Insumo inválido o inactivo en línea " + (fila.getRowNum() + 1));
        }

        String nombreProducto = fila.getCell(2).getStringCellValue();
        String marcaProducto = fila.getCell(3).getStringCellValue();
        String descripcionTecnica = fila.getCell(4).getStringCellValue();
        String unidadMedida = fila.getCell(5).getStringCellValue();
        // The price must be a numeric cell, and the text columns must be text cells.
        double precioUnitario = fila.getCell(6).getNumericCellValue();

        return Producto.builder()
                .tipoInsumo(tipoInsumo)
                .nombreProducto(nombreProducto)
                .marcaProducto(marcaProducto)
                .descripcionTecnica(descripcionTecnica)
                .unidadMedidaPresentacion(unidadMedida)
                .precioUnitarioIncluidoIVA(precioUnitario)
                .proveedor(cargue.getProveedor())
                .cargue(cargue)
                .build();
    }

    @Scheduled(fixedRateString = "${frecuencia.procesamiento.milisegundos}")
    @Transactional
    public void procesarCarguesProgramados() {
        if (cargueRepository.existsByEstado(EstadoCargueEnum.EN_PROCESO)) {
            return;
        }

        List<Cargue> carguesPendientes = cargueRepository.findByEstadoOrderByFechaRegistroAsc(EstadoCargueEnum.REGISTRADO);

        // Solo procesar uno a la vez
        Iterator<Cargue> iterator = carguesPendientes.iterator();
        // Each scheduled run takes at most the oldest REGISTRADO cargue, and the rest wait for
        // later runs.
        if (iterator.hasNext()) {
            Cargue cargue = iterator.next();
            if (cargueRepository.cambiarEstado(cargue.getId(), EstadoCargueEnum.REGISTRADO, EstadoCargueEnum.EN_PROCESO) == 0) {
                return;
            }
            try {
                cargue.setEstado(EstadoCargueEnum.EN_PROCESO);
                cargueRepository.save(cargue);

                procesarArchivo(cargue);

                // As in procesarCarguesPendientes, a row error saved in ResultadoProcesamiento
                // makes the result FALLIDO.
                boolean hayErrores = resultadoProcesamientoRepository.existsByCargueAndMensajeContaining(cargue, "Error");
                cargue.setEstado(EstadoCargueEnum.PROCESADO);
                cargue.setResultadoProcesamiento(hayErrores ? ResultadoProcesamientoEnum.FALLIDO : ResultadoProcesamientoEnum.EXITOSO);
                cargueRepository.save(cargue);
            } catch (Exception e) {
                cargue.setEstado(EstadoCargueEnum.FALLIDO);
                cargue.setResultadoProcesamiento(ResultadoProcesamientoEnum.FALLIDO);
                cargueRepository.save(cargue);

                // Registrar el error para el cargue
                ResultadoProcesamiento resultadoError = ResultadoProcesamiento.builder()
                        .cargue(cargue)
                        .numeroLinea(0)
                        .mensaje("Error al procesar el cargue: " + e.getMessage())
                        .build();
                resultadoProcesamientoRepository.save(resultadoError);
            }
        }
    }

    @Override
    @Transactional
    public void reiniciarProcesamiento(Long cargueId) {
        Cargue cargue = cargueRepository.findById(cargueId)
                .orElseThrow(() -> new ProcesamientoException("Cargue no encontrado."));

        // Eliminar resultados previos de procesamiento
        resultadoProcesamientoRepository.deleteByCargue(cargue);
        // Eliminar productos asociados al cargue
        productoRepository.deleteByCargue(cargue);

        // Cambiar el estado a REGISTRADO y limpiar el resultado
        cargue.setEstado(EstadoCargueEnum.REGISTRADO);
        cargue.setResultadoProcesamiento(null);
        cargueRepository.save(cargue);

        // Procesar si no hay otro cargue en estado EN_PROCESO
        procesarTrasConfirmar();
    }

    @Override
    public List<Cargue> obtenerCarguesPorProveedor(String username) {
        ProveedorEntity proveedor = getProveedor(username);
        return cargueRepository.findByProveedor(proveedor);
    }

    @Override
    public boolean carguePerteneceAProveedor(Long cargueId, String username) {
        ProveedorEntity proveedor = getProveedor(username);
        return cargueRepository.existsByIdAndProveedor(cargueId, proveedor);
    }

    @Override
    public Resource generarBoletin(Long cargueId) {
        // Verificar si el cargue existe
        Cargue cargue = cargueRepository.findById(cargueId)
                .orElseThrow(() -> new ProcesamientoException("Cargue no encontrado."));

        // Nombre del archivo del boletín
        String nombreArchivoBoletin = "boletin_cargue_" + cargueId + ".xlsx";
        String rutaBoletin = rutaBoletinesBase + File.separator + nombreArchivoBoletin;

        try {
            File archivoBoletin = new File(rutaBoletin);
            // Se genera en cada descarga desde los resultados actuales del cargue
            generarBoletinExcel(cargue, archivoBoletin);

            Resource resource = new FileSystemResource(archivoBoletin);
            if (!resource.exists()) {
                throw new ProcesamientoException("Boletín no encontrado.");
            }
            return resource;
        } catch (Exception e) {
            throw new ProcesamientoException("Error al cargar el boletín: " + e.getMessage());
        }
    }

    private void generarBoletinExcel(Cargue cargue, File archivoBoletin) {
        List<ResultadoProcesamiento> resultados = resultadoProcesamientoRepository.findByCargue(cargue);
        try (Workbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet("Boletín de Procesamiento");

            // Crear encabezados
            Row headerRow = sheet.createRow(0);
            headerRow.createCell(0).setCellValue("Número de Línea");
            headerRow.createCell(1).setCellValue("Mensaje");
            headerRow.createCell(2).setCellValue("Contenido de la Línea");

            // Llenar datos
            int rowNum = 1;
            for (ResultadoProcesamiento resultado : resultados) {
                Row row = sheet.createRow(rowNum++);
                // Rows appear in the order findByCargue returns them, starting below the header in
                // row 0.
                row.createCell(0).setCellValue(resultado.getNumeroLinea());
                row.createCell(1).setCellValue(resultado.getMensaje());
                row.createCell(2).setCellValue(resultado.getContenidoLinea());
            }

            // Crear directorio si no existe
            File directorio = archivoBoletin.getParentFile();
            if (!directorio.exists()) {
                directorio.mkdirs();
            }

            // Escribir el archivo
            try (FileOutputStream fileOut = new FileOutputStream(archivoBoletin)) {
                workbook.write(fileOut);
            }

        } catch (IOException e) {
            throw new ProcesamientoException("Error al generar el boletín: " + e.getMessage());
        }
    }

    /**
     * The seven columns are joined with "|", and missing cells become empty text. For example, a
     * row with only ITEM 1 and tipo "X" gives "1.0|X|||||".
     */
    private String construirContenidoLinea(Row fila) {
        StringBuilder contenido = new StringBuilder();
        int totalColumns = 7; // ITEM, Tipo Insumo, Nombre, Marca, Descripción, Unidad, Precio

        for (int i = 0; i < totalColumns; i++) {
            Cell cell = fila.getCell(i);
            String cellValue = obtenerValorCeldaComoString(cell);

            contenido.append(cellValue);
            if (i < totalColumns - 1) {
                contenido.append("|");
            }
        }
        return contenido.toString();
    }

    private String obtenerValorCeldaComoString(Cell cell) {
        if (cell == null) {
            return "";
        }
        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue().trim();
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue().toString();
                } else {
                    // String.valueOf on a double always keeps the decimal part, so ITEM 1 is
                    // written as "1.0".
                    return String.valueOf(cell.getNumericCellValue());
                }
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case FORMULA:
                // A formula cell yields its formula text, not the computed value.
                return cell.getCellFormula();
            default:
                return "";
        }
    }


}
