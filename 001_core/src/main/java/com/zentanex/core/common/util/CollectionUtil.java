package com.zentanex.core.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * Clase utilitaria para comprobar el tipo de los elementos de colecciones y
 * mapas.
 * 
 */
public final class CollectionUtil {

	/**
	 * constructor privado para dar prioridad a m&eacute;todos est&aacute;ticos
	 */
	private CollectionUtil() {
		super();
	}

	/**
	 * Comprueba que todas las claves y valores del mapa son null o de la clase
	 * indicada y devuelve el mismo mapa tipado.
	 * 
	 * @param map
	 *            mapa a comprobar
	 * @param keyClass
	 *            clase de las claves
	 * @param valueClass
	 *            clase de los valores
	 * @return el mismo mapa, tipado
	 * @throws ClassCastException
	 *             si alguna clave o valor es de otra clase
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> checkTypeMap(final Map<?, ?> map, final Class<K> keyClass,
			final Class<V> valueClass) {
		for (final Map.Entry<?, ?> entry : map.entrySet()) {
			checkType(entry.getKey(), keyClass);
			checkType(entry.getValue(), valueClass);
		}
		return (Map<K, V>) map;
	}

	/**
	 * Comprueba que todos los elementos de la coleccion son null o de la clase
	 * indicada y devuelve la misma coleccion tipada.
	 * 
	 * @param col
	 *            coleccion a comprobar
	 * @param elementClass
	 *            clase de los elementos
	 * @return la misma coleccion, tipada
	 * @throws ClassCastException
	 *             si algun elemento es de otra clase
	 */
	@SuppressWarnings("unchecked")
	public static <T> Collection<T> checkTypeCollection(final Collection<?> col, final Class<T> elementClass) {
		for (final Object element : col) {
			checkType(element, elementClass);
		}
		return (Collection<T>) col;
	}

	/**
	 * Comprueba que el elemento es null o de la clase indicada.
	 * 
	 * @param element
	 *            elemento a comprobar
	 * @param expectedClass
	 *            clase esperada
	 */
	private static void checkType(final Object element, final Class<?> expectedClass) {
		if (element != null && !expectedClass.isInstance(element)) {
			throw new ClassCastException("El elemento " + element + " de la clase " + element.getClass().getName()
					+ " no es de la clase " + expectedClass.getName());
		}
	}
}
