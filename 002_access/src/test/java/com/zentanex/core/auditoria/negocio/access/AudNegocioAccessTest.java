/*
 * Checks that AudNegocioAccess sends the six audit values in order to a client set through a
 * static setter and returns its result. An exception from the client must become a result with
 * code ERROR and the exception message as description.
 */
package com.zentanex.core.auditoria.negocio.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zentanex.seguridad.business.webservice.securitywebservice.ResultAudNegocioBean;

import java.util.List;

import org.junit.jupiter.api.Test;

class AudNegocioAccessTest {

	@Test
	void sendsTheRecordAndHandsBackTheClientResult() {
		final ResultAudNegocioBean expected = new ResultAudNegocioBean();
		final String[] received = new String[1];
		// The client is static, so each test sets its own before calling; the one-element array
		// lets the lambda hand back the joined arguments.
		AudNegocioAccess.setAuditWebServiceClient((user, app, database, table, action, obs) -> {
			received[0] = String.join(",", List.of(user, app, database, table, action, obs));
			return expected;
		});
		assertSame(expected, AudNegocioAccess.accesAudNegocio("u", "APP", "BD", "T", "INSERT", "obs"));
		assertEquals("u,APP,BD,T,INSERT,obs", received[0]);
	}

	@Test
	void aFailingClientGivesAnErrorResult() {
		AudNegocioAccess.setAuditWebServiceClient((user, app, database, table, action, obs) -> {
			throw new IllegalStateException("sin conexion");
		});
		final ResultAudNegocioBean result = AudNegocioAccess.accesAudNegocio("u", "APP", "BD", "T", "INSERT", "obs");
		assertEquals(AudNegocioAccess.ERROR, result.getResultCode());
		assertEquals("sin conexion", result.getResultDescription());
	}
}
