/*
 * A serializable table of String cells: addRow fills it, getS reads a cell by position, find
 * searches a column, and dump prints one line per row for context dumps.
 */
package it.garlevan.tpf.common.containers;

import it.garlevan.tpf.common.interfaces.TpfDataDumperInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tabella di righe di celle String
 */
public class LTable implements Serializable, TpfDataDumperInterface {

	/**
	 * Rows may have different lengths, and nothing pads the shorter ones.
	 */
	ArrayList<ArrayList<String>>	rows	= new ArrayList<ArrayList<String>>();

	// =========================================================
	// *** Aggiunge una riga *************************************
	// =========================================================
	public void addRow(String... cells) {
		// The cells are copied into a new list, so later changes to the array that was passed in
		// do not reach the row.
		rows.add(new ArrayList<String>(Arrays.asList(cells)));
	}

	// =========================================================
	// *** Cella alla riga e colonna date (0-based) *************
	// =========================================================
	public String getS(int row, int col) {
		// A row or column out of range throws IndexOutOfBoundsException.
		return rows.get(row).get(col);
	}

	// =========================================================
	// *** Prima riga in cui la colonna vale value, o -1 ********
	// =========================================================
	public int find(int col, String value) {
		for (int r = 0; r < rows.size(); r++) {
			ArrayList<String> row = rows.get(r);
			// Rows too short to have the column are skipped instead of throwing.
			if (col < row.size() && value.equals(row.get(col))) {
				return r;
			}
		}
		return -1;
	}

	public String dump(String indent) {
		StringBuilder sb = new StringBuilder();
		for (ArrayList<String> row : rows) {
			// With indent "  ", the row ("A", "1") prints as "  A | 1".
			sb.append(indent).append(String.join(" | ", row)).append("\n");
		}
		return sb.toString();
	}
}
