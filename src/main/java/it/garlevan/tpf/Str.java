/*
 * Static string helpers for HTML escaping, suffixing, splitting at the first separator, blank
 * checks and building sets. The literal replacements go through U.subst, and the split result is a
 * TupS pair.
 */
package it.garlevan.tpf;

import it.garlevan.tpf.common.containers.tuples.TupS;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Static helpers on strings.
 */
public class Str {

	// =========================================================
	// *** Testo sicuro dentro una pagina HTML ******************
	// =========================================================
	public static String safeHtml(String s) {
		// The ampersand must be escaped first. Otherwise the "&lt;", "&gt;" and similar entities
		// made by the later steps would become "&amp;lt;" and so on.
		String r = U.subst(s, "&", "&amp;");
		r = U.subst(r, "<", "&lt;");
		r = U.subst(r, ">", "&gt;");
		r = U.subst(r, "\"", "&quot;");
		return U.subst(r, "'", "&#39;");
	}

	/**
	 * The suffix is added only when it is missing, so calling this twice never doubles it.
	 */
	public static String ensureEndsWith(String s, String suffix) {
		return s.endsWith(suffix) ? s : s + suffix;
	}

	// =========================================================
	// *** Divide al primo separatore; senza separatore ********
	// *** restituisce (s, "") ***********************************
	// =========================================================
	public static TupS splitInTwo(String s, String sep) {
		int pos = s.indexOf(sep);
		if (pos < 0) {
			return new TupS(s, "");
		}
		// The text after the first separator keeps any later separators. For example, "a=b=c"
		// split on "=" gives ("a", "b=c").
		return new TupS(s.substring(0, pos), s.substring(pos + sep.length()));
	}

	// =========================================================
	// *** Non null e non vuota ***********************************
	// =========================================================
	public static boolean some(String s) {
		// Whitespace-only text counts as empty, so " " gives false.
		return s != null && s.trim().length() > 0;
	}

	public static Set<String> setOf(String... values) {
		// Duplicates collapse into one element, and the order of the arguments is lost.
		return new HashSet<String>(Arrays.asList(values));
	}
}
