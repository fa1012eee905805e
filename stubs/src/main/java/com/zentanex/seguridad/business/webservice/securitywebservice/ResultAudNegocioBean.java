/*
 * Stand-in (stubs/) del bean de resultado del servicio web de Seguridad, que
 * ningun registro sirve.
 */
package com.zentanex.seguridad.business.webservice.securitywebservice;

/**
 * Resultado de una llamada de auditoria de negocio.
 */
public class ResultAudNegocioBean {

	/** codigo de resultado. */
	private int resultCode;

	/** descripcion del resultado. */
	private String resultDescription;

	public int getResultCode() {
		return this.resultCode;
	}

	public void setResultCode(final int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDescription() {
		return this.resultDescription;
	}

	public void setResultDescription(final String resultDescription) {
		this.resultDescription = resultDescription;
	}
}
