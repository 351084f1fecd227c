/*
 * Names languages as plain resource locations in the tcdeuaddons namespace, one constant per
 * language or language variant, each built once at class initialization by tag(). Unlike the item,
 * block and entity type classes beside it, these are not TagKey values and carry no registry type,
 * so they only identify a language and must be compared with equals.
 */
package com.lorvolia.mod.tags;

import net.minecraft.resources.ResourceLocation;

public final class AddonLanguageTags {
  /**
   * Every path is the constant's name in lower case, so AFRIKAANS is tcdeuaddons:afrikaans, and a
   * new entry should follow the same rule to stay predictable.
   */
  public static final ResourceLocation AFRIKAANS = tag("afrikaans");
  public static final ResourceLocation ARABIC = tag("arabic");
  public static final ResourceLocation ASTURIAN = tag("asturian");
  public static final ResourceLocation AZERBAIJANI = tag("azerbaijani");
  public static final ResourceLocation BASHKIR = tag("bashkir");
  public static final ResourceLocation BAVARIAN = tag("bavarian");
  public static final ResourceLocation BELARUSIAN = tag("belarusian");
  public static final ResourceLocation BULGARIAN = tag("bulgarian");
  /**
   * BRETON, BRABANTIAN and BOSNIAN come after BULGARIAN, so the list is not sorted by constant
   * name and an entry has to be found by searching, not by position.
   */
  public static final ResourceLocation BRETON = tag("breton");
  public static final ResourceLocation BRABANTIAN = tag("brabantian");
  public static final ResourceLocation BOSNIAN = tag("bosnian");
  public static final ResourceLocation CATALAN = tag("catalan");
  public static final ResourceLocation CZECH = tag("czech");
  /**
   * WELSH between CZECH and DANISH is another case where order does not follow the name; nothing
   * in this class depends on the order.
   */
  public static final ResourceLocation WELSH = tag("welsh");
  public static final ResourceLocation DANISH = tag("danish");
  public static final ResourceLocation GERMAN = tag("german");
  public static final ResourceLocation GREEK = tag("greek");
  /**
   * ENGLISH and the four entries after it are independent ids; nothing here links PIRATE_ENGLISH
   * or ANGLISH to ENGLISH, so code that treats them all as English must list each one.
   */
  public static final ResourceLocation ENGLISH = tag("english");
  public static final ResourceLocation PIRATE_ENGLISH = tag("pirate_english");
  public static final ResourceLocation UPSIDE_DOWN_ENGLISH = tag("upside_down_english");
  public static final ResourceLocation ANGLISH = tag("anglish");
  public static final ResourceLocation SHAKESPEAREAN_ENGLISH = tag("shakespearean_english");
  public static final ResourceLocation ESPERANTO = tag("esperanto");
  public static final ResourceLocation SPANISH = tag("spanish");
  public static final ResourceLocation ESTONIAN = tag("estonian");
  public static final ResourceLocation BASQUE = tag("basque");
  public static final ResourceLocation PERSIAN = tag("persian");
  public static final ResourceLocation FINNISH = tag("finnish");
  public static final ResourceLocation FILIPINO = tag("filipino");
  public static final ResourceLocation FAROESE = tag("faroese");
  public static final ResourceLocation FRENCH = tag("french");
  public static final ResourceLocation EAST_FRANCONIAN = tag("east_franconian");
  public static final ResourceLocation FRIULIAN = tag("friulian");
  public static final ResourceLocation WEST_FRISIAN = tag("west_frisian");
  public static final ResourceLocation IRISH = tag("irish");
  /**
   * Multi-word names keep their underscores in the path, so SCOTTISH_GAELIC gives scottish_gaelic;
   * underscores are valid in resource location paths.
   */
  public static final ResourceLocation SCOTTISH_GAELIC = tag("scottish_gaelic");
  public static final ResourceLocation GALICIAN = tag("galician");
  public static final ResourceLocation HAWAIIAN = tag("hawaiian");
  public static final ResourceLocation HEBREW = tag("hebrew");
  public static final ResourceLocation HINDI = tag("hindi");
  public static final ResourceLocation CROATIAN = tag("croatian");
  public static final ResourceLocation HUNGARIAN = tag("hungarian");
  public static final ResourceLocation ARMENIAN = tag("armenian");
  public static final ResourceLocation INDONESIAN = tag("indonesian");
  public static final ResourceLocation IGBO = tag("igbo");
  public static final ResourceLocation IDO = tag("ido");
  public static final ResourceLocation ICELANDIC = tag("icelandic");
  public static final ResourceLocation INTERSLAVIC = tag("interslavic");
  public static final ResourceLocation ITALIAN = tag("italian");
  public static final ResourceLocation JAPANESE = tag("japanese");
  public static final ResourceLocation LOJBAN = tag("lojban");
  public static final ResourceLocation GEORGIAN = tag("georgian");
  public static final ResourceLocation KAZAKH = tag("kazakh");
  public static final ResourceLocation KANNADA = tag("kannada");
  public static final ResourceLocation KOREAN = tag("korean");
  public static final ResourceLocation COLOGNIAN = tag("colognian");
  public static final ResourceLocation CORNISH = tag("cornish");
  public static final ResourceLocation LATIN = tag("latin");
  public static final ResourceLocation LUXEMBOURGISH = tag("luxembourgish");
  public static final ResourceLocation LIMBURGISH = tag("limburgish");
  public static final ResourceLocation LOMBARD = tag("lombard");
  public static final ResourceLocation LOLCAT = tag("lolcat");
  public static final ResourceLocation LITHUANIAN = tag("lithuanian");
  public static final ResourceLocation LATVIAN = tag("latvian");
  /**
   * CLASSICAL_CHINESE is a separate id from CHINESE near the end of the list, not a form of it.
   */
  public static final ResourceLocation CLASSICAL_CHINESE = tag("classical_chinese");
  public static final ResourceLocation MACEDONIAN = tag("macedonian");
  public static final ResourceLocation MONGOLIAN = tag("mongolian");
  public static final ResourceLocation MALAY = tag("malay");
  public static final ResourceLocation MALTESE = tag("maltese");
  /**
   * LOW_GERMAN and GERMAN likewise share no link beyond their names.
   */
  public static final ResourceLocation LOW_GERMAN = tag("low_german");
  public static final ResourceLocation DUTCH = tag("dutch");
  public static final ResourceLocation NORWEGIAN = tag("norwegian");
  public static final ResourceLocation OCCITAN = tag("occitan");
  public static final ResourceLocation ELFDALIAN = tag("elfdalian");
  /**
   * Static fields are initialized in declaration order, but none refers to another, so reordering
   * entries changes nothing.
   */
  public static final ResourceLocation POLISH = tag("polish");
  public static final ResourceLocation PORTUGUESE = tag("portuguese");
  public static final ResourceLocation QUENYA = tag("quenya");
  public static final ResourceLocation ROMANIAN = tag("romanian");
  public static final ResourceLocation RUSSIAN = tag("russian");
  public static final ResourceLocation RUSYN = tag("rusyn");
  public static final ResourceLocation NORTHERN_SAMI = tag("northern_sami");
  public static final ResourceLocation SLOVAK = tag("slovak");
  public static final ResourceLocation SLOVENIAN = tag("slovenian");
  public static final ResourceLocation SOMALI = tag("somali");
  public static final ResourceLocation ALBANIAN = tag("albanian");
  public static final ResourceLocation SERBIAN = tag("serbian");
  public static final ResourceLocation SWEDISH = tag("swedish");
  public static final ResourceLocation UPPER_SAXON = tag("upper_saxon");
  public static final ResourceLocation SILESIAN = tag("silesian");
  public static final ResourceLocation TAMIL = tag("tamil");
  public static final ResourceLocation THAI = tag("thai");
  /**
   * Constructed and fictional languages such as KLINGON and TOKI_PONA are stored the same way as
   * any other entry.
   */
  public static final ResourceLocation KLINGON = tag("klingon");
  public static final ResourceLocation TOKI_PONA = tag("toki_pona");
  public static final ResourceLocation TURKISH = tag("turkish");
  public static final ResourceLocation TATAR = tag("tatar");
  public static final ResourceLocation UKRAINIAN = tag("ukrainian");
  public static final ResourceLocation VENETIAN = tag("venetian");
  public static final ResourceLocation VIETNAMESE = tag("vietnamese");
  public static final ResourceLocation YIDDISH = tag("yiddish");
  public static final ResourceLocation YORUBA = tag("yoruba");
  public static final ResourceLocation CHINESE = tag("chinese");
  /**
   * JAWI_MALAY is declared after CHINESE rather than next to MALAY, and like the other variants it
   * is its own id.
   */
  public static final ResourceLocation JAWI_MALAY = tag("jawi_malay");

  /**
   * Builds a new ResourceLocation on each call, so the constants above are distinct objects from
   * any equal location made elsewhere; ResourceLocation rejects paths with characters outside its
   * allowed set, which here would fail class initialization and make every constant in the class
   * unusable.
   */
  private static ResourceLocation tag(String key) {
    return new ResourceLocation("tcdeuaddons", key);
  }
}
