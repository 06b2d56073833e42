/*
 * Serializes and deserializes JSON with a Gson instance built afresh for each message, its version
 * taken from that message's own headers. Reading uses the request headers, and writing uses the
 * response headers, which ApiVersionTransmitAdvice fills from the request. The version filters
 * fields through Gson's @Since and @Until annotations in both directions.
 */
package wang.ramboll.extend.apiversion.http.converter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.springframework.core.GenericTypeResolver;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractGenericHttpMessageConverter;

/**
 * Reads and writes JSON with Gson in the api version named by the message's Api-Version header,
 * or in the default version when the header is missing or not a number.
 */
public class GsonHttpMessageConverter extends AbstractGenericHttpMessageConverter<Object> {
    public static final String API_VERSION_HEADER = "Api-Version";

    private final double defaultJsonApiVersion;

    public GsonHttpMessageConverter(double defaultJsonApiVersion) {
        super(new MediaType("application", "json", UTF_8),
                new MediaType("application", "*+json", UTF_8));
        this.defaultJsonApiVersion = defaultJsonApiVersion;
    }

    /**
     * A missing header makes Double.parseDouble throw NullPointerException, and text such as "two"
     * throws NumberFormatException, a subclass of IllegalArgumentException; both fall back to the
     * default version.
     */
    private Gson gson(HttpHeaders headers) {
        try {
            return new GsonBuilder().setVersion(Double.parseDouble(headers.getFirst(API_VERSION_HEADER))).create();
        } catch (NullPointerException | IllegalArgumentException e) {
            return new GsonBuilder().setVersion(defaultJsonApiVersion).create();
        }
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // Claims every class, so only the two JSON media types limit which messages this converter
        // handles.
        return true;
    }

    @Override
    public Object read(Type type, Class<?> contextClass, HttpInputMessage inputMessage) throws IOException {
        return gson(inputMessage.getHeaders()).fromJson(new InputStreamReader(inputMessage.getBody(), UTF_8),
                GenericTypeResolver.resolveType(type, contextClass));
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException {
        // No context class is available here, so the type is resolved on its own.
        return read(clazz, null, inputMessage);
    }

    @Override
    protected void writeInternal(Object object, Type type, HttpOutputMessage outputMessage) throws IOException {
        Writer writer = new OutputStreamWriter(outputMessage.getBody(), UTF_8);
        // A null type falls back to the object's runtime class; the writer is flushed so that
        // buffered characters reach the body, but it is not closed.
        gson(outputMessage.getHeaders()).toJson(object, type != null ? type : object.getClass(), writer);
        writer.flush();
    }
}
