package com.zentanex.core.persistence.datasource;

import java.sql.SQLException;

import javax.naming.NamingException;

import oracle.ucp.jdbc.PoolDataSourceImpl;

import org.springframework.jndi.JndiObjectFactoryBean;

/**
 * 
 * FactoryBean JNDI que asigna usuario y password al datasource UCP obtenido.
 * 
 */
public final class CustomJndiObjectFactoryBean extends JndiObjectFactoryBean {

	/** usuario de acceso al datasource. */
	private String datasourceUsername;

	/** password de acceso al datasource. */
	private String datasourcePassword;

	/** metodo de configuracion del datasource */
	@Override
	public void afterPropertiesSet() throws IllegalArgumentException, NamingException {
		// The superclass performs the JNDI lookup, so getObject returns the located object only
		// after this call.
		super.afterPropertiesSet();
		Object jndiDatasource = this.getObject();

		try {
			// Only an Oracle UCP PoolDataSourceImpl receives the credentials. Any other bound
			// object fails bean initialization. Null username or password values are passed on
			// unchanged.
			if (jndiDatasource instanceof PoolDataSourceImpl) {
				((PoolDataSourceImpl) jndiDatasource).setUser(this.datasourceUsername);
				((PoolDataSourceImpl) jndiDatasource).setPassword(this.datasourcePassword);

			} else {
				throw new IllegalArgumentException("user or password error");
			}
		} catch (SQLException e) {
			// A SQLException from the setters surfaces as IllegalArgumentException, so a
			// credential problem also stops context startup.
			throw new IllegalArgumentException("user or password error", e);
		}
	}

	/**
	 * datasourceUsername.
	 * 
	 * @return String datasourceUsername
	 */
	public String getDatasourceUsername() {
		return this.datasourceUsername;
	}

	/**
	 * datasourceUsername.
	 * 
	 * @param datasourceUsername
	 *            the datasourceUsername to set
	 */
	public void setDatasourceUsername(String datasourceUsername) {
		this.datasourceUsername = datasourceUsername;
	}

	/**
	 * datasourcePassword.
	 * 
	 * @return String datasourcePassword
	 */
	public String getDatasourcePassword() {
		return this.datasourcePassword;
	}

	/**
	 * datasourcePassword.
	 * 
	 * @param datasourcePassword
	 *            the datasourcePassword to set
	 */
	public void setDatasourcePassword(String datasourcePassword) {
		this.datasourcePassword = datasourcePassword;
	}

}
