/*
 * Copies the first Api-Version request header value onto the response headers just before the body
 * is written. It does this only for responses written by GsonHttpMessageConverter, whose
 * writeInternal reads the version from those response headers, so without this copy every response
 * would use the converter's default version.
 */
package wang.ramboll.extend.apiversion.advice;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

import wang.ramboll.extend.apiversion.http.converter.GsonHttpMessageConverter;

/**
 * Copies the request's Api-Version header onto the response, where GsonHttpMessageConverter reads it.
 */
@ControllerAdvice
public class ApiVersionTransmitAdvice implements ResponseBodyAdvice<Object> {
    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        return GsonHttpMessageConverter.class.isAssignableFrom(converterType);
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
            Class<? extends HttpMessageConverter<?>> selectedConverterType,
            ServerHttpRequest request, ServerHttpResponse response) {
        // A missing header leaves the response headers untouched, so the converter falls back to
        // its default; the body is returned unchanged.
        String version = request.getHeaders().getFirst(GsonHttpMessageConverter.API_VERSION_HEADER);
        if (version != null) {
            response.getHeaders().set(GsonHttpMessageConverter.API_VERSION_HEADER, version);
        }
        return body;
    }
}
