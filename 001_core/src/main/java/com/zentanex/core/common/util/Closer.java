/*
 * Collects pairs of a target object and a public no-argument method, by default `close`, so they
 * can all be invoked together later. `add` resolves the method through reflection and refuses
 * duplicates. `closeAll` then invokes entries first-in-first-out, or last-in-first-out when built
 * with `forwardClosing` false. It removes each entry whether or not its call worked and calls the
 * `beforeClose` and `afterClose` hooks around every invocation. Public mutators are synchronized
 * on the instance.
 */
package com.zentanex.core.common.util;

import com.jeveris.core.exception.impl.CoreException;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class Closer {

  private static final Logger LOGGER = LoggerFactory.getLogger(Closer.class);

  public static final String DEFAULT_METHOD = "close";

  private static final Class<?>[] NO_PARAM_TYPES = new Class[0];

  private static final Object[] NO_PARAM = new Object[0];

  public static final int TAMANO_BUFFER = 50;

  public static final int TAMANO_ARRAY = 30;

  public static final int INICIALIZACION = 10;

  /**
   * The method is resolved once, when the entry is built. A target lacking a public no-argument
   * method of that name throws `NoSuchMethodException`, and a null target throws `CoreException`.
   */
  private static class Entry {

    private Method method = null;
    private Object target = null;

    public Entry(final Object target, final String methodName) throws NoSuchMethodException {
      String auxMethodName = methodName;
      if (target == null) {
        throw new CoreException("Target can not be null!");
      }

      if (auxMethodName == null) {
        auxMethodName = DEFAULT_METHOD;
      }

      this.target = target;
      this.method = target.getClass().getMethod(auxMethodName, Closer.NO_PARAM_TYPES);
    }

    public String toString() {
      StringBuilder sb = new StringBuilder(TAMANO_BUFFER);
      sb.append("(");
      sb.append(this.getTarget());
      sb.append(", \"");
      sb.append(
          this.getMethod() == null
          ? null
          : this.getMethod().getName());
      sb.append("\")");
      return sb.toString();
    }

    /**
     * Requires both objects to be instances of each other's class, which keeps `equals` symmetric.
     * Target and method are compared with `equals`, not identity.
     */
    public boolean equals(final Object other) {
      boolean areEqual = (this == other);
      if (!areEqual) {
        if (this.getClass().isInstance(other) && other.getClass().isInstance(this)) {
          Entry o = (Entry) other;

          areEqual =
              (this.method == null ? o.method == null : this.method.equals(o.method))
              && (this.target == null ? o.target == null : this.target.equals(o.target));
        }
      }
      return areEqual;
    }

    public int hashCode() {
      return (this.method == null
          ? System.identityHashCode(this)
          : this.method.hashCode())
          + (this.target == null ? System.identityHashCode(this) : this.target.hashCode());
    }

    /**
     * Uses `equals`, so two distinct but equal objects count as the same target for `contains` and
     * `remove`.
     */
    public boolean hasTarget(final Object newTarget) {
      return this.target == null ? newTarget == null : this.target.equals(newTarget);
    }

    public boolean hasMethod(final String name) {
      return this.method == null ? name == null : this.method.getName().equals(name);
    }

    public Method getMethod() {
      return method;
    }

    public Object getTarget() {
      return target;
    }
  }

  private LinkedList<Entry> targets = null;

  /**
   * True closes in insertion order; false closes newest first, like a stack of resources.
   */
  private boolean forwardClosing = true;

  public Closer() {
    this(true);
  }

  public Closer(final boolean forwardClosing) {
    this.forwardClosing = forwardClosing;
  }

  /**
   * Lists entries in the order `closeAll` would invoke them.
   */
  public final synchronized String toString() {
    StringBuilder sb = new StringBuilder(INICIALIZACION + (TAMANO_ARRAY * getTargets().size()));
    sb.append("[");

    if (forwardClosing) {
      Iterator<Entry> i = getTargets().iterator();
      while (i.hasNext()) {
        sb.append(i.next());
        if (i.hasNext()) {
          sb.append(", ");
        }
      }
    } else {
      ListIterator<Entry>  i = getTargets().listIterator(getTargets().size());
      while (i.hasPrevious()) {
        sb.append(i.previous());
        if (i.hasPrevious()) {
          sb.append(", ");
        }
      }
    }

    sb.append("]");
    return sb.toString();
  }

  public final synchronized void clear() {
    getTargets().clear();
  }

  public final synchronized boolean containsAny(final Object target) {
    return contains(target, null);
  }

  public final synchronized boolean contains(final Object target) {
    return contains(target, DEFAULT_METHOD);
  }

  /**
   * A null `methodName` matches an entry for the target with any method; a null target is never
   * contained.
   */
  public final synchronized boolean contains(final Object target, final String methodName) {
    boolean result = false;
    if (target != null) {
      Iterator<Entry> i = getTargets().iterator();
      while (!result && i.hasNext()) {
        Entry e = i.next();
        if (methodName == null) {
          result = e.hasTarget(target);
        } else {
          result = e.hasTarget(target) && e.hasMethod(methodName);
        }
      }
    }
    return result;
  }

  public final synchronized boolean add(final Object target) {
    return add(target, DEFAULT_METHOD);
  }

  /**
   * Returns false for a null target, an existing target and method pair, or a method that cannot
   * be resolved, and only that last case is logged. For example, adding the same stream twice
   * returns false the second time.
   */
  public final synchronized boolean add(final Object target, final String methodName) {
    boolean result = false;

    String auxMethodName = methodName;
    if (auxMethodName == null) {
      auxMethodName = DEFAULT_METHOD;
    }

    if ((target != null) && !this.contains(target, auxMethodName)) {
      try {

        Entry e = new Entry(target, auxMethodName);
        getTargets().add(e);
        result = true;

      } catch (Exception x) {
        LOGGER.warn("Se ignora la excepcion", x);
      }
    }

    return result;
  }

  public final synchronized boolean removeAll(final Object target) {
    return this.remove(target, null);
  }

  public final synchronized boolean remove(final Object target) {
    return this.remove(target, DEFAULT_METHOD);
  }

  /**
   * With a null method name, every entry for the target is removed. Otherwise only the first match
   * is removed; `add` keeps target and method pairs unique.
   */
  public final synchronized boolean remove(final Object target, final String methodName) {
    boolean result = false;
    if (target != null) {
      if (methodName == null) {
        Iterator<Entry> i = getTargets().iterator();
        while (i.hasNext()) {
          Entry e = i.next();
          if (e.hasTarget(target)) {
            i.remove();
            result = true;
          }
        }
      } else {
        Iterator<Entry> i = getTargets().iterator();
        while (!result && i.hasNext()) {
          Entry e = i.next();
          if (e.hasTarget(target) && e.hasMethod(methodName)) {
            i.remove();
            result = true;
          }
        }
      }
    }
    return result;
  }

  public final int size() {
    return getTargets().size();
  }

  public final boolean isEmpty() {
    return getTargets().isEmpty();
  }

  /**
   * Example: with `forwardClosing` false, adding `a` then `b` closes `b` first. The count includes
   * only invocations that did not throw. An exception thrown by a hook escapes and leaves the
   * current entry in the list.
   */
  public final synchronized int closeAll() {
    int count = 0;
    while (!getTargets().isEmpty()) {
      Entry e = forwardClosing
          ? getTargets().getFirst()
          : getTargets().getLast();
      if ((e.getTarget() != null) && (e.getMethod() != null)) {
        beforeClose(e.getTarget(), e.getMethod());
        boolean closeOk = false;
        try {
          e.getMethod().invoke(e.getTarget(), Closer.NO_PARAM);
          closeOk = true;
        } catch (Exception x) {
          LOGGER.warn("Se ignora la excepcion", x);
        }
        afterClose(e.getTarget(), e.getMethod(), closeOk);
        if (forwardClosing) {
          getTargets().removeFirst();
        } else {
          getTargets().removeLast();
        }
        if (closeOk) {
          count++;
        }
      }
    }
    return count;
  }

  /**
   * No-op extension points for subclasses. `afterClose` is told whether the invocation succeeded.
   */
  protected void beforeClose(final Object target, final Method method) {
  }

  protected void afterClose(final Object target, final Method method, final boolean closeOk) {
  }

  /**
   * Created on first access, so an unused `Closer` holds no list.
   */
  private LinkedList<Entry> getTargets() {
    if (this.targets == null) {
      this.targets = new LinkedList<Entry>();
    }
    return this.targets;
  }
}
