/*
 * Renders any object graph as indented, multi-line text for logs through the `java.text.Format`
 * API, and does not support parsing. Each call to `format` walks the graph recursively through
 * `toString(int, Object)`, which picks a rendering by type. Maps, collections and arrays recurse
 * with one more level of indentation. Beans outside `java.*` are expanded field by field through
 * reflection. Three per-thread values are shared by the whole walk: a list that numbers each
 * distinct object by identity, a stack of the objects on the current path used to spot cycles, and
 * a nesting counter that decides when both are discarded.
 */
package com.zentanex.core.common.util;

import com.zentanex.core.common.buffer.FileBufferOutputStream;
import com.zentanex.core.common.buffer.FileBufferWriter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the thread-local bookkeeping, so one instance can serve several threads.
 */
public class BeanFormatter extends Format {

  private static final Logger LOGGER = LoggerFactory.getLogger(BeanFormatter.class);

  private static final long serialVersionUID = 1L;

  /**
   * Membership is tested against `obj.getClass()`, so only the exact wrapper and primitive classes
   * listed here are printed with their plain `toString`.
   */
  private static final Set<Class<?>> PRIMITIVE_CLASSES = new HashSet<Class<?>>();

  /**
   * Index in this list is the `<id>` printed for an object; lookups use `==`, so equal but
   * distinct objects get different ids.
   */
  private static ThreadLocal<List<Object>> idListTL = new ThreadLocal<List<Object>>();

  /**
   * Stack of the objects being rendered on the current recursion path; finding `obj` here again
   * means a reference cycle.
   */
  private static ThreadLocal<LinkedList<Object>> objListTL = new ThreadLocal<LinkedList<Object>>();

  /**
   * Initial builder capacity for one rendered object; the map rendering multiplies it by the entry
   * count.
   */
  public static final int TAMANO_BUFFER = 50;

  /**
   * Initial capacity of the id list, and the per-element capacity estimate for collections and
   * arrays.
   */
  public static final int TAMANO_ARRAY = 100;

  /**
   * Base builder capacity added to the per-element estimate.
   */
  public static final int INICIALIZACION = 30;

  /**
   * Maximum number of elements printed for any one collection or array.
   */
  public static final int MAX_RESULTS = 10;

  static {
    PRIMITIVE_CLASSES.add(Boolean.class);
    PRIMITIVE_CLASSES.add(Byte.class);
    PRIMITIVE_CLASSES.add(Character.class);
    PRIMITIVE_CLASSES.add(Short.class);
    PRIMITIVE_CLASSES.add(Integer.class);
    PRIMITIVE_CLASSES.add(Long.class);
    PRIMITIVE_CLASSES.add(Float.class);
    PRIMITIVE_CLASSES.add(Double.class);

    PRIMITIVE_CLASSES.add(boolean.class);
    PRIMITIVE_CLASSES.add(byte.class);
    PRIMITIVE_CLASSES.add(char.class);
    PRIMITIVE_CLASSES.add(short.class);
    PRIMITIVE_CLASSES.add(int.class);
    PRIMITIVE_CLASSES.add(long.class);
    PRIMITIVE_CLASSES.add(float.class);
    PRIMITIVE_CLASSES.add(double.class);
  }

  /**
   * Mutable nesting depth of `format` calls on one thread.
   */
  private static class Counter {

    private int count = 0;

    public Counter() {
    }

    public Counter inc() {
      count++;
      return this;
    }

    public int count() {
      return count;
    }

    public Counter dec() {
      count--;
      return this;
    }

    public boolean isZero() {
      return count == 0;
    }
  }

  /**
   * Gives each thread its own `Counter`, created on first use.
   */
  private static ThreadLocal<Counter> counterTL = new ThreadLocal<Counter>() {
    public synchronized Counter initialValue() {
      return new Counter();
    }
  };

