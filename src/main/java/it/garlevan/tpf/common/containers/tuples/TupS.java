/*
 * A mutable pair of strings, returned by Str.splitInTwo.
 */
package it.garlevan.tpf.common.containers.tuples;

/**
 * Coppia di stringhe
 */
public class TupS {

	public String	first;
	public String	last;

	public TupS(String first, String last) {
		this.first = first;
		this.last = last;
	}
}
