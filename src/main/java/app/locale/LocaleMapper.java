/*
 * A fixed table of language rows. Lookups use either the row index or an exact display-name match.
 */
package app.locale;

/**
 * The one table of the app's languages: the name shown in the language lists and the locale
 * code stored in the "locale" preference. The index is the language id used by config.Languages.
 */
public final class LocaleMapper {

    /**
     * Row order defines the language ids, so inserting a row shifts every id after it; appending
     * keeps existing ids.
     */
    private static final String[][] LANGUAGES = {
            {"English", "en_US"},
            {"中文", "zh_CN"},
            {"繁體中文", "zh_TW"},
            {"Español", "es_ES"},
            {"Français", "fr_FR"},
            {"Português", "pt_BR"},
            {"Polski", "pl_PL"},
            {"Deutsch", "de_DE"},
            {"Nederlands", "nl_NL"},
            {"Italiano", "it_IT"},
    };

    private LocaleMapper() {
    }

    public static int size() {
        return LANGUAGES.length;
    }

    public static String displayName(int index) {
        // An index outside 0 to size() − 1 throws ArrayIndexOutOfBoundsException.
        return LANGUAGES[index][0];
    }

    public static String localeCode(int index) {
        return LANGUAGES[index][1];
    }

    /** The locale code of a display name, or "" when the name is not in the table. */
    public static String fromLanguage(String displayName) {
        // The match is exact and case-sensitive: "Deutsch" gives "de_DE", while "deutsch" gives
        // "". A null name also gives "".
        for (String[] language : LANGUAGES) {
            if (language[0].equals(displayName)) {
                return language[1];
            }
        }
        return "";
    }
}
