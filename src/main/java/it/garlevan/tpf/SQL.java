package it.garlevan.tpf;

/**
 * Static helpers for writing SQL.
 */
public class SQL {

	// =========================================================
	// *** Literal SQL tra apici, con ogni apice raddoppiato ****
	// =========================================================
	public static String quoteString(String s) {
		return "'" + U.subst(s, "'", "''") + "'";
	}
}
