/*
 * Checks that CustomJndiObjectFactoryBean, on context refresh, returns the Oracle UCP pool bound
 * in JNDI as the same instance and sets the configured user on it. Any other bound object must
 * make bean creation fail.
 */
package com.zentanex.core.persistence.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.ucp.jdbc.PoolDataSource;
import oracle.ucp.jdbc.PoolDataSourceFactory;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

class CustomJndiObjectFactoryBeanTest {

	/**
	 * The object is bound under the full java:comp/env name, while the bean gets the short
	 * jndiName with resourceRef true, which prefixes java:comp/env/; refresh is left to each test.
	 */
	private static GenericApplicationContext context(final Object bound) throws Exception {
		SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:comp/env/jdbc/zentanex", bound);
		final GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean("dataSource", CustomJndiObjectFactoryBean.class,
				bd -> bd.getPropertyValues().add("jndiName", "jdbc/zentanex").add("resourceRef", true)
						.add("datasourceUsername", "usuario").add("datasourcePassword", "clave"));
		return context;
	}

	@Test
	void setsUserOnTheUcpPoolFoundInJndi() throws Exception {
		final PoolDataSource pool = PoolDataSourceFactory.getPoolDataSource();
		try (GenericApplicationContext context = context(pool)) {
			context.refresh();
			assertSame(pool, context.getBean("dataSource"));
			assertEquals("usuario", pool.getUser());
		}
	}

	@Test
	void rejectsAnObjectThatIsNotAUcpPool() throws Exception {
		try (GenericApplicationContext context = context("no es un pool")) {
			final BeanCreationException e = assertThrows(BeanCreationException.class, context::refresh);
			// The root cause is an IllegalArgumentException with the message user or password
			// error, wrapped by Spring in BeanCreationException.
			assertInstanceOf(IllegalArgumentException.class, e.getMostSpecificCause());
			assertEquals("user or password error", e.getMostSpecificCause().getMessage());
		}
	}
}
