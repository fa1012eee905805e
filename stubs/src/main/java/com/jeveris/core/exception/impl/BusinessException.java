/*
 * Stand-in (stubs/) de la excepcion de negocio del framework jeveris, que
 * ningun registro sirve: WriteUtil.formatException solo pregunta por su tipo.
 */
package com.jeveris.core.exception.impl;

/**
 * Excepcion de error de negocio del framework jeveris.
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;
}
