/*
 * Supplies the product tests with shared Spring beans and with factories that save fixture rows
 * through the repositories and return the saved entities. Tests use the ids of these entities in
 * requests and reread their state afterwards. Fixtures are built bottom-up: a municipio, a
 * provider seated in it, a proveedorInsumo over a new insumo that may require a certificación,
 * then products in a chosen estado. firmado creates the test user lazily on first use and signs
 * requests with HTTP Basic. Its username is what tests compare with the product's
 * usuarioActualizacion.
 */
package co.gov.bradevex.restitucion.producto;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;

import co.gov.bradevex.restitucion.IntegrationTest;
import co.gov.bradevex.restitucion.entity.security.Usuario;
import co.gov.bradevex.restitucion.models.entities.Certificacion;
import co.gov.bradevex.restitucion.models.entities.CertificacionProveedor;
import co.gov.bradevex.restitucion.models.entities.DiasVigenciaOferta;
import co.gov.bradevex.restitucion.models.entities.Insumo;
import co.gov.bradevex.restitucion.models.entities.InsumoCertificacion;
import co.gov.bradevex.restitucion.models.entities.LineaPrincipal;
import co.gov.bradevex.restitucion.models.entities.MunicipioEntity;
import co.gov.bradevex.restitucion.models.entities.ProductoProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.ProveedorEntity;
import co.gov.bradevex.restitucion.models.entities.ProveedorInsumo;
import co.gov.bradevex.restitucion.models.entities.TipoInsumo;
import co.gov.bradevex.restitucion.models.entities.Unidad;
import co.gov.bradevex.restitucion.models.enums.EstadoProductoEnum;
import co.gov.bradevex.restitucion.models.enums.EstadoProveedorEnum;
import co.gov.bradevex.restitucion.repository.CertificacionProveedorRepository;
import co.gov.bradevex.restitucion.repository.CertificacionRepository;
import co.gov.bradevex.restitucion.repository.DiasVigenciaOfertaRepository;
import co.gov.bradevex.restitucion.repository.InsumoCertificacionRepository;
import co.gov.bradevex.restitucion.repository.InsumoRepository;
import co.gov.bradevex.restitucion.repository.LineaPrincipalRepository;
import co.gov.bradevex.restitucion.repository.MunicipioRepository;
import co.gov.bradevex.restitucion.repository.ProductoProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorInsumoRepository;
import co.gov.bradevex.restitucion.repository.ProveedorRepository;
import co.gov.bradevex.restitucion.repository.TipoInsumoRepository;
import co.gov.bradevex.restitucion.repository.UnidadRepository;
import co.gov.bradevex.restitucion.repository.security.UsuarioRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * Catalogue rows, providers and products made through the program's repositories, each with
 * unique names, and a signed-in user of its own.
 */
abstract class ProductoTestBase extends IntegrationTest {

    /**
     * These fields are package-private and injected, so subclasses in the same package call the
     * repositories directly to set up rows and to assert on them.
     */
    @Autowired UsuarioRepository usuarios;
    @Autowired PasswordEncoder encoder;
    @Autowired MunicipioRepository municipios;
    @Autowired TipoInsumoRepository tiposInsumo;
    @Autowired LineaPrincipalRepository lineas;
    @Autowired InsumoRepository insumos;
    @Autowired UnidadRepository unidades;
    @Autowired DiasVigenciaOfertaRepository dias;
    @Autowired ProveedorRepository proveedores;
    @Autowired ProveedorInsumoRepository proveedorInsumos;
    @Autowired ProductoProveedorInsumoRepository productos;
    @Autowired CertificacionRepository certificaciones;
    @Autowired InsumoCertificacionRepository insumoCertificaciones;
    @Autowired CertificacionProveedorRepository certificacionesProveedor;

    /**
     * Null until the first firmado call, then reused, so every request within one test instance is
     * signed by the same user.
     */
    String username;

    /**
     * The password is stored encoded with the configured PasswordEncoder, while httpBasic sends
     * the raw "clave". Authentication can succeed only if it checks the raw value against the
     * encoded one. The user is saved as ACTIVO.
     */
    RequestPostProcessor firmado() {
        if (username == null) {
            Usuario u = new Usuario();
            u.setUsername(unico("prod-"));
            u.setPassword(encoder.encode("clave"));
            u.setEstado("ACTIVO");
            username = usuarios.save(u).getUsername();
        }
        return httpBasic(username, "clave");
    }

