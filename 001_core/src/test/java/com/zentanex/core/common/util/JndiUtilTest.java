/*
 * Checks getURLFromJNDI with names relative to java:comp/env. A bound URL comes back as it is and
 * a string is parsed into a URL. A string that is not a URL, or a value of another type, gives
 * null, and an unbound name throws NamingException.
 */
package com.zentanex.core.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;

import javax.naming.NamingException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

class JndiUtilTest {

	@Test
	void readsUrlsBoundUnderCompEnv() throws Exception {
		// Installs an empty in-memory JNDI context for the lookups below.
		final SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		final URL url = new URL("http://localhost/seguridad");
		jndi.bind("java:comp/env/url/objeto", url);
		jndi.bind("java:comp/env/url/texto", "http://localhost/texto");
		jndi.bind("java:comp/env/url/mal", "no es una url");
		jndi.bind("java:comp/env/url/numero", 42);
		assertEquals(url, JndiUtil.getURLFromJNDI("url/objeto"));
		assertEquals(new URL("http://localhost/texto"), JndiUtil.getURLFromJNDI("url/texto"));
		assertNull(JndiUtil.getURLFromJNDI("url/mal"));
		assertNull(JndiUtil.getURLFromJNDI("url/numero"));
		assertThrows(NamingException.class, () -> JndiUtil.getURLFromJNDI("url/ninguna"));
	}
}
