/*
 * Checks class loading by name, classpath resource lookup with slash-separated paths, and field
 * lookup that returns the declared type of a field.
 */
package com.zentanex.core.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jeveris.core.exception.impl.CoreException;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ClassUtilTest {

	static class Padre {
		private Integer heredado;
	}

	static class Hijo extends Padre {
		private String propio;
	}

	@Test
	void loadsClassesAndFindsResources() throws ClassNotFoundException {
		assertEquals(ArrayList.class, ClassUtil.forName("java.util.ArrayList"));
		assertThrows(ClassNotFoundException.class, () -> ClassUtil.forName("no.existe.Clase"));
		assertTrue(ClassUtil.isClasspathResource("com/zentanex/core/common/util/ClassUtil.class"));
		assertFalse(ClassUtil.isClasspathResource("no/existe.txt"));
	}

	@Test
	void findsFieldTypesUpTheHierarchy() {
		assertEquals(String.class, ClassUtil.findField(Hijo.class, "propio"));
		// The field is declared in Padre, so the search must climb from Hijo to its superclass; a
		// name found nowhere gives CoreException.
		assertEquals(Integer.class, ClassUtil.findField(Hijo.class, "heredado"));
		assertThrows(CoreException.class, () -> ClassUtil.findField(Hijo.class, "ninguno"));
	}
}
