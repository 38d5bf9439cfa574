/*
 * A checked exception with only a message, declared by the JSON translators.
 */
package it.garlevan.tpf.common.exceptions;

public class OptiLockException extends Exception {

	public OptiLockException(String message) {
		super(message);
	}
}
