/*
 * Drives the provider-product REST endpoints end to end through MockMvc, then rereads the stored
 * rows through the repositories of ProductoTestBase. Before each test, datos builds a fresh
 * fixture: an APROBADO provider seated in one municipio, a second municipio, an insumo of that
 * provider, and ACTIVO unidad and dias rows. Request bodies come from body, and enviar sends them
 * signed in as JSON. crear posts one product and returns its id, which the other tests reuse. Rule
 * violations are not turned into error statuses; they escape mvc.perform as exceptions, so rechaza
 * checks the type and message of the root cause.
 */
package co.gov.bradevex.restitucion.producto;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import co.gov.bradevex.restitucion.models.entities.Certificacion;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;

import com.jayway.jsonpath.JsonPath;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class ProductoProveedorInsumoControllerTest extends ProductoTestBase {

    /**
     * The item, provider-list and send-to-validation routes are all built by appending path
     * segments to this base.
     */
    private static final String URL = "/api/productos-proveedor-insumo";

    /**
     * sede is the municipio the provider is registered in. The create rule tested below requires
     * sede to appear in municipioIds, so a body that lists only otro is refused.
     */
    private MunicipioEntity sede;
    private MunicipioEntity otro;
    private ProveedorEntity proveedor;
    private ProveedorInsumo insumo;
    private Integer unidadId;
    private Integer diasId;

    /**
     * Each helper saves new rows with unique names, so no test depends on providers or catalogue
     * entries left by another.
     */
    @BeforeEach
    void datos() {
        sede = municipio();
        otro = municipio();
        proveedor = proveedor(EstadoProveedorEnum.APROBADO, sede.getId());
        insumo = proveedorInsumo(proveedor, null);
        unidadId = unidad("ACTIVO").getId();
        diasId = dias("ACTIVO").getId();
    }

    /**
     * municipioIds is rendered with Arrays.toString, so passing (3L, 7L) gives "[3, 7]", a valid
     * JSON array, and passing no ids gives "[]". nombre fills both nombre and the descripcion
     * "Desc <nombre>", which the filter test searches on. The single discount range of 10 to 50 at
     * 5 percent, together with tieneDescuentosPorMayor true, is what the update test rewrites by
     * string replacement.
     */
    private String body(Long proveedorInsumoId, String nombre, Integer unidad, Integer dias, Long... municipioIds) {
        return """
            {"proveedorInsumoId":%d,"nombre":"%s","marca":"Marca","descripcion":"Desc %s","unidadMedidaId":%d,
             "cantidadOfrecida":100,"aplicaIva":true,"valorSinIva":1000,"valorTotal":1190,"diasVigenciaOfertaId":%d,
             "municipioIds":%s,"tieneDescuentosPorMayor":true,
             "rangosDescuentos":[{"cantidadDesde":10,"cantidadHasta":50,"porcentajeDescuento":5}]}"""
            .formatted(proveedorInsumoId, nombre, nombre, unidad, dias, Arrays.toString(municipioIds));
    }

    /**
     * Every write is signed by the base user, which lets the test compare the product's
     * usuarioActualizacion with username.
     */
    private ResultActions enviar(MockHttpServletRequestBuilder request, String json) throws Exception {
        return mvc.perform(request.with(firmado()).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * Posts a product that lists both municipios and requires 201 Created. JsonPath may return an
     * Integer or a Long for $.id, so the value is read as a Number before longValue.
     */
    private long crear(String nombre) throws Exception {
        String json = enviar(post(URL), body(insumo.getId(), nombre, unidadId, diasId, sede.getId(), otro.getId()))
            .andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
        return ((Number) JsonPath.read(json, "$.id")).longValue();
    }

    @Test
    void createsAndUpdatesAProductWithItsUnidadDiasMunicipiosAndRangos() throws Exception {
        long id = crear(unico("Sal "));
        // Rereads the row from the repository to check fields the create response does not show,
        // such as the user and the related entities.
        ProductoProveedorInsumo guardado = productos.findById(id).orElseThrow();
        assertThat(guardado.getEstado()).isEqualTo(EstadoProductoEnum.REGISTRADO);
        assertThat(guardado.getUsuarioActualizacion()).isEqualTo(username);
        assertThat(guardado.getDiasVigenciaOferta().getId()).isEqualTo(diasId);
        assertThat(guardado.getMunicipios()).extracting(MunicipioEntity::getId).containsExactlyInAnyOrder(sede.getId(), otro.getId());
        assertThat(guardado.getRangosDescuentos()).singleElement().satisfies(r -> assertThat(r.getPorcentajeDescuento()).isEqualTo(5.0));

        // The update keeps only sede in municipioIds, so the response must show the municipio list
        // shrunk to one entry.
        String actualizado = body(insumo.getId(), "Sal fina", unidadId, diasId, sede.getId());
        // Only the percentage changes, from 5 to 8, by plain text replacement. The update answers
        // 201 Created, like the create. JsonPath yields small ids as Integer, so the matcher
        // compares against intValue.
        enviar(put(URL + "/" + id), actualizado.replace("\"porcentajeDescuento\":5", "\"porcentajeDescuento\":8"))
            .andExpect(status().isCreated())
            .andExpect(jsonPath("$.nombre").value("Sal fina"))
            .andExpect(jsonPath("$.unidadMedida.id").value(unidadId))
            .andExpect(jsonPath("$.municipios[*].id").value(containsInAnyOrder(sede.getId().intValue())))
            .andExpect(jsonPath("$.rangosDescuentos[*].porcentajeDescuento").value(contains(8.0)));
        // In the text block, rangosDescuentos sits on the last line, where . cannot cross a line
        // break. The greedy .* therefore runs to the array's closing ], and the whole array
        // becomes []. With tieneDescuentosPorMayor still true, the update must be refused.
        rechaza(put(URL + "/" + id), actualizado.replaceAll("\"rangosDescuentos\":\\[.*]", "\"rangosDescuentos\":[]"),
            "Si tiene descuentos por mayorista, debe enviar la relación de los descuentos a aplicar");
    }

    @Test
    void pagesWithTheRequestFiltersAndListsTheProvidersProducts() throws Exception {
        // unico adds a unique suffix, so the filters below match only this test's two products.
        String a = unico("Abono ");
        String b = unico("Cal ");
        crear(a);
        crear(b);
        // The per-provider route returns a plain array, while the base route returns a page object
        // with content and totalElements.
        mvc.perform(get(URL + "/proveedor/" + proveedor.getId()).with(firmado()))
            .andExpect(jsonPath("$[*].nombre").value(containsInAnyOrder(a, b)));
        // With size 1, the page holds one product but totalElements still counts both.
        mvc.perform(get(URL).with(firmado()).param("proveedorId", proveedor.getId().toString()).param("size", "1"))
            .andExpect(jsonPath("$.totalElements").value(2))
            .andExpect(jsonPath("$.content.length()").value(1));
        // The descripcion filter is given in lower case against the stored "Desc Cal …", and
        // estado is only the fragment "registr". The expected single match therefore needs both
        // filters to ignore case and match on part of the value, and it leaves only b.
        mvc.perform(get(URL).with(firmado()).param("descripcion", "desc " + b.toLowerCase())
                .param("proveedorNit", proveedor.getNit()).param("estado", "registr"))
            .andExpect(jsonPath("$.totalElements").value(1))
            .andExpect(jsonPath("$.content[0].nombre").value(b));
    }

    @Test
    void deletesInactivatesAndSendsProductsToValidation() throws Exception {
        // Products saved straight through the repository skip the create rules, so the test can
        // set any estado.
        ProductoProveedorInsumo borrar = producto(insumo, "Borrar", EstadoProductoEnum.REGISTRADO);
        // DELETE removes the row, while PATCH on the same path only sets INACTIVO.
        mvc.perform(delete(URL + "/" + borrar.getId()).with(firmado())).andExpect(status().isNoContent());
        assertThat(productos.findById(borrar.getId())).isEmpty();

        ProductoProveedorInsumo inactivar = producto(insumo, "Inactivar", EstadoProductoEnum.REGISTRADO);
        mvc.perform(patch(URL + "/" + inactivar.getId()).with(firmado())).andExpect(status().isNoContent());
        assertThat(estado(inactivar)).isEqualTo(EstadoProductoEnum.INACTIVO);

        // The provider has a file for ica. sinArchivo's insumo requires a second certificación for
        // which no file exists, and libre's insumo requires none.
        Certificacion ica = certificacion();
        certificacionProveedor(ica, proveedor);
        ProductoProveedorInsumo libre = producto(insumo, "Libre", EstadoProductoEnum.REGISTRADO);
        ProductoProveedorInsumo certificado = producto(proveedorInsumo(proveedor, ica), "Certificado", EstadoProductoEnum.REGISTRADO);
        ProductoProveedorInsumo sinArchivo = producto(proveedorInsumo(proveedor, certificacion()), "SinArchivo", EstadoProductoEnum.REGISTRADO);
        // The body is a bare JSON array of product ids.
        String ids = "[%d,%d,%d]".formatted(libre.getId(), certificado.getId(), sinArchivo.getId());
        // The response has one entry per sent product, picked out by productoId. Only products
        // that meet the requirements move to POR_VALIDAR; sinArchivo stays REGISTRADO and carries
        // its error text.
        enviar(patch(URL + "/proveedor/" + proveedor.getId() + "/enviar-productos-validacion"), ids)
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.length()").value(3))
            .andExpect(jsonPath("$[?(@.productoId == %d)].requiereCertificacion", certificado.getId()).value(true))
            .andExpect(jsonPath("$[?(@.productoId == %d)].nombreCertificacionRequerida", certificado.getId()).value(ica.getNombre()))
            .andExpect(jsonPath("$[?(@.productoId == %d)].cumpleRequisitosEnvio", sinArchivo.getId()).value(false))
            .andExpect(jsonPath("$[?(@.productoId == %d)].errores", sinArchivo.getId())
                .value("El producto requiere el cargue de una certificación para enviarse a validación"));
        assertThat(estado(libre)).isEqualTo(EstadoProductoEnum.POR_VALIDAR);
        assertThat(estado(certificado)).isEqualTo(EstadoProductoEnum.POR_VALIDAR);
        assertThat(estado(sinArchivo)).isEqualTo(EstadoProductoEnum.REGISTRADO);
    }

    /**
     * The call is wrapped in a lambda because the service's IllegalArgumentException propagates
     * out of mvc.perform wrapped in another exception, hence rootCause.
     */
    private void rechaza(MockHttpServletRequestBuilder request, String json, String mensaje) {
        assertThatThrownBy(() -> enviar(request, json)).rootCause()
            .isInstanceOf(IllegalArgumentException.class).hasMessage(mensaje);
    }

    @Test
    void createRefusesAProviderNotApprovedAMunicipioOutsideItsListAnUnknownUnidadAndDiasNotActivo() {
        // Only the provider's state differs from a valid body; this provider is REGISTRADO, not
        // APROBADO.
        ProveedorInsumo registrado = proveedorInsumo(proveedor(EstadoProveedorEnum.REGISTRADO, sede.getId()), null);
        rechaza(post(URL), body(registrado.getId(), "X", unidadId, diasId, sede.getId()),
            "El proveedor debe estar en estado APROBADO para poder registrar productos");
        rechaza(post(URL), body(insumo.getId(), "X", unidadId, diasId, otro.getId()),
            "El municipio asociado al proveedor durante el registro, debe estar en el listado de municipios de entrega de productos");
        // -1 is used as a unidad id that no saved row has.
        rechaza(post(URL), body(insumo.getId(), "X", -1, diasId, sede.getId()),
            "El id de la unidad de medida no es válido");
        rechaza(post(URL), body(insumo.getId(), "X", unidadId, dias("INACTIVO").getId(), sede.getId()),
            "El identificador de días de vigencia de la oferta no se encuentra ACTIVO");
        // None of the four refused bodies left a product behind.
        assertThat(productos.findAllByProveedorInsumo_Proveedor_Id(proveedor.getId())).isEmpty();
    }

    @Test
    void refusesToDeleteAProductNotRegistradoAndToSendAnotherProvidersProducts() {
        ProductoProveedorInsumo porValidar = producto(insumo, "PorValidar", EstadoProductoEnum.POR_VALIDAR);
        // Here only the root cause's message is checked, not its type.
        assertThatThrownBy(() -> mvc.perform(delete(URL + "/" + porValidar.getId()).with(firmado()))).rootCause()
            .hasMessage("El producto no puede ser eliminado porque se encuentra en un estado diferente a REGISTRADO");
        assertThat(productos.findById(porValidar.getId())).isPresent();

        ProveedorEntity otroProveedor = proveedor(EstadoProveedorEnum.APROBADO, sede.getId());
        ProductoProveedorInsumo ajeno = producto(proveedorInsumo(otroProveedor, null), "Ajeno", EstadoProductoEnum.REGISTRADO);
        // A product of another provider, sent under this provider's path, is refused. The message
        // names the provider id taken from the path, and the product keeps its estado.
        rechaza(patch(URL + "/proveedor/" + proveedor.getId() + "/enviar-productos-validacion"), "[" + ajeno.getId() + "]",
            "Algunos de los productos enviados no pertenecen al proveedor con id " + proveedor.getId());
        assertThat(estado(ajeno)).isEqualTo(EstadoProductoEnum.REGISTRADO);
    }
}
