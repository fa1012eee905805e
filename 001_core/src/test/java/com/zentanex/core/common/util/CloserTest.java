/*
 * Tests Closer, which records pairs of an object and a no-argument method name, "close" by
 * default. On closeAll it calls them in insertion order or in reverse, returning how many calls
 * succeeded.
 */
package com.zentanex.core.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CloserTest {

	/**
	 * Records its name in the shared list when closed, and throws instead when the name starts
	 * with falla, so a failing call can be exercised.
	 */
	public static class Recurso {
		private final String nombre;
		private final List<String> cerrados;

		Recurso(final String nombre, final List<String> cerrados) {
			this.nombre = nombre;
			this.cerrados = cerrados;
		}

		public void close() {
			if (nombre.startsWith("falla")) {
				throw new IllegalStateException(nombre);
			}
			cerrados.add(nombre);
		}

		public void flush() {
		}

		@Override
		public String toString() {
			return nombre;
		}
	}

	private static List<String> closeAll(final boolean forwardClosing, final String expectedText) {
		final List<String> cerrados = new ArrayList<>();
		final Closer closer = new Closer(forwardClosing);
		closer.add(new Recurso("a", cerrados));
		closer.add(new Recurso("b", cerrados));
		// toString already lists the pairs in the order closeAll will use them.
		assertEquals(expectedText, closer.toString());
		assertEquals(2, closer.closeAll());
		return cerrados;
	}

	@Test
	void closesAllForwardsOrBackwards() {
		assertEquals(List.of("a", "b"), closeAll(true, "[(a, \"close\"), (b, \"close\")]"));
		assertEquals(List.of("b", "a"), closeAll(false, "[(b, \"close\"), (a, \"close\")]"));
	}

	@Test
	void failingCloseIsNotCounted() {
		final List<String> cerrados = new ArrayList<>();
		final Closer closer = new Closer();
		closer.add(new Recurso("falla", cerrados));
		closer.add(new Recurso("ok", cerrados));
		// The failing close is not counted, the next one still runs, and the closer ends empty.
		assertEquals(1, closer.closeAll());
		assertEquals(List.of("ok"), cerrados);
		assertTrue(closer.isEmpty());
	}

	@Test
	void addsContainsAndRemovesByMethod() {
		final Closer closer = new Closer();
		final Recurso recurso = new Recurso("r", new ArrayList<>());
		// An object without the method is refused, the same pair twice is refused, and the same
		// object with another method is accepted. Removing the flush pair leaves the close pair,
		// while removeAll drops every pair of that object.
		assertFalse(closer.add(new Object()));
		assertTrue(closer.add(recurso));
		assertFalse(closer.add(recurso));
		assertTrue(closer.add(recurso, "flush"));
		assertTrue(closer.contains(recurso, "flush"));
		assertTrue(closer.remove(recurso, "flush"));
		assertFalse(closer.contains(recurso, "flush"));
		assertTrue(closer.contains(recurso));
		closer.add(recurso, "flush");
		assertTrue(closer.removeAll(recurso));
		assertTrue(closer.isEmpty());
	}
}