  /**
   * `pos` is ignored. Any exception is logged and swallowed, and `toAppendTo` is then returned as
   * it was.
   */
  public final StringBuffer format(final Object obj, final StringBuffer toAppendTo,
      final FieldPosition pos) {
    StringBuffer result = toAppendTo;
    try {
      result = doFormat(obj, toAppendTo);
    } catch (Exception x) {
      LOGGER.warn("Fallo formateo de objeto!", x);
    }
    return result;
  }

  /**
   * A null `obj` or null buffer appends nothing. The counter goes up before rendering and down in
   * the `finally`, and the reset only clears the lists when it is back at zero. A `format` call
   * re-entered on the same thread therefore shares the outer call's ids and cycle stack instead of
   * wiping them.
   */
  private StringBuffer doFormat(final Object obj, final StringBuffer toAppendTo) {
    if ((toAppendTo != null) && (obj != null)) {
      this.getCounter().inc();
      try {
        toAppendTo.append(toString(obj));
      } finally {
        this.getCounter().dec();
        this.resetIdObjList();
      }
    }
    return toAppendTo;
  }

  /**
   * Created lazily because `resetIdObjList` sets the thread-local to null after each outermost
   * call.
   */
  private List<Object> getIdList() {
    List<Object> list = idListTL.get();
    if (list == null) {
      list = new ArrayList<Object>(TAMANO_ARRAY);
      idListTL.set(list);
    }
    return list;
  }

  private Counter getCounter() {

    return counterTL.get();
  }

  private LinkedList<Object> getObjList() {
    LinkedList<Object> list = objListTL.get();
    if (list == null) {
      list = new LinkedList<Object>();
      objListTL.set(list);
    }
    return list;
  }

  /**
   * Nulling the thread-locals lets the getters build fresh lists on the next call, so ids restart
   * at 0 for every top-level `format`.
   */
  private void resetIdObjList() {
    if (this.getCounter().isZero()) {
      idListTL.set(null);
      objListTL.set(null);
    }
  }

  /**
   * Formatting is one-way; every parse attempt throws.
   */
  public final Object parseObject(final String source, final ParsePosition status)
      throws UnsupportedOperationException {
    throw new UnsupportedOperationException("BeanFormatter.parseObject(String, ParsePosition");
  }

  private String toString(final Object obj) {
    return toString(0, obj);
  }

