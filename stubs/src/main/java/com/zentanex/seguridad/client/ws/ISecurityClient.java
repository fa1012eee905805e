/*
 * Stand-in (stubs/) del cliente del servicio web de Seguridad, que ningun
 * registro sirve: solo la operacion que llama AudNegocioAccess.
 */
package com.zentanex.seguridad.client.ws;

import com.zentanex.seguridad.business.webservice.securitywebservice.ResultAudNegocioBean;

/**
 * Cliente del servicio web de Seguridad.
 */
public interface ISecurityClient {

	/**
	 * Envia un registro de auditoria de negocio al servicio web.
	 * 
	 * @param userLogin
	 *            usuario
	 * @param appCod
	 *            codigo de aplicacion
	 * @param database
	 *            base de datos
	 * @param table
	 *            tabla
	 * @param action
	 *            accion realizada
	 * @param obs
	 *            observaciones
	 * @return resultado de la llamada
	 */
	ResultAudNegocioBean setAudNegocio(String userLogin, String appCod, String database, String table,
			String action, String obs);
}
