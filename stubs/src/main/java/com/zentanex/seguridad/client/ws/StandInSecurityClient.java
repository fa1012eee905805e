/*
 * Stand-in (stubs/) del servicio web de Seguridad, un servidor que aqui no se
 * reconstruye: registra en el log la auditoria recibida y responde sin error.
 */
package com.zentanex.seguridad.client.ws;

import com.zentanex.seguridad.business.webservice.securitywebservice.ResultAudNegocioBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cliente local que sustituye al servicio web de Seguridad.
 */
public class StandInSecurityClient implements ISecurityClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(StandInSecurityClient.class);

	/** Codigo de resultado sin error (AudNegocioAccess.NOERROR). */
	public static final int NOERROR = 0;

	@Override
	public ResultAudNegocioBean setAudNegocio(final String userLogin, final String appCod, final String database,
			final String table, final String action, final String obs) {
		LOGGER.info("Auditoria de negocio: usuario={}, aplicacion={}, bd={}, tabla={}, accion={}, obs={}",
				userLogin, appCod, database, table, action, obs);
		final ResultAudNegocioBean result = new ResultAudNegocioBean();
		result.setResultCode(NOERROR);
		result.setResultDescription("Auditoria registrada: " + action + " " + table);
		return result;
	}
}
