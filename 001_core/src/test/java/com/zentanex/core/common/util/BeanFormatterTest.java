/*
 * Tests the text that BeanFormatter builds from an object graph. Each visited value gets a
 * numbered tag <n>, fields appear by name in alphabetical order, and nested lines are indented
 * with four dots. A reference seen again is shown by its existing tag, or as cyclicRefTo<n> when
 * it points back up, and collections stop after ten elements.
 */
package com.zentanex.core.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentanex.core.common.buffer.FileBufferWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class BeanFormatterTest {

	enum Estado {
		ACTIVO
	}

	static class Nodo {
		private List<String> lista = List.of("x", "y");
		/**
		 * A TreeMap keeps the keys sorted, so dos comes before uno in the expected text.
		 */
		private Map<String, Integer> mapa = new TreeMap<>(Map.of("uno", 1, "dos", 2));
		private Date fecha = new GregorianCalendar(2026, 0, 15).getTime();
		private Date alta = new GregorianCalendar(2026, 0, 15, 10, 30, 5).getTime();
		private Estado estado = Estado.ACTIVO;
		/**
		 * Pointing to itself forces the cycle case instead of endless recursion.
		 */
		private Nodo padre = this;
	}

	@Test
	void formatsBeanFieldsCollectionsMapsDatesEnumsAndCycles() {
		final String text = new BeanFormatter().format(new Nodo());
		assertEquals(String.join(System.lineSeparator(), "<0> <1> alta: <2> 15/01/2026 10:30:05",
				"estado: <3> ACTIVO", "fecha: <4> 15/01/2026", "lista: ", "....<5>  size: 2", "....values: {",
				"....[0 of 1]: <6> \"x\"", "....[1 of 1]: <7> \"y\"", "....}", "mapa: ", "....<8> dos: <9> 2",
				"....uno: <10> 1", "padre: cyclicRefTo<0>"), text);
	}

	@Test
	void showsTenElementsAtMost() {
		final List<Integer> numeros = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			numeros.add(i);
		}
		final String text = new BeanFormatter().format(numeros);
		// Labels count to the last index, 11 for twelve elements, and element 9 takes tag <10>
		// because the list itself is <0>.
		assertTrue(text.contains("[9 of 11]: <10> 9"), text);
		assertTrue(text.contains("<MAX_RESULTS (10) DISPLAYED. OMITTED: 2>"), text);
		assertFalse(text.contains("[10 of 11]"), text);
	}

	@Test
	void formatsArraysBuffersAndRepeatedReferencesById() {
		final String repetido = "r";
		final String text = new BeanFormatter()
				.format(new Object[] { repetido, repetido, new FileBufferWriter(), new int[] { 7 } });
		// Both slots hold the same String, so the second reuses tag <1> instead of getting a new
		// one.
		assertTrue(text.contains("[0 of 3]: <1> \"r\""), text);
		assertTrue(text.contains("[1 of 3]: <1> \"r\""), text);
		assertTrue(text.contains("[2 of 3]: <2> \"<FileBufferWriter[0]>\""), text);
		assertTrue(text.contains("[3 of 3]: " + System.lineSeparator() + "....<3> Array length: 1"), text);
		assertTrue(text.contains("....[0 of 0]: <4> 7"), text);
	}

	@Test
	void failedFormatLeavesNoStateForTheNextOne() {
		final Object clave = new Object() {
			@Override
			public String toString() {
				throw new IllegalStateException("clave");
			}
		};
		final BeanFormatter formatter = new BeanFormatter();
		// A key whose toString throws makes format return an empty string, and the next call
		// starts again at <0>.
		assertEquals("", formatter.format(Map.of(clave, "v")));
		assertEquals("<0> \"x\"", formatter.format("x"));
	}

	@Test
	void doesNotParse() {
		assertThrows(UnsupportedOperationException.class, () -> new BeanFormatter().parseObject("x"));
	}
}
