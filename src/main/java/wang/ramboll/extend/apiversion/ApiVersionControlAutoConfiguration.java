/*
 * Adapts Spring MVC so that JSON bodies go through a version-aware Gson converter instead of
 * Jackson. Spring binds the settings under the configured prefix and passes them to the
 * constructor. When message converters are extended, those settings decide whether the Jackson
 * converters are swapped out. The configuration also provides a version transmit advice bean
 * unless the application already defines one.
 */
package wang.ramboll.extend.apiversion;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import wang.ramboll.extend.apiversion.advice.ApiVersionTransmitAdvice;
import wang.ramboll.extend.apiversion.http.converter.GsonHttpMessageConverter;

@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties(ApiVersionControlProperties.class)
@ConditionalOnMissingBean(ApiVersionControlAutoConfiguration.class)
public class ApiVersionControlAutoConfiguration implements WebMvcConfigurer {
    private static final Logger logger = LoggerFactory.getLogger(ApiVersionControlAutoConfiguration.class);

    private final ApiVersionControlProperties apiVersionControlProperties;

    public ApiVersionControlAutoConfiguration(ApiVersionControlProperties apiVersionControlProperties) {
        logger.info("Init ApiVersionControlAutoConfiguration...");
        this.apiVersionControlProperties = apiVersionControlProperties;
    }

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // When this flag is false the converter list is left untouched, so Jackson keeps serving
        // JSON and no Gson converter is added.
        if (apiVersionControlProperties.isUseJsonApiVersionControl()) {
            logger.info("Use json data api version control.");
            logger.info("Removing jackson converters...");

            // 拿掉Jackson的messageConverters
            converters.removeIf(httpMessageConverter -> httpMessageConverter instanceof MappingJackson2HttpMessageConverter);
            // This second pass catches Jackson-based converters that do not extend
            // MappingJackson2HttpMessageConverter. It matches either spelling anywhere in the
            // fully qualified class name, so a class whose package contains "jackson" is removed
            // too.
            converters.removeIf(httpMessageConverter -> httpMessageConverter.getClass().getName().contains("Jackson")
                    || httpMessageConverter.getClass().getName().contains("jackson"));

            logger.info("Adding ramboll gson http message converter...");
            logger.info("Default json data api version -> {}", apiVersionControlProperties.getDefaultJsonApiVersion());
            // The converter is appended at the end of the list, so any remaining earlier converter
            // that accepts the same media type is consulted first.
            converters.add(new GsonHttpMessageConverter(apiVersionControlProperties.getDefaultJsonApiVersion()));
        }
    }

    @Bean
    @ConditionalOnMissingBean(ApiVersionTransmitAdvice.class)
    public ApiVersionTransmitAdvice apiVersionTransmitAdvice() {
        logger.info("Init ApiVersionTransmitAdvice...");
        return new ApiVersionTransmitAdvice();
    }
}
