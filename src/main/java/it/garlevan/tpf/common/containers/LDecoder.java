package it.garlevan.tpf.common.containers;

import it.garlevan.tpf.Str;
import it.garlevan.tpf.TimeFormat;
import it.garlevan.tpf.U;
import it.garlevan.tpf.common.containers.tuples.TupS;
import it.garlevan.tpf.common.exceptions.TechException;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds decode tables ("views") and the translation map for one language/country. Views and cached
 * translations live in hTabelle, which is shared through the ServletContext.
 */
public class LDecoder implements Serializable {

	/** Server epoch key */
	public static final String		SERVER_TIME_ZERO	= "__time_zero";

	/** Equivalent date */
	public static final String		TIME_ZERO			= "1973-07-16 06:30:00";

	/** Newer server epoch key */
	public static final String		SERVER_TIME_ZERO_NEW	= "__time_zero_new";

	/** Equivalent date */
	public static final String		TIME_ZERO_NEW		= "2021-07-16 06:30:00";

	/** Decimal separator */
	public static final String		DATEFORMAT_DECIMAL_SEPARATOR	= "__dateformat_decsep";

	/** Thousands separator */
	public static final String		DATEFORMAT_THOUSAND_SEPARATOR	= "__dateformat_thosep";

	final static Logger				logger				= LoggerFactory.getLogger(LDecoder.class);

	String							stPathTabelle		= "", stPathLocale = "";
	Hashtable						hTabelle;
	String							stResourceBundle	= "";
	String							stLocaleLanguage	= "", stLocaleCountry = "";

	/**
	 * Transient, so it is null after deserialization. k() then reloads it lazily from
	 * stResourceBundle and currentOverrides.
	 */
	transient Map<String, String>	translation			= null;		// Hash con le chiavi per la verione localizzata

	Map<String, String>				currentOverrides	= Collections.EMPTY_MAP;

	boolean							doNotTranslate		= false;	// If true the decoder will not translate but
																		// return keys directly

	// Prefisso della chiave nel ServletContext sotto cui sono condivise le tabelle di decodifica
	private static String			PATH_SERVLET_CONTEXT	= "LDecoder/";

	// Chiavi di formato in LIntl
	public static final String		NUMBERFORMAT_DEFAULTDIGITS	= "numberformat_defaultdigits";
	public static final String		DATEFORMAT_COMPLETE			= "dateformat_complete";
	public static final String		DATEFORMAT_DATE				= "dateformat_date";
	public static final String		DATEFORMAT_COMPLETESHORT	= "dateformat_completeshort";
	public static final String		DATEFORMAT_TIME				= "dateformat_time";
	public static final String		DATEFORMAT_TIMESHORT		= "dateformat_timeshort";
	public static final String		DATEFORMAT_FLOW				= "dateformat_flow";

	/**
	 * The Lingua.properties is not loaded by default (you have to do call setLocale manually, passing language and country
	 * yourself)
	 * 
	 * @param context
	 *            ServletContext
	 * @param pathRelativeToContext
	 *            var/www
	 */
	public LDecoder(ServletContext context, String pathRelativeToContext) {
		if (context != null) {
			// When running in non-JEE context we won't have any servlet context

			String stPathRelToRoot = Str.ensureEndsWith(pathRelativeToContext, "/");

			// Percorsi standard per tabelle e Locale
			stPathTabelle = context.getRealPath(stPathRelToRoot + "/WEB-INF/LDec/");
			stPathLocale = context.getRealPath(stPathRelToRoot + "/WEB-INF/LIntl/");

			if (stPathTabelle == null)
				throw new IllegalArgumentException("Missing Path: " + stPathRelToRoot + "/WEB-INF/LDec/");
			if (stPathLocale == null)
				throw new IllegalArgumentException("Missing Path: " + stPathRelToRoot + "/WEB-INF/LIntl/");

			// The trailing slash lets file names be appended directly.
			stPathTabelle = Str.ensureEndsWith(stPathTabelle, "/");
			stPathLocale = Str.ensureEndsWith(stPathLocale, "/");

			// Si condivide l'array di caricamento delle viste tramite il ServletContext
			hTabelle = (Hashtable) context.getAttribute(PATH_SERVLET_CONTEXT + stPathRelToRoot);
			if (hTabelle == null) {
				hTabelle = new Hashtable();
				context.setAttribute(PATH_SERVLET_CONTEXT + stPathRelToRoot, hTabelle);
			}
		} else {
			logger.error("LDecoder being built with no ServletContext - for tests only.");
			// Without a context, paths are relative to the working directory and the table cache
			// belongs to this instance only.
			stPathTabelle = Str.ensureEndsWith(pathRelativeToContext + "/WEB-INF/LDec/", "/");
			stPathLocale = Str.ensureEndsWith(pathRelativeToContext + "/WEB-INF/LIntl/", "/");
			hTabelle = new Hashtable();
			logger.error("LDecoder: Tabelle " + stPathTabelle + " - Locale: " + stPathLocale + " (relative to CWD: '"
					+ System.getProperty("user.dir") + "')");
		}
	}

