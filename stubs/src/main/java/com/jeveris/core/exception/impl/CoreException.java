/*
 * Stand-in (stubs/) de la excepcion del framework jeveris, que ningun registro
 * sirve: solo los miembros que llama la libreria.
 */
package com.jeveris.core.exception.impl;

/**
 * Excepcion no comprobada de error tecnico del framework jeveris.
 */
public class CoreException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor con mensaje.
	 * 
	 * @param message
	 *            mensaje de la excepcion
	 */
	public CoreException(final String message) {
		super(message);
	}

	/**
	 * Constructor con causa y mensaje.
	 * 
	 * @param cause
	 *            excepcion origen
	 * @param message
	 *            mensaje de la excepcion
	 */
	public CoreException(final Throwable cause, final String message) {
		super(message, cause);
	}
}
