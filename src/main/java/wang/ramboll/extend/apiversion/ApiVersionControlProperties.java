/*
 * Holds the two settings bound under the prefix below. The auto-configuration reads the flag to
 * decide whether to replace the Jackson converters, and it passes the version unchanged to the
 * Gson converter.
 */
package wang.ramboll.extend.apiversion;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * API版本控制配置，仅需要系统判断版本控制即可
 */
@ConfigurationProperties(prefix = ApiVersionControlProperties.WANG_RAMBOLL_PREFIX)
public class ApiVersionControlProperties {
    public static final String WANG_RAMBOLL_PREFIX = "wang.ramboll.apiversion.control";

    /**
     * The default is true, so the converter swap happens unless this is explicitly set to false.
     */
    private boolean useJsonApiVersionControl = true;
    /**
     * The default is 1.0 and is used when the property is absent.
     */
    private double defaultJsonApiVersion = 1.0D;

    public boolean isUseJsonApiVersionControl() {
        return useJsonApiVersionControl;
    }

    public void setUseJsonApiVersionControl(boolean useJsonApiVersionControl) {
        this.useJsonApiVersionControl = useJsonApiVersionControl;
    }

    public double getDefaultJsonApiVersion() {
        return defaultJsonApiVersion;
    }

    public void setDefaultJsonApiVersion(double defaultJsonApiVersion) {
        this.defaultJsonApiVersion = defaultJsonApiVersion;
    }
}
