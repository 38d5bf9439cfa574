/*
 * A checked exception with only a message, thrown when, for example, a file to load is missing.
 */
package it.garlevan.tpf.common.exceptions;

public class TechException extends Exception {

	public TechException(String message) {
		super(message);
	}
}