	// =========================================================
	// *** Costruttore che clona le informazioni di LDecoder ****
	// =========================================================
	private LDecoder(LDecoder ld) {
		// The copy shares hTabelle and the translation map by reference. Only scalar fields are
		// independent.
		stPathTabelle = ld.stPathTabelle;
		stPathLocale = ld.stPathLocale;

		hTabelle = ld.hTabelle;
		stResourceBundle = ld.stResourceBundle;
		stLocaleLanguage = ld.stLocaleLanguage;
		stLocaleCountry = ld.stLocaleCountry;

		translation = ld.translation;

		currentOverrides = ld.currentOverrides;
		doNotTranslate = ld.doNotTranslate;
	}

	// =========================================================
	// *** Carica una tabella da file *****************************
	// =========================================================
	public int doLoadVista(String v, String f, int kc, int vc) {
		String stLine = "";
		ArrayList dKey = new ArrayList(), dVal = new ArrayList();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader bf = null;
		String stFul = stPathTabelle + f;

		try {
			fis = new FileInputStream(stFul);
			isr = new InputStreamReader(fis, "UTF8");
			bf = new BufferedReader(isr);
			while ((stLine = bf.readLine()) != null) {
				if (stLine.length() > 0) {
					ArrayList<String> al = U.split(stLine, "|");
					String stKey = al.get(kc);
					String stVal = al.get(vc);

					// Cells written as "#key#" are translated at load time, so the stored values
					// depend on the translation loaded at that moment.
					stKey = decodeIfNeeded(stKey);
					stVal = decodeIfNeeded(stVal);

					dKey.add(stKey);
					dVal.add(stVal);
				}
			}
		} catch (EOFException eo) {
			logger.warn("EOF: " + eo.toString());
			eo.printStackTrace();
		} catch (IOException ei) {
			logger.warn("Eccezione di I/O: " + ei.toString());
			ei.printStackTrace();
			// Nothing is stored, so a later load() tries the file again
			return 0;
		} catch (IndexOutOfBoundsException ei2) {
			// A missing column aborts the load, and nothing is stored for the view.
			ei2.printStackTrace();
			throw new IndexOutOfBoundsException("LDecoder: Caricamento vista: '" + v
					+ "' - Manca una delle colonne nella riga '" + stLine + "'");
		} finally {
			U.close(bf);
			U.close(isr);
			U.close(fis);
			bf = null;
			isr = null;
			fis = null;
		}
		// Names carry the locale, e.g. language "en", country "US", view "x" gives "en_US/x/K".
		hTabelle.put(getNomeVista(v, "/K"), dKey);
		hTabelle.put(getNomeVista(v, "/V"), dVal);
		return dVal.size();
	}

	// =========================================================
	// *** Decodifica il valore se serve ***********************
	// =========================================================
	private String decodeIfNeeded(String data) {
		// Values of length under 3 cannot hold "#" plus a key plus "#". Example: "##" stays "##",
		// while "#a#" becomes k("a").
		if (data.length() < 3) {
			return data;
		}

		if (data.startsWith("#") && data.endsWith("#")) {
			return k(data.substring(1, data.length() - 1));
		} else {
			return data;
		}
	}

	// =========================================================
	// *** Carica una vista se non e' già stata caricata **********
	// =========================================================
	public int load(String v, String f, int kc, int vc) {
		int c = 0;
		// Only the "/K" list is checked. The "/V" list is assumed to have been stored with it.
		if (!hTabelle.containsKey(getNomeVista(v, "/K"))) {
			c = doLoadVista(v, f, kc, vc);
		}
		return c;
	}

