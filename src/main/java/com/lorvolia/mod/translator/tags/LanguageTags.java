/*
 * Resolves player language codes to tags in three steps. First comes an exact lookup of the whole
 * lowercased code in a small table. Then the part before the first "_" is looked up in a larger
 * table. Anything left unresolved falls back to English. Both name and matches go through tag, so
 * they share its lowercasing, null handling and fallback, and none of the three methods ever
 * returns null.
 */
package com.lorvolia.mod.translator.tags;

import com.lorvolia.mod.tags.AddonLanguageTags;

import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Maps a player's language code (for example "de_de") to its tag in {@link AddonLanguageTags}.
 * Whole codes with a language of their own come first, then the part before "_".
 */
public final class LanguageTags {
    /**
     * Whole codes whose language part alone would resolve elsewhere. Without this table, "en_pt"
     * and "en_ud" would give plain English through "en", and "ms_arab" would give Malay through
     * "ms". It is consulted first for that reason.
     */
    private static final Map<String, ResourceLocation> BY_CODE = Map.of(
            "en_pt", AddonLanguageTags.PIRATE_ENGLISH,
            "en_ud", AddonLanguageTags.UPSIDE_DOWN_ENGLISH,
            "ms_arab", AddonLanguageTags.JAWI_MALAY);

    /**
     * Keyed by the part before "_". Map.ofEntries refuses duplicate keys when the class loads, so
     * each prefix appears once, but values may repeat. "nn" and "no" both give Norwegian, so codes
     * with either prefix match each other.
     */
    private static final Map<String, ResourceLocation> BY_LANGUAGE = Map.ofEntries(
            Map.entry("af", AddonLanguageTags.AFRIKAANS), Map.entry("ar", AddonLanguageTags.ARABIC),
            Map.entry("ast", AddonLanguageTags.ASTURIAN), Map.entry("az", AddonLanguageTags.AZERBAIJANI),
            Map.entry("ba", AddonLanguageTags.BASHKIR), Map.entry("bar", AddonLanguageTags.BAVARIAN),
            Map.entry("be", AddonLanguageTags.BELARUSIAN), Map.entry("bg", AddonLanguageTags.BULGARIAN),
            Map.entry("br", AddonLanguageTags.BRETON), Map.entry("brb", AddonLanguageTags.BRABANTIAN),
            Map.entry("bs", AddonLanguageTags.BOSNIAN), Map.entry("ca", AddonLanguageTags.CATALAN),
            Map.entry("cs", AddonLanguageTags.CZECH), Map.entry("cy", AddonLanguageTags.WELSH),
            Map.entry("da", AddonLanguageTags.DANISH), Map.entry("de", AddonLanguageTags.GERMAN),
            Map.entry("el", AddonLanguageTags.GREEK), Map.entry("en", AddonLanguageTags.ENGLISH),
            Map.entry("enp", AddonLanguageTags.ANGLISH), Map.entry("enws", AddonLanguageTags.SHAKESPEAREAN_ENGLISH),
            Map.entry("eo", AddonLanguageTags.ESPERANTO), Map.entry("es", AddonLanguageTags.SPANISH),
            Map.entry("et", AddonLanguageTags.ESTONIAN), Map.entry("eu", AddonLanguageTags.BASQUE),
            Map.entry("fa", AddonLanguageTags.PERSIAN), Map.entry("fi", AddonLanguageTags.FINNISH),
            Map.entry("fil", AddonLanguageTags.FILIPINO), Map.entry("fo", AddonLanguageTags.FAROESE),
            Map.entry("fr", AddonLanguageTags.FRENCH), Map.entry("fra", AddonLanguageTags.EAST_FRANCONIAN),
            Map.entry("fur", AddonLanguageTags.FRIULIAN), Map.entry("fy", AddonLanguageTags.WEST_FRISIAN),
            Map.entry("ga", AddonLanguageTags.IRISH), Map.entry("gd", AddonLanguageTags.SCOTTISH_GAELIC),
            Map.entry("gl", AddonLanguageTags.GALICIAN), Map.entry("haw", AddonLanguageTags.HAWAIIAN),
            Map.entry("he", AddonLanguageTags.HEBREW), Map.entry("hi", AddonLanguageTags.HINDI),
            Map.entry("hr", AddonLanguageTags.CROATIAN), Map.entry("hu", AddonLanguageTags.HUNGARIAN),
            Map.entry("hy", AddonLanguageTags.ARMENIAN), Map.entry("id", AddonLanguageTags.INDONESIAN),
            Map.entry("ig", AddonLanguageTags.IGBO), Map.entry("io", AddonLanguageTags.IDO),
            Map.entry("is", AddonLanguageTags.ICELANDIC), Map.entry("isv", AddonLanguageTags.INTERSLAVIC),
            Map.entry("it", AddonLanguageTags.ITALIAN), Map.entry("ja", AddonLanguageTags.JAPANESE),
            Map.entry("jbo", AddonLanguageTags.LOJBAN), Map.entry("ka", AddonLanguageTags.GEORGIAN),
            Map.entry("kk", AddonLanguageTags.KAZAKH), Map.entry("kn", AddonLanguageTags.KANNADA),
            Map.entry("ko", AddonLanguageTags.KOREAN), Map.entry("ksh", AddonLanguageTags.COLOGNIAN),
            Map.entry("kw", AddonLanguageTags.CORNISH), Map.entry("la", AddonLanguageTags.LATIN),
            Map.entry("lb", AddonLanguageTags.LUXEMBOURGISH), Map.entry("li", AddonLanguageTags.LIMBURGISH),
            Map.entry("lmo", AddonLanguageTags.LOMBARD), Map.entry("lol", AddonLanguageTags.LOLCAT),
            Map.entry("lt", AddonLanguageTags.LITHUANIAN), Map.entry("lv", AddonLanguageTags.LATVIAN),
            Map.entry("lzh", AddonLanguageTags.CLASSICAL_CHINESE), Map.entry("mk", AddonLanguageTags.MACEDONIAN),
            Map.entry("mn", AddonLanguageTags.MONGOLIAN), Map.entry("ms", AddonLanguageTags.MALAY),
            Map.entry("mt", AddonLanguageTags.MALTESE), Map.entry("nds", AddonLanguageTags.LOW_GERMAN),
            Map.entry("nl", AddonLanguageTags.DUTCH), Map.entry("nn", AddonLanguageTags.NORWEGIAN),
            Map.entry("no", AddonLanguageTags.NORWEGIAN), Map.entry("oc", AddonLanguageTags.OCCITAN),
            Map.entry("ovd", AddonLanguageTags.ELFDALIAN), Map.entry("pl", AddonLanguageTags.POLISH),
            Map.entry("pt", AddonLanguageTags.PORTUGUESE), Map.entry("qya", AddonLanguageTags.QUENYA),
            Map.entry("ro", AddonLanguageTags.ROMANIAN), Map.entry("ru", AddonLanguageTags.RUSSIAN),
            Map.entry("rpr", AddonLanguageTags.RUSYN), Map.entry("se", AddonLanguageTags.NORTHERN_SAMI),
            Map.entry("sk", AddonLanguageTags.SLOVAK), Map.entry("sl", AddonLanguageTags.SLOVENIAN),
            Map.entry("so", AddonLanguageTags.SOMALI), Map.entry("sq", AddonLanguageTags.ALBANIAN),
            Map.entry("sr", AddonLanguageTags.SERBIAN), Map.entry("sv", AddonLanguageTags.SWEDISH),
            Map.entry("sxu", AddonLanguageTags.UPPER_SAXON), Map.entry("szl", AddonLanguageTags.SILESIAN),
            Map.entry("ta", AddonLanguageTags.TAMIL), Map.entry("th", AddonLanguageTags.THAI),
            Map.entry("tlh", AddonLanguageTags.KLINGON), Map.entry("tok", AddonLanguageTags.TOKI_PONA),
            Map.entry("tr", AddonLanguageTags.TURKISH), Map.entry("tt", AddonLanguageTags.TATAR),
            Map.entry("uk", AddonLanguageTags.UKRAINIAN), Map.entry("vec", AddonLanguageTags.VENETIAN),
            Map.entry("vi", AddonLanguageTags.VIETNAMESE), Map.entry("yi", AddonLanguageTags.YIDDISH),
            Map.entry("yo", AddonLanguageTags.YORUBA), Map.entry("zh", AddonLanguageTags.CHINESE));

