/*
 * Forwards a business audit record to a shared security web-service client and turns any exception
 * into an error result bean instead of throwing. The client must be set through the setter before
 * the first call.
 */
package com.zentanex.core.auditoria.negocio.access;

import com.zentanex.seguridad.business.webservice.securitywebservice.ResultAudNegocioBean;
import com.zentanex.seguridad.client.ws.ISecurityClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AudNegocioAccess {

	private static final Logger LOGGER = LoggerFactory.getLogger(AudNegocioAccess.class);

	/**
	 * Shared by every caller; until setAuditWebServiceClient runs it stays null, so the call below
	 * throws and the catch reports ERROR.
	 */
	private static ISecurityClient auditWebServiceClient;

	private AudNegocioAccess() {

	}
	
	/**
	 * Result codes for ResultAudNegocioBean; this class only ever sets ERROR itself.
	 */
	public final static int ERROR = 1;
	public final static int NOERROR = 0;

	public static ResultAudNegocioBean accesAudNegocio(String userLogin, String appCod, String database, String table,
			String action, String obs) {

		ResultAudNegocioBean result = null;

		try {

			result = auditWebServiceClient.setAudNegocio(userLogin, appCod, database, table, action, obs);

		} catch (Exception e) {

			LOGGER.error("Se ha producido un error en la llamada al servicio web de Seguridad - Auditoria", e);
			// The description is the exception message, which may be null.
			result = new ResultAudNegocioBean();
			result.setResultCode(ERROR);
			result.setResultDescription(e.getMessage());

		}
		return result;

	}

	public static void setAuditWebServiceClient(ISecurityClient auditWebServiceClient) {
		AudNegocioAccess.auditWebServiceClient = auditWebServiceClient;
	}

	

}