    /**
     * The municipio is saved as ACTIVO and can serve as either a provider's seat or a delivery
     * municipio in product bodies.
     */
    MunicipioEntity municipio() {
        MunicipioEntity m = new MunicipioEntity();
        m.setNombre(unico("Mun "));
        m.setEstado("ACTIVO");
        return municipios.save(m);
    }

    /**
     * estado is a free string, so tests can build rows that are not ACTIVO; dias("INACTIVO") is
     * how the create refusal is provoked.
     */
    Unidad unidad(String estado) {
        Unidad u = new Unidad();
        u.setNombre(unico("Kilo "));
        u.setEstado(estado);
        return unidades.save(u);
    }

    DiasVigenciaOferta dias(String estado) {
        DiasVigenciaOferta d = new DiasVigenciaOferta();
        d.setNombre(unico("30 dias "));
        d.setEstado(estado);
        return dias.save(d);
    }

    /**
     * One unico value yields a distinct nit ("9" + suffix), razón social and e-mail for each
     * provider. municipioId becomes the provider's seat, which the product rules compare against
     * municipioIds.
     */
    ProveedorEntity proveedor(EstadoProveedorEnum estado, Long municipioId) {
        ProveedorEntity p = new ProveedorEntity();
        String u = unico("");
        p.setNit("9" + u);
        p.setRazonSocial("Agro " + u);
        p.setCorreoElectronico("agro" + u + "@prov.test");
        p.setIdMunicipio(municipioId);
        p.setEstadoEnSistema(estado);
        return proveedores.save(p);
    }

    /** A provider's insumo of a new tipo and linea; with a certificación, the insumo requires it. */
    ProveedorInsumo proveedorInsumo(ProveedorEntity p, Certificacion requerida) {
        // Each call saves its own tipo and linea, so a certificación requirement tied to them
        // affects only this insumo.
        TipoInsumo t = new TipoInsumo();
        t.setNombre(unico("Tipo "));
        t.setEstado("ACTIVO");
        LineaPrincipal l = new LineaPrincipal();
        l.setNombre(unico("Linea "));
        l.setEstado("ACTIVO");
        Insumo i = new Insumo();
        i.setTipoInsumo(tiposInsumo.save(t));
        i.setLineaPrincipal(lineas.save(l));
        i.setDescripcion(unico("Insumo "));
        // The requirement is stored as an ACTIVO InsumoCertificacion keyed by the insumo's tipo
        // and linea, not on the insumo itself. Reading both back from i links the requirement to
        // the rows saved just above.
        if (requerida != null) {
            InsumoCertificacion ic = new InsumoCertificacion();
            ic.setCertificacion(requerida);
            ic.setTipoInsumo(i.getTipoInsumo());
            ic.setLineaPrincipal(i.getLineaPrincipal());
            ic.setEstado("ACTIVO");
            insumoCertificaciones.save(ic);
        }
        // The insumo is saved inside setInsumo, before the ProveedorInsumo that references it.
        ProveedorInsumo pi = new ProveedorInsumo();
        pi.setProveedor(p);
        pi.setInsumo(insumos.save(i));
        return proveedorInsumos.save(pi);
    }

    Certificacion certificacion() {
        Certificacion c = new Certificacion();
        c.setNombre(unico("Registro "));
        c.setTipo("ICA");
        c.setEstado("ACTIVO");
        return certificaciones.save(c);
    }

    /** The provider's uploaded file for the certificación. */
    CertificacionProveedor certificacionProveedor(Certificacion c, ProveedorEntity p) {
        // Ties the file to a certificación and a provider. The send-to-validation test relies on
        // this row so that a product of p whose insumo requires c counts as having its
        // certification uploaded.
        CertificacionProveedor cp = new CertificacionProveedor();
        cp.setCertificacion(c);
        cp.setProveedor(p);
        cp.setNombreArchivo("cert.pdf");
        cp.setEstado("ACTIVO");
        return certificacionesProveedor.save(cp);
    }

    /**
     * Bypasses the API, so no unidad, municipios, ranges or rule checks apply; only the fields
     * these tests read are set, with any estado.
     */
    ProductoProveedorInsumo producto(ProveedorInsumo pi, String nombre, EstadoProductoEnum estado) {
        ProductoProveedorInsumo p = new ProductoProveedorInsumo();
        p.setProveedorInsumo(pi);
        p.setNombre(nombre);
        p.setDescripcion("Desc " + nombre);
        p.setEstado(estado);
        return productos.save(p);
    }

    /**
     * Rereads the row from the repository, because the entity the test holds still carries the
     * estado it was saved with.
     */
    EstadoProductoEnum estado(ProductoProveedorInsumo p) {
        return productos.findById(p.getId()).orElseThrow().getEstado();
    }
}
