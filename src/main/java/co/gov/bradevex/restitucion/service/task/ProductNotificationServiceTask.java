/*
 * Declares the queries and writes used to check providers' product certifications. Two paged
 * lookups, one of providers and one of a single provider's products, are both driven by a map of
 * raw request parameters. Two writes take a certification validation payload plus a provider id:
 * one records the validation and one validates the provider's products. Each result is wrapped in
 * RespuestaServicioDTO inside a ResponseEntity, so the HTTP status travels with the payload.
 */
package co.gov.bradevex.restitucion.service.task;

import co.gov.bradevex.restitucion.models.dto.ProductoConProveedorClasificacionDTO;
import co.gov.bradevex.restitucion.models.dto.ProveedorConCertificacionesDTO;
import co.gov.bradevex.restitucion.models.dto.RespuestaServicioDTO;
import co.gov.bradevex.restitucion.models.dto.ValidacionCertificacionProductoDTO;

import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.http.ResponseEntity;

/**
 * Interface que define las operaciones para validaciones de proveedores
 * normalizada en consulta de proveedoresProductos
 *
 */
public interface ProductNotificationServiceTask {

  /**
   * The map holds the request's query parameters as plain strings, and the answer is one Page of
   * providers, each with its certifications.
   */
  ResponseEntity<RespuestaServicioDTO<Page<ProveedorConCertificacionesDTO>>> getProviders(Map<String, String> allRequestParams);

  /**
   * Takes the same parameter map as getProviders, narrowed to the products of provider idProvider.
   */
  ResponseEntity<RespuestaServicioDTO<Page<ProductoConProveedorClasificacionDTO>>> getProductsProviders(Map<String, String> allRequestParams, Long idProvider);

  /**
   * Records a certification validation for provider providerId.
   */
  ResponseEntity<RespuestaServicioDTO<ValidacionCertificacionProductoDTO>> registrarValidacionCertificacionProveedor(ValidacionCertificacionProductoDTO validacion, Long providerId);

  /**
   * Takes the same validation payload and provider id as the registration call, but the response
   * body carries only a String.
   */
  ResponseEntity<RespuestaServicioDTO<String>> validarProductosProveedor(ValidacionCertificacionProductoDTO validacion, Long providerId);
}
