/*
 * A checked exception with only a message, declared by the JSON translators.
 */
package it.garlevan.tpf.common.exceptions;

public class UserException extends Exception {

	public UserException(String message) {
		super(message);
	}
}