  /**
   * Ids follow first-seen order. For example, the root gets `<0>` and the next new object `<1>`. A
   * second, non-cyclic reference to the same instance reuses its id, which shows shared
   * references. Null gets no id and no prefix.
   */
  private String toString(final int depth, final Object obj) {

    StringBuilder result = new StringBuilder(TAMANO_BUFFER);
    List<Object> idList = this.getIdList();

    int idListSize = idList.size();
    int id = -1;
    boolean cycle = false;

    if (obj != null) {

      for (int i = 0; i < idListSize; i++) {
        if (idList.get(i) == obj) {
          id = i;
          break;
        }
      }

      if (id == -1) {
        idList.add(obj);
        id = idList.size() - 1;
      }
    }

    if (obj != null) {
      result.append("<").append(id).append("> ");
    }

    LinkedList<Object> objList = this.getObjList();
    Iterator<Object> i = objList.iterator();
    while (i.hasNext()) {
      if (i.next() == obj) {
        cycle = true;
        break;
      }
    }

    // Pushed before dispatch so nested calls can see `obj` on the path. Null is pushed too, which
    // keeps this push and the later pop paired.
    objList.addLast(obj);

    // On a cycle the `<id> ` prefix is dropped and only the back-reference is written, which stops
    // infinite recursion.
    if (cycle) {
      result.delete(0, result.length());
      result.append("cyclicRefTo<").append(id).append(">");
    } else if (obj == null) {
      result.append("null");
    } else if (isHibernateProxy(obj, "org.hibernate.collection.PersistentCollection",
        "org.hibernate.collection.PersistentSet", "org.hibernate.collection.PersistentList")) {
      result.append("<hibernate.PersistentCollection>");
    } else if (isHibernateProxy(obj, "org.hibernate.proxy.HibernateProxy")) {
      result.append("<hibernate.HibernateProxy>");
    } else if (obj instanceof Map<?, ?>) {
      result.append(toString(depth, CollectionUtil.checkTypeMap((Map<?, ?>) obj, Object.class,
          Object.class)));
    } else if (obj instanceof Collection<?>) {
      result.append(toString(depth, CollectionUtil.checkTypeCollection((Collection<?>) obj,
          Object.class)));
    } else if (obj instanceof String) {
      // Quotes mark strings apart from numbers and `null`. The content itself is not escaped.
      result.append("\"" + obj + "\"");
    } else if (obj instanceof Enum) {
      result.append(toString(depth, (Enum<?>) obj));
    } else if (obj instanceof Date) {
      result.append(toString(depth, (Date) obj));
    } else if (obj instanceof Calendar) {
      result.append(toString(depth, (Calendar) obj));
    } else if (obj instanceof byte[]) {
      // Byte and char arrays show only their length, for example `"<byte[16]>"`, never their
      // contents.
      result.append("\"<byte[" + ((byte[]) obj).length + "]>\"");
    } else if (obj instanceof char[]) {
      result.append("\"<char[" + ((char[]) obj).length + "]>\"");
    } else if (obj instanceof FileBufferOutputStream) {
      result.append("\"<FileBufferInputStream[" + ((FileBufferOutputStream) obj).getLength()
          + "]>\"");
    } else if (obj instanceof FileBufferWriter) {
      result.append("\"<FileBufferWriter[" + ((FileBufferWriter) obj).getLength() + "]>\"");
    } else if (obj instanceof Object[]) {
      result.append(toString(depth, (Object[]) obj));
    } else if (obj.getClass().isArray()) {
      Object[] array = new Object[Array.getLength(obj)];
      for (int j = 0; j < array.length; j++) {
        array[j] = Array.get(obj, j);
      }
      result.append(toString(depth, array));
    } else if (PRIMITIVE_CLASSES.contains(obj.getClass())) {
      result.append(obj);
    } else if ((obj.getClass().getPackage() != null)
        && obj.getClass().getPackage().getName().startsWith("java.")) {
      result.append(obj.toString());
    } else {
      try {
        Map<String, Object> map = new TreeMap<String, Object>();
        // Only fields declared on the runtime class are read, not inherited ones. Static fields
        // are skipped. The `TreeMap` orders the output by field name.
        java.lang.reflect.Field[] fields = obj.getClass().getDeclaredFields();
        for (int i1 = 0; i1 < fields.length; i1++) {
          java.lang.reflect.Field f = fields[i1];
          if ((f.getModifiers() & Modifier.STATIC) == 0) {
            boolean accesible = f.isAccessible();
            // Accessibility is forced just for the read and restored afterwards, though an
            // exception from `get` leaves it forced.
            f.setAccessible(true);
            Object value = f.get(obj);
            map.put(f.getName(), value);
            f.setAccessible(accesible);
          }
        }
        // The `TreeMap` is typed `Map<String, Object>`, so this resolves to `toString(int,
        // Object)`. The map gets its own id and takes the `Map` branch at the same depth.
        result.append(toString(depth, map));
      } catch (Exception e) {
        LOGGER.error("Fallo formateo de atributo!", e);
        // Text already built, such as the id prefix, is kept, and the error is appended after it.
        result.append("(ERROR: ").append(e).append(") ");
      }
    }

    // Pops `obj` after its subtree is done. An exception that escapes earlier leaves it on the
    // stack until the outermost `doFormat` resets the lists.
    objList.removeLast();

    return result.toString();
  }

