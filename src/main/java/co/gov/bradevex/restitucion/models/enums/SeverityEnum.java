package co.gov.bradevex.restitucion.models.enums;

/**
 * Severity of a response message. Each constant carries the key of its title in
 * messages.properties, which getKey returns.
 */
public enum SeverityEnum {
    SUCCESS("success"),
    ERROR("error");

    private final String key;

    SeverityEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
