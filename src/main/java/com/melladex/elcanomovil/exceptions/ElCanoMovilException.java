/*
 * Checked exception for failures specific to this app, with or without a message.
 */
package com.melladex.elcanomovil.exceptions;

public class ElCanoMovilException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public ElCanoMovilException() {
		super();
	}
	
	public ElCanoMovilException(String msg) {
		super(msg);
	}
}