  /**
   * Matches the exact class name or an interface the class declares directly; superclass and
   * inherited interfaces are not checked. A match counts only while `Hibernate.isInitialized`
   * reports false. If that lookup or call fails, the exception is logged and the match result
   * stays true.
   */
  private boolean isHibernateProxy(final Object obj, final String... interfaceName) {
    boolean result = false;
    if (obj != null) {
      Class<? extends Object> clazz = obj.getClass();
      for (int j = 0; j < interfaceName.length; j++) {
        if (clazz.getName().equals(interfaceName[j])) {
          result = true;
          break;
        }
      }
      if (!result) {
        Class<?>[] interf = obj.getClass().getInterfaces();
        for (int i = 0; i < interf.length; i++) {
          for (int j = 0; j < interfaceName.length; j++) {
            if (interf[i].getName().equals(interfaceName[j])) {
              result = true;
              break;
            }
          }
        }
      }
    }

    if (result) {
      try {
        Method method =
            this.getMethod("org.hibernate.Hibernate", "isInitialized", Object.class);
        Boolean b = (Boolean) method.invoke(null, obj);
        result = !b;
      } catch (Exception e) {
        LOGGER.warn("Se ignora la excepcion", e);
      }
    }
    return result;
  }

  /**
   * Shared by all instances and threads; each key is class name plus method name, without
   * parameter types.
   */
  private static final Map<String, Method> METHOD_CACHE = new HashMap<String, Method>();

  /**
   * A failed lookup is logged, is not cached, returns null and is retried on the next call.
   */
  private Method getMethod(final String className, final String methodName,
      final Class<?>... types) {
    String key = className + "." + methodName;
    Method method = METHOD_CACHE.get(key);
    if (method == null) {
      try {
        Class<?> hib = Class.forName(className);
        method = hib.getMethod(methodName, types);
        METHOD_CACHE.put(key, method);
      } catch (Exception e) {
        LOGGER.warn("Se ignora la excepcion", e);
      }
    }
    return method;
  }

  /**
   * Each entry becomes `key: value`, and entries after the first start on a new line indented for
   * `depth`. A value that spans several lines starts on its own line with one extra level of
   * indentation. A null map yields null.
   */
  private String toString(final int depth, final Map<Object, Object> map) {
    String result = null;

    if (map != null) {
      StringBuilder buffer = new StringBuilder(TAMANO_BUFFER * map.size());
      String prefix = this.getPrefix(depth);

      Iterator<Map.Entry<Object, Object>> i = map.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry<Object, Object> entry = i.next();
        Object key = entry.getKey();
        Object value = entry.getValue();

        buffer.append(key);
        buffer.append(": ");

        int valueDepth = depth + 1;
        String valueStr = toString(valueDepth, value);

        if (valueStr.indexOf(LINE_SEPARATOR) != -1) {
          buffer.append(LINE_SEPARATOR);
          buffer.append(this.getPrefix(valueDepth));
        }

        buffer.append(valueStr);
        if (i.hasNext()) {
          buffer.append(LINE_SEPARATOR);
          buffer.append(prefix);
        }
      }

      result = buffer.toString();
    }

