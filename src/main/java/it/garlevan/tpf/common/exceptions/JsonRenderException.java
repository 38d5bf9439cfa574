/*
 * A checked exception with only a message, declared by the JSON translators.
 */
package it.garlevan.tpf.common.exceptions;

public class JsonRenderException extends Exception {

	public JsonRenderException(String message) {
		super(message);
	}
}
