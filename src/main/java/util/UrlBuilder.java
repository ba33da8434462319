package util;

/**
 * Builds the store's links: a link prefix followed by an id, such as the package name.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    public static String build(String prefix, String id) {
        return prefix + id;
    }
}