	// =========================================================
	// *** Decodifica ***************************************
	// =========================================================
	public String decode(String v, String s) {
		// Linear scan where the first matching key wins. A key that is not found gives "".
		ArrayList dKey = (ArrayList) hTabelle.get(getNomeVista(v, "/K"));
		ArrayList dVal = (ArrayList) hTabelle.get(getNomeVista(v, "/V"));
		if (dKey == null || dVal == null) {
			return "**** View '" + getNomeVista(v, "") + "' is not currently loaded ***";
		}
		for (int i = 0; i < dKey.size(); i++) {
			if (s.equals(dKey.get(i))) {
				return (String) dVal.get(i);
			}
		}
		return "";
	}

	// =========================================================
	// *** Chiavi ******************************************
	// =========================================================
	public ArrayList keysAsArrayList(String v) {
		return cloneInternalList(getNomeVista(v, "/K"));
	}

	// =========================================================
	// *** Valori ******************************************
	// =========================================================
	public ArrayList valuesAsArrayList(String v) {
		return cloneInternalList(getNomeVista(v, "/V"));
	}

	// =========================================================
	// *** Clonazione di una lista interna alla Hashtable **************
	// =========================================================
	@SuppressWarnings("unchecked")
	private ArrayList cloneInternalList(String nomeVista) {
		// A missing view yields a list holding one marker string, not an empty list. The clone is
		// shallow and keeps callers from altering the shared list.
		ArrayList arr = (ArrayList) hTabelle.get(nomeVista);
		if (arr == null) {
			arr = new ArrayList();
			arr.add("** View not loaded: '" + nomeVista + "' **");
		}
		return (ArrayList) arr.clone();
	}

	// =========================================================
	// *** Loading dal datastore dei risultati ********************
	// =========================================================
	public void loadBundleForLocale(String res, Map<String, String> overrides) throws TechException {
		// The bundle name and overrides are kept even if loading fails, so a later k() retries
		// with them.
		stResourceBundle = res;
		currentOverrides = overrides;
		try {
			translation = getTranslationFromCache(stResourceBundle, stLocaleLanguage, stLocaleCountry, overrides);
		} catch (SecurityException e) {
			// After a SecurityException, translation keeps its previous value, so the
			// TechException below is raised only if none was loaded before.
			logger.warn("loadBundleForLocale: " + e.toString());
		}

		if (translation == null) {
			throw new TechException("Impossibile caricare Locale: '" + stResourceBundle + "_" + stLocaleLanguage + "_"
					+ stLocaleCountry + ".properties'");
		}
	}

	public void loadBundleForLocale(String res) throws TechException {
		loadBundleForLocale(res, Collections.<String, String> emptyMap());
	}

	// =========================================================
	// *** Tabella di traduzione delle stringhe per location *****
	// =========================================================
	public void loadDebugLanguageBundleForLocale(String lang, String country, String... kv) throws TechException {
		setLocale(lang, country);
		// The debug translation is not cached in hTabelle and does not set currentOverrides.
		stResourceBundle = lang + "_" + country;

		try {
			Map<String, String> overrides = new HashMap<String, String>();
			for (String entry : kv) {
				TupS tpl = Str.splitInTwo(entry, "=");
				overrides.put(tpl.first, tpl.last);
			}
			// The translation is made only of the given key=value pairs
			translation = Collections.unmodifiableMap(overrides);
		} catch (SecurityException e) {
			logger.warn("loadBundleForLocale: " + e.toString());
		}
	}

	/**
	 * This will either return from cache a <br>
	 * Map<String, String> that has been calculated before or load it from disk and cache it
	 * 
	 * @param bundle
	 * @param language
	 * @param country
	 * @return
	 */
	private Map<String, String> getTranslationFromCache(String bundle, String language, String country,
			Map<String, String> overrides) {
		// The key holds the overrides too, so each set of overrides gets its own map. Example:
		// "TRANSLATION__msg_L:en_C:US_O:{}".
		String key = "TRANSLATION__" + bundle + "_L:" + language + "_C:" + country + "_O:"
				+ new TreeMap<String, String>(overrides);
		if (hTabelle.containsKey(key)) {
			return (Map<String, String>) hTabelle.get(key);
		} else {
			Map<String, String> mp = getTranslationFromDisk(bundle, language, country, overrides);
			hTabelle.put(key, mp);
			return mp;
		}
	}

