package it.garlevan.tpf.common.containers;

import it.garlevan.tpf.Str;
import it.garlevan.tpf.U;
import it.garlevan.tpf.common.exceptions.TechException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gestisce le properties
 */
public class LProperties implements Serializable {

	/**
	 * Keys and values are interned. Values are trimmed, a null value is stored as "", and a null
	 * key is ignored.
	 */
	final static Logger logger = LoggerFactory.getLogger(LProperties.class);

	Map<String, String> props = null;
	String stFile = "configuration.properties";

	public LProperties() {
		props = new HashMap<>();
	}

	public void load(ServletContext context) throws TechException {
		// Reads "/WEB-INF/" plus stFile, which is "configuration.properties" unless setFilename
		// was called first.
		String f = context.getRealPath("/WEB-INF/" + stFile);
		load(new File(f));
	}

	public static LProperties build(final ServletContext context) throws TechException {
		LProperties p = new LProperties();
		p.load(context);
		return p;
	}

	/**
	 * To build properties (easy to read, predefined in code)
	 *
	 * @param kiVal
	 */
	public static LProperties setup(final String... kiVal) {
		LProperties p = new LProperties();
		for (String ki : kiVal) {
			// Each entry must contain "=". Only the first "=" splits, so "a=b=c" gives key "a" and
			// value "b=c".
			int posEqual = ki.indexOf("=");
			p.putS(ki.substring(0, posEqual), ki.substring(posEqual + 1));
		}
		return p;
	}

	/**
	 * To build properties (easy to read, predefined in code)
	 *
	 * @param values
	 */
	public static LProperties setup(final Map<String, String> values) {
		LProperties p = new LProperties();
		p.loadFromMap(values);
		return p;
	}

	// =========================================================
	// *** Imposta il nome del file di properties ****************
	// =========================================================
	public void setFilename(String stFile) {
		this.stFile = stFile;
	}

	// =========================================================
	// *** Caricamento della classe di properties ****************
	// =========================================================
	public void load(File f) throws TechException {
		// Merges into the existing entries and overwrites equal keys without clearing the others.
		// Properties.load reads the stream as ISO-8859-1.
		Properties p = new Properties();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			p.load(fis);
			Enumeration en = p.keys();
			while (en.hasMoreElements()) {
				String k = (String) en.nextElement();
				if (k != null) {
					putS(k, (String) p.get(k));
				}
			}
		} catch (IOException e) {
			throw new TechException("Cannot load property file: " + f + " - " + e.toString());
		} finally {
			U.close(fis);
			fis = null;
			p = null;
		}
	}

	// =========================================================
	// *** Carica i risultati da una mappa *********************
	// =========================================================
	public void loadFromMap(final Map<String, String> res) {
		for (String k : res.keySet()) {
			putS(k, res.get(k));
		}
	}

	// =========================================================
	// *** Da Properties a Map **********************************
	// =========================================================
	public Map<String,String> toMap() {
		return new HashMap<>(props);
	}

	// =========================================================
	// *** Estrae il contenuto della chiave *********************
	// =========================================================
	public String getS(String k, String def) {
		// putS never stores null, so a present key returns its value, possibly "".
		if (props.containsKey(k)) {
			String v = props.get(k);
			if (v != null) {
				return v;
			}
		}
		// Se la chiave non c'e' si restituisce il default
		return def;
	}

	// =========================================================
	// *** Estrae il contenuto della chiave *********************
	// =========================================================
	public String getS(String k) {
		return getS(k, "");
	}

	// =========================================================
	// *** Estrae il contenuto della chiave *********************
	// *** Conversione Booleana (true/false,yes,y,t,1) **********
	// =========================================================
	public boolean getB(String k, boolean f) {
		// The default applies only when the key is absent. A present empty value is false even
		// when f is true. Anything other than true/yes/y/t/1, in any case, is false.
		String av = getS(k, f ? "true" : "false").toLowerCase();
		if (av.equalsIgnoreCase("true") ||
				av.equalsIgnoreCase("yes") ||
				av.equalsIgnoreCase("y") ||
				av.equalsIgnoreCase("t") ||
				av.equalsIgnoreCase("1")) {
			return true;
		}
		return false;
	}

	// =========================================================
	// *** Chiavi ***********************************************
	// =========================================================
	public Set<String> keySet() {
		// This is the live key view, so removing from it removes properties.
		return props.keySet();
	}

	// =========================================================
	// *** Stabilisce se la chiave esiste ***********************
	// =========================================================
	public boolean hasKey(String k) {
		return props.containsKey(k);
	}

	// =========================================================
	// *** Scrive il contenuto della chiave *********************
	// =========================================================
	public void putS(String k, String v) {
		String k2 = "", v2 = "";
		if (k != null) {
			k2 = k.intern();
			if (v != null) {
				v2 = v.trim().intern();
			}
			props.put(k2, v2);
		}
	}

	// =========================================================
	// *** Duplicazione dell'oggetto ****************************
	// =========================================================
	public LProperties duplicate() {
		LProperties p = new LProperties();
		p.setFilename(stFile);
		// Copies the map, so later puts on either object do not affect the other.
		p.props.putAll(props);
		return p;
	}

	/**
	 * The reluctant groups take the second dot-separated segment and need at least three segments.
	 * "isql.main.url" gives "main", "a.b.c.d" gives "b", and "isql.main" does not match.
	 */
	private static Pattern iSqlProperty = Pattern.compile("^.+?\\.(.+?)\\..+");

	/**
	 * The ISqls use a property naming system of this sort:<br>
	 * <code>prefix.presetName.key</code><br>
	 * This method will return the set of all presetNames<br>
	 * that we have in the properties<br>
	 * for the specified prefix<br>
	 * <br>
	 *
	 * @param prefix
	 * @return
	 */
	public Set<String> allKnownPresetsFor(final String prefix) {
		// The trailing dot keeps "isql" from matching "isqlx.a.b". The preset is still the second
		// segment of the whole key, so prefix "a.b" with key "a.b.c.d" yields "b".
		final String prefixWithDot = Str.ensureEndsWith(prefix, ".");
		Set<String> all = new HashSet<>();
		for (String k : props.keySet()) {
			if (k.startsWith(prefixWithDot)) {
				Matcher m = iSqlProperty.matcher(k);
				if (m.matches()) {
					all.add(m.group(1));
				}
			}
		}
		return all;
	}

}
