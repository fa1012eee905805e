/*
 * Looks up a name under the component environment prefix `java:comp/env/` and returns the bound
 * value as a `URL`.
 */
package com.zentanex.core.common.util;

import java.net.MalformedURLException;
import java.net.URL;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JndiUtil {

  private static final Logger LOGGER = LoggerFactory.getLogger(JndiUtil.class);

  private JndiUtil() {
  }

  private static final String KEY_JNDI_PREFIX = "java:comp/env/";

  /**
   * A bound `URL` is returned as is and logged. A bound `String` is parsed, and a malformed one
   * yields null. Any other bound type also yields null. A failed lookup throws `NamingException`.
   */
  public static URL getURLFromJNDI(final String jndiName) throws NamingException {
    InitialContext initc = new InitialContext();
    Object obj = initc.lookup(KEY_JNDI_PREFIX + jndiName);

    if (obj instanceof URL) {
      URL url = (URL) obj;
      if (LOGGER.isInfoEnabled()) {
        LOGGER.info("Lookup JNDI for " + jndiName + " = '" + url.toString() + "'");
      }
      return url;
    } else if (obj instanceof String) {
      String str = (String) obj;
      try {
        return new URL(str);
      } catch (MalformedURLException e) {
        return null;
      }
    }

    return null;
  }

}