	/**
	 * This will always load from disk and build-up a<br>
	 * Map<String, String> that contains all the translations<br>
	 * for the language/country/bundle
	 * 
	 * @param bundle
	 * @param language
	 * @param country
	 * @return
	 */
	private Map<String, String> getTranslationFromDisk(String bundle, String language, String country,
			Map<String, String> overrides) {

		Map<String, String> res = new HashMap<String, String>();

		// Bundle files are resolved by LIntlLoader under stPathLocale, with the usual
		// ResourceBundle fallback over candidate locales. A missing bundle throws
		// MissingResourceException, which is not caught here.
		ResourceBundle b = ResourceBundle.getBundle(bundle, new Locale(language, country), new LIntlLoader());
		Enumeration e = b.getKeys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = (String) b.getObject(key);
			// Interning lets equal strings from many loads share one instance.
			res.put(key.intern(), value.intern());
		}

		// Adding overrides
		for (Map.Entry<String, String> ent : overrides.entrySet()) {
			String rKey = ent.getKey();
			String rVal = ent.getValue();
			res.put(rKey.intern(), rVal.intern());
		}

		// Unmodifiable because this map is cached in hTabelle and shared among decoders.
		return Collections.unmodifiableMap(res);
	}

	/**
	 * Returns a translated string
	 * 
	 * @param k
	 * @return
	 */
	private String getStringFromBundle(String k) {
		if (translation != null && translation.containsKey(k)) {
			return translation.get(k);
		} else {
			return "";
		}
	}

	// =========================================================
	// *** Imposta Lingua e Nazione ********************************
	// =========================================================
	public void setLocale(String language, String country) {
		// Does not reload the translation. It changes the names used by getNomeVista, so views
		// loaded under the previous locale are no longer found.
		stLocaleLanguage = language;
		stLocaleCountry = country;
	}

	// =========================================================
	// *** Utility per Imposta Lingua e Nazione ********************
	// =========================================================
	public void setLocaleFromProperties(String bundlerez, ServletContext context, String kLanguage,
			String defLanguage, String kCountry, String defCountry) throws TechException {
		LProperties props = new LProperties();
		props.load(context);

		String lang = props.getS(kLanguage, defLanguage);
		String country = props.getS(kCountry, defCountry);
		this.stLocaleLanguage = lang;
		this.stLocaleCountry = country;
	}

	// =========================================================
	// *** Traduci una parola *************************************
	// =========================================================
	public String k(final String k) {

		// Skip translation, except for the dateformat_ keys that are always translated
		if (doNotTranslate && !k.startsWith("dateformat_"))
			return k;

		try {

			if (translation != null) {
				if (translation.containsKey(k)) {
					return translation.get(k);
				} else {
					logger.warn("LOCALE [" + stLocaleLanguage + "_" + stLocaleCountry + "] Chiave mancante: '" + k
							+ "'");
					// A missing key comes back as "#key#". That is the same form decodeIfNeeded
					// treats as a key to translate.
					return "#" + k + "#";
				}
			} else {
				if (stResourceBundle.length() <= 0) {
					return ("#RESBUNDLE_ERROR_2#");
				} else {
					try {
						// After a successful load, translation is non-null, so the recursive call
						// recurses only once.
						loadBundleForLocale(stResourceBundle, currentOverrides);
						return k(k);
					} catch (TechException e) {
						logger.error("#RESBUNDLE_ERROR_1#", e);
						return ("#RESBUNDLE_ERROR_1#");
					}
				}
			}
		} catch (Throwable e) {
			logger.error("LOCALE [" + stLocaleLanguage + "_" + stLocaleCountry + "] Chiave: '" + k + "':", e);
			return "##ERR##";
		}
	}

	// =========================================================
	// *** Locale ****************************************
	// *** Usato per formattazione di date/numeri *****
	// =========================================================
	public Locale getLocale() {
		return new Locale(stLocaleLanguage, stLocaleCountry);
	}

	// =========================================================
	// *** Determina il nome in memoria di una tabella di ******
	// *** decodifica *********************************************
	// =========================================================
	private String getNomeVista(String v, String suff) {
		StringBuilder sb = new StringBuilder();
		if (stLocaleLanguage.length() > 0) {
			sb.append(stLocaleLanguage).append("_").append(stLocaleCountry).append("/");
		}
		sb.append(v).append(suff);
		return sb.toString();
	}

	/**
	 * Provides a decode inside a table
	 * 
	 * @param table
	 *            The table containing the keys
	 * @param nKey
	 *            Position of the key (0-based)
	 * @param nVal
	 *            Position of the value (0-based)
	 * @param defaultForNotFound
	 *            If key not found
	 * @param find
	 *            Key to decode
	 * @return Decoded string (or the defaultForNotFound)
	 */
	public static String decode(LTable table, int nKey, int nVal, String defaultForNotFound, String find) {
		// find returns -1 when no row has find in column nKey.
		int row = table.find(nKey, find);
		if (row == -1) {
			return defaultForNotFound;
		} else {
			return table.getS(row, nVal);
		}
	}

	/**
	 * Inner class, so it reads the enclosing decoder's stPathLocale. The parent (system) class
	 * loader is asked first, so a classpath resource with the same name takes precedence.
	 */
	class LIntlLoader extends ClassLoader {

		@Override
		protected URL findResource(String path) {
			final String stFul = stPathLocale + path;
			// A URL is returned even when the file does not exist. Opening it then fails, and
			// ResourceBundle moves on to the next candidate.
			final File theFile = new File(stFul);
			try {
				return theFile.toURL();
			} catch (MalformedURLException e) {
				return super.findResource(path);
			}
		}
	}

	@Deprecated
	public void setDefaultDigits(int nDefaultDigits) {
		logger.error("Cannot set default digits - doing nothing");
	}

	public int getDefaultDigits() {
		String dd = k(NUMBERFORMAT_DEFAULTDIGITS);
		if (Str.some(dd) && !dd.startsWith("#")) {
			return U.cint(dd);
		} else {
			// 1 is used when the translation yields an empty value or a "#...#" marker (missing
			// key, bundle not loaded).
			return 1;
		}
	}

	public Map<String, String> addTimeZero(Map<String, String> res) {
		// Adds the millisecond values of both reference dates and the current locale's separators.
		// The given map is modified and returned.
		java.util.Date d = U.stringToDate(TIME_ZERO, TimeFormat.DATA_MYSQL);
		long z = d.getTime();
		res.put(SERVER_TIME_ZERO, Long.toString(z));

		java.util.Date d2 = U.stringToDate(TIME_ZERO_NEW, TimeFormat.DATA_MYSQL);
		long z2 = d2.getTime();
		res.put(SERVER_TIME_ZERO_NEW, Long.toString(z2));

		// Decimal format section
		NumberFormat nf = NumberFormat.getInstance(getLocale());
		// Only a DecimalFormat exposes its symbols. Otherwise the separator entries are left out.
		if (nf instanceof DecimalFormat) {
			DecimalFormat df = (DecimalFormat) nf;
			DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
			res.put(DATEFORMAT_DECIMAL_SEPARATOR, "" + dfs.getDecimalSeparator());
			res.put(DATEFORMAT_THOUSAND_SEPARATOR, "" + dfs.getGroupingSeparator());
		}

		return res;
	}

	/**
	 * Returns a Map with keys and translations filtered by a prefix
	 * 
	 * @param prefix
	 * @return
	 */
	public Map<String, String> getTranslation(final String... prefix) {
		if (translation == null) {
			throw new IllegalArgumentException("Translation not currently loaded.");
		}
		// A key is kept when it starts with any of the given prefixes.
		Set<String> inclusions = Str.setOf(prefix);
		Map<String, String> written = new HashMap<String, String>();
		for (String k : translation.keySet()) {
			if (includedPrefix(inclusions, k)) {
				written.put(k, translation.get(k));
			}
		}

		return addTimeZero(written);
	}

	/**
	 * Returns a Map with all the keys and translations
	 * 
	 * @return
	 */
	public Map<String, String> getCompleteTranslation() {
		if (translation == null) {
			throw new IllegalArgumentException("Translation not currently loaded.");
		}

		Map<String, String> written = new HashMap<String, String>();
		for (String k : translation.keySet()) {
			written.put(k, translation.get(k));
		}

		return addTimeZero(written);

	}

	private boolean includedPrefix(Set<String> inclusions, String k) {
		for (String pref : inclusions) {
			if (k.startsWith(pref)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Generates an LDecoder that will just return the same strings that it translates<br>
	 * Dates will work the same, but no translation will be given back.
	 * 
	 * @return
	 */
	public LDecoder asNonTranslatingDecoder() {
		// The copy shares tables and translation and differs only in the flag, so this decoder is
		// unaffected.
		LDecoder ld = new LDecoder(this);
		ld.doNotTranslate = true;
		return ld;
	}

	public boolean isDoNotTranslate() {
		return doNotTranslate;
	}
}
