/*
 * Names fixed language ids and forwards the lookups from id to name, id to code and name to code
 * to LocaleMapper.
 */
package config;

import app.locale.LocaleMapper;

/**
 * The app's languages as int ids (an enum flattened to ints). The names and codes come from
 * {@link LocaleMapper}, whose table index is the id.
 */
public final class Languages {

    /**
     * Ids 1 and 2 have no constant here, though values() lists every index LocaleMapper has.
     */
    public static final int ENGLISH = 0;
    public static final int SPANISH = 3;
    public static final int FRENCH = 4;
    public static final int PORTUGUESE = 5;
    public static final int POLISH = 6;
    public static final int GERMAN = 7;
    public static final int DUTCH = 8;
    public static final int ITALIAN = 9;

    private Languages() {
    }

    public static int[] values() {
        // One id per mapper entry, in index order: a mapper of size 10 gives 0 to 9.
        int[] ids = new int[LocaleMapper.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
        }
        return ids;
    }

    public static String displayName(int language) {
        return LocaleMapper.displayName(language);
    }

    public static String localeCode(int language) {
        return LocaleMapper.localeCode(language);
    }

    /**
     * This goes the other way, from a display name to a locale code rather than to an id.
     */
    public static String localeOf(String displayName) {
        return LocaleMapper.fromLanguage(displayName);
    }
}