    return result;
  }

  /**
   * A null collection yields null, and any exception during iteration is returned as `ERROR: `
   * plus its message.
   */
  private String toString(final int depth, final Collection<Object> col) {
    String result = null;

    try {
      if (col != null) {
        StringBuilder buffer =
            new StringBuilder(
                INICIALIZACION + (TAMANO_ARRAY * Math.min(col.size(), MAX_RESULTS)));
        String prefix = this.getPrefix(depth);
        int size = col.size();

        buffer.append(" size: ");
        buffer.append(size);
        buffer.append(LINE_SEPARATOR);
        buffer.append(prefix);

        buffer.append("values: {");
        buffer.append(LINE_SEPARATOR);
        buffer.append(prefix);

        Iterator<Object> i = col.iterator();
        // For 12 elements, rows `[0 of 11]` to `[9 of 11]` are printed, then `<MAX_RESULTS (10)
        // DISPLAYED. OMITTED: 2>`. With exactly 10 elements the notice still appears, with
        // `OMITTED: 0`.
        for (int index = 0; i.hasNext() && (index < MAX_RESULTS); index++) {
          Object value = i.next();

          buffer.append("[");
          buffer.append(index);
          buffer.append(" of ");
          buffer.append(size - 1);
          buffer.append("]: ");

          int valueDepth = depth + 1;
          String valueStr = toString(valueDepth, value);

          if (valueStr.indexOf(LINE_SEPARATOR) != -1) {
            buffer.append(LINE_SEPARATOR);
            buffer.append(this.getPrefix(valueDepth));
          }

          buffer.append(valueStr);
          buffer.append(LINE_SEPARATOR);
          buffer.append(prefix);

          if (index == (MAX_RESULTS - 1)) {
            buffer.append("<MAX_RESULTS (").append(MAX_RESULTS).append(") DISPLAYED. OMITTED: ")
            .append(col.size() - MAX_RESULTS).append(">");
          }
        }

        buffer.append("}");

        result = buffer.toString();
      }
    } catch (Exception x) {
      result = "ERROR: " + x.getMessage();
    }

    return result;
  }

  /**
   * Same layout and limit as the collection version, but with an `Array length: ` header; null
   * elements print as `null`.
   */
  private String toString(final int depth, final Object[] array) {
    String result = null;

    try {
      if (array != null) {
        StringBuilder buffer = new StringBuilder(
            INICIALIZACION + (TAMANO_ARRAY * Math.min(array.length, MAX_RESULTS)));
        String prefix = this.getPrefix(depth);
        int length = array.length;

        buffer.append("Array length: ");
        buffer.append(length);
        buffer.append(LINE_SEPARATOR);
        buffer.append(prefix);

        buffer.append("values: {");
        buffer.append(LINE_SEPARATOR);
        buffer.append(prefix);

        for (int index = 0; (index < array.length) && (index < MAX_RESULTS); index++) {
          Object value = array[index];

          buffer.append("[");
          buffer.append(index);
          buffer.append(" of ");
          buffer.append(length - 1);
          buffer.append("]: ");

          int valueDepth = depth + 1;
          String valueStr = toString(valueDepth, value);

          if (valueStr.indexOf(LINE_SEPARATOR) != -1) {
            buffer.append(LINE_SEPARATOR);
            buffer.append(this.getPrefix(valueDepth));
          }

          buffer.append(valueStr);
          buffer.append(LINE_SEPARATOR);
          buffer.append(prefix);

          if (index == (MAX_RESULTS - 1)) {
            buffer.append("<MAX_RESULTS (").append(MAX_RESULTS).append(") DISPLAYED. OMITTED: ")
            .append(array.length - MAX_RESULTS).append(">");
          }
        }

        buffer.append("}");

        result = buffer.toString();
      }
    } catch (Exception x) {
      result = "ERROR: " + x.getMessage();
    }

    return result;
  }

  private String toString(final int depth, final Enum<?> col) {
    return col.name();
  }

  private String toString(final int depth, final Calendar cal) {
    return toString(depth, cal.getTime());
  }

  /**
   * `DateUtil.hasHour` chooses between a date-and-time pattern and a date-only pattern.
   */
  private String toString(final int depth, final Date date) {
    return DateUtil.format(date, DateUtil.hasHour(date) ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy");
  }

  /**
   * Indentation is `depth` copies of `DEFAULT_PREFIX`, so depth 2 gives eight dots and depth 0 an
   * empty string.
   */
  private String getPrefix(final int depth) {
    StringBuilder buffer = new StringBuilder(DEFAULT_PREFIX.length() * depth);
    for (int i = 0; i < depth; i++) {
      buffer.append(DEFAULT_PREFIX);
    }
    return buffer.toString();
  }

  public static final String DEFAULT_PREFIX = "....";

  /**
   * Multi-line detection in the map, collection and array renderers searches for this platform
   * separator, so the output uses the host's line ending.
   */
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

}
