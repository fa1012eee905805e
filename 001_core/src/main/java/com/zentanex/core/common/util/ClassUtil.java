/*
 * Static helpers for class loading and reflection. They load classes through Spring's
 * `ClassUtils`, test whether a resource exists on the default class loader, and find the declared
 * type of a field anywhere in a class hierarchy.
 */
package com.zentanex.core.common.util;

import com.jeveris.core.exception.impl.CoreException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;

public final class ClassUtil {

  private static final Logger LOGGER = LoggerFactory.getLogger(ClassUtil.class);

  private ClassUtil() {
  }

  /**
   * A null loader makes Spring's `ClassUtils` use its default class loader.
   */
  public static Class<?> forName(final String name) throws ClassNotFoundException {
    return forName(name, null);
  }

  public static Class<?> forName(final String name, final ClassLoader classLoader)
      throws ClassNotFoundException {
    return ClassUtils.forName(name, classLoader);
  }

  /**
   * The resource is opened only to test that it exists and is then closed. A failure to close is
   * logged and the result is still true.
   */
  public static boolean isClasspathResource(final String path) {
    InputStream is = ClassUtils.getDefaultClassLoader().getResourceAsStream(path);
    boolean result = is != null;
    if (is != null) {
      try {
        is.close();
      } catch (IOException e) {
        LOGGER.warn("Se ignora la excepcion", e);
      }
    }
    return result;
  }

  /**
   * Returns the field's declared type, not the `Field`. The search walks up superclasses until the
   * field is found, and the first match wins, so a subclass field hides a same-named parent field.
   * A missing field or any other reflection failure is rethrown as `CoreException`.
   */
  public static Class<?> findField(final Class<?> clazz, final String fieldName) {

    Class<?> currClazz = clazz;
    Field field = null;

    try {

      while (field == null) {
        try {
          field = currClazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
          currClazz = currClazz.getSuperclass();
          if (currClazz == null) {
            throw e;
          }
        }
      }

    } catch (NoSuchFieldException e) {
      throw new CoreException(e, "No existe el campo " + fieldName
          + " en la clase de la entidad " + clazz + " o sus superclases");
    } catch (Exception e) {
      throw new CoreException(e, "Excepcion al buscar el campo " + fieldName
          + " en la clase de la entidad " + clazz + " o sus superclases");
    }

    return field.getType();

  }

}