    private LanguageTags() {
    }

    /**
     * The tag of a language code; codes of no known language give the English tag.
     */
    public static ResourceLocation tag(String languageCode) {
        // Null is treated as "en_us" and so resolves to English. Lowercasing with Locale.ROOT
        // makes "DE_DE" and "de_de" identical on any server locale.
        String code = languageCode == null ? "en_us" : languageCode.toLowerCase(Locale.ROOT);
        ResourceLocation tag = BY_CODE.get(code);
        // Only codes missing from the whole-code table reach the prefix lookup.
        if (tag == null) {
            // indexOf finds the first "_". For "de_at" the separator is at 2, giving "de" and
            // German. A code without "_", such as "tok", is looked up whole, and the empty string
            // is looked up as "" and finds nothing.
            int separator = code.indexOf('_');
            tag = BY_LANGUAGE.get(separator < 0 ? code : code.substring(0, separator));
        }
        // Anything still unresolved, such as "xx_yy" or "", falls back to English.
        return tag == null ? AddonLanguageTags.ENGLISH : tag;
    }

    /**
     * The tag's name, for example "german" for "de_at".
     */
    public static String name(String languageCode) {
        // Reads the name from whatever tag resolves, so an unknown code gives the English tag's
        // name.
        return tag(languageCode).m_135815_();
    }

    /**
     * True when both codes stand for the same language, for example "en_us" and "en_gb".
     */
    public static boolean matches(String localeA, String localeB) {
        // Compares resolved tags, not the codes. "en_us" and "en_gb" match through "en", but
        // "en_pt" matches neither. Null counts as "en_us". Two unknown codes both fall back to
        // English, so they match each other and any English code.
        return tag(localeA).equals(tag(localeB));
    }
}
