package it.garlevan.tpf;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Static helpers shared by the library.
 */
public class U {

	// =========================================================
	// *** Stack trace di un'eccezione come testo ***************
	// =========================================================
	public static String stringifyException(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	// =========================================================
	// *** Chiusura che ignora null ed errori *******************
	// =========================================================
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// Ignored: there is nothing left to do with the resource
			}
		}
	}

	// =========================================================
	// *** Sostituisce ogni occorrenza letterale ****************
	// =========================================================
	public static String subst(String s, String from, String to) {
		return s.replace(from, to);
	}

	// =========================================================
	// *** Da stringa a intero, 0 se non e' un numero ***********
	// =========================================================
	public static int cint(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NullPointerException | NumberFormatException e) {
			return 0;
		}
	}

	// =========================================================
	// *** Divide sul separatore letterale, tenendo le celle ****
	// *** vuote, cosi' le colonne restano al loro posto ********
	// =========================================================
	public static ArrayList<String> split(String s, String sep) {
		ArrayList<String> res = new ArrayList<String>();
		if (s.length() == 0) {
			return res;
		}
		int from = 0, pos;
		while ((pos = s.indexOf(sep, from)) >= 0) {
			res.add(s.substring(from, pos));
			from = pos + sep.length();
		}
		res.add(s.substring(from));
		return res;
	}

	// =========================================================
	// *** Unisce gli elementi con il separatore ****************
	// =========================================================
	public static String join(Collection c, String sep) {
		if (c == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : c) {
			if (sb.length() > 0) {
				sb.append(sep);
			}
			sb.append(o);
		}
		return sb.toString();
	}

	// =========================================================
	// *** Titolo e contenuto di un oggetto, leggibili **********
	// =========================================================
	public static String dumpObj(String title, Object o) {
		return "=== " + title + " ===\n" + o + "\n";
	}

	// =========================================================
	// *** Da stringa a data con il formato dato, null se non ***
	// *** corrisponde ********************************************
	// =========================================================
	public static Date stringToDate(String s, String format) {
		try {
			return new SimpleDateFormat(format).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}
}
