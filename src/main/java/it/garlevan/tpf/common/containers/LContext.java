/*
 * Wraps a raw HashMap as a shared context, with synchronized typed put and get methods for
 * strings, ints, LTable, ArrayList and LChecks values. Ints are stored as their decimal string, so
 * getI reads back whatever getS returns. Getters never return null for a missing key: strings come
 * back as "", and objects come back as a fresh empty instance. The other helpers (quoting, HTML
 * escaping, comparison, the defined check and putCopy) all read through getS. eliminaPrefisso
 * bulk-removes keys by prefix, and dump lists every entry in key order.
 */
package it.garlevan.tpf.common.containers;

import it.garlevan.tpf.SQL;
import it.garlevan.tpf.Str;
import it.garlevan.tpf.U;
import it.garlevan.tpf.common.interfaces.TpfDataDumperInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class LContext extends HashMap implements Serializable {

	// =========================================================
	// *** Inserimenti ******************************************
	// =========================================================
	public synchronized void putS(String k, String v) {
		put(k, v);
	}

	@Deprecated
	public synchronized void putS(String k, int v) {
		put(k, Integer.toString(v));
	}

	public synchronized void putI(String k, int v) {
		put(k, Integer.toString(v));
	}

	// =========================================================
	// *** Estrazioni *******************************************
	// =========================================================
	public synchronized String getS(String k) {
		// A missing key or a null value gives ""; a value that is not a String gives its class
		// name instead, e.g. an LTable stored under k yields the LTable class name.
		Object o = get(k);
		if (o == null) {
			return "";
		} else {
			try {
				return (String) o;
			} catch (ClassCastException e) {
				return o.getClass().getName();
			}
		}
	}

	public synchronized int getI(String k) {
		// Because the text comes from getS, a missing key passes "" to U.cint and a non-String
		// value passes a class name.
		return U.cint(getS(k));
	}

	public String getQS(String k) {
		return SQL.quoteString(getS(k));
	}

	public String getSafeHtml(String k) {
		return Str.safeHtml(getS(k));
	}

	public boolean equalS(String k, String s) {
		// Only the stored value is trimmed: stored " Si " matches "si", but stored "si" does not
		// match " si".
		return getS(k).trim().equalsIgnoreCase(s);
	}

	// =========================================================
	// *** Inserimenti di oggetti LTable ************************
	// =========================================================
	public synchronized void putLt(String k, LTable v) {
		put(k, v);
	}

	// =========================================================
	// *** Estrazioni di oggetti LTable *************************
	// =========================================================
	public synchronized LTable getLt(String k) {
		// A value of another type makes this cast throw ClassCastException; the empty LTable made
		// for a missing key is not stored, so changes to it are not kept in the context.
		LTable v = (LTable) get(k);
		if (v == null) {
			v = new LTable();
		}
		return v;
	}

	// =========================================================
	// *** Inserimenti di oggetti ArrayList *********************
	// =========================================================
	@SuppressWarnings("unchecked")
	public synchronized void putAr(String k, ArrayList v) {
		put(k, v);
	}

	// =========================================================
	// *** Estrazioni di oggetti ArrayList **********************
	// =========================================================
	@SuppressWarnings("unchecked")
	public synchronized ArrayList getAr(String k) {
		// Same rules as getLt: a wrong type throws, and the empty list for a missing key is not
		// stored.
		ArrayList v = (ArrayList) get(k);
		if (v == null) {
			v = new ArrayList();
		}
		return v;
	}

	// =========================================================
	// *** Inserimenti di oggetti LChecks ***********************
	// =========================================================
	public synchronized void putLc(String k, LChecks v) {
		put(k, v);
	}

	// =========================================================
	// *** Estrazioni di oggetti LChecks ************************
	// =========================================================
	public synchronized LChecks getLc(String k) {
		// Same rules as getLt: a wrong type throws, and the empty LChecks for a missing key is not
		// stored.
		LChecks v = (LChecks) get(k);
		if (v == null) {
			v = new LChecks();
		}
		return v;
	}

	// =========================================================
	// *** Stabilisce se una chiave e' definita *****************
	// =========================================================
	public boolean defined(String k) {
		// Blank-only strings count as undefined, while any non-String value counts as defined
		// because getS returns its class name.
		return getS(k).trim().length() > 0;
	}

	// =========================================================
	// *** Elimina tutte le chiavi che iniziano per un certo ****
	// *** prefisso **********************************************
	// =========================================================
	public synchronized int eliminaPrefisso(String prefisso) {
		int c = 0;
		Collection v = keySet();
		Iterator i = v.iterator();
		while (i.hasNext()) {
			String k = (String) i.next();
			if (k.startsWith(prefisso)) {
				// Removing through the key set iterator deletes the map entry without the
				// ConcurrentModificationException that remove(k) inside this loop would raise.
				i.remove();
				c++;
			}
		}
		return c;
	}

	// =========================================================
	// *** Dispone in forma leggibile il contenuto del *********
	// *** LContext **********************************************
	// =========================================================
	public synchronized String dump() {
		StringBuilder sb = new StringBuilder();
		Vector<String> v = new Vector<String>(keySet());
		// Sorting gives a stable alphabetical listing; it requires all keys to be mutually
		// comparable Strings.
		Collections.sort(v);
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			String k = (String) e.nextElement();
			Object o = get(k);
			if (o != null) {
				String stClasse = o.getClass().getName();
				if (stClasse.equalsIgnoreCase("java.lang.String")) {
					sb.append(k + ": '" + o + "'\n");
				} else {
					try {
						// A value that neither is a String nor implements TpfDataDumperInterface
						// fails this cast and is reported as an unknown class.
						TpfDataDumperInterface ti = (TpfDataDumperInterface) o;
						sb.append(k + " (" + stClasse + "):\n").append(ti.dump("  ")).append("\n");
					} catch (Exception ex) {
						sb.append(k + " Classe sconosciuta " + stClasse + "\n");
					}
				}
			}

			// Verifichiamo se l'oggetto e' di tipo serializable
			try {
				// The cast fails only for non-null values that lack Serializable; null keys'
				// values pass silently.
				Serializable serial = (Serializable) o;
			} catch (ClassCastException e2) {
				sb.append("**** L'OGGETTO " + k + " NON E' SERIALIZZABILE ****\n");
			}
		}
		return sb.toString();
	}

	public void putCopy(String kNew, String kFrom) {
		// Copies the getS form, so a missing source stores "" and a non-String source stores its
		// class name.
		putS(kNew, getS(kFrom));
	}
}
