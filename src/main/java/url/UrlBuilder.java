/*
 * Appends both parts to the caller's builder, so a reused builder that was not cleared keeps its
 * earlier text.
 */
package url;

/** Joins a base URL and a path part, e.g. USER_INFO_URL and a user id. */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String build(StringBuilder sb, String base, String part) {
        return sb.append(base).append(part).toString();
    }
}
