/*
 * Checks WriteUtil formatting of single values, value lists and exception chains.
 */
package com.zentanex.core.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jeveris.core.exception.impl.CoreException;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class WriteUtilTest {

	@Test
	void formatsValuesWithPatternOrDefault() {
		// A Date at midnight shows only the day and one with a time adds it, while a Calendar is
		// shown year first with the time even at midnight.
		assertEquals("15/01/2026", WriteUtil.formatValue(new GregorianCalendar(2026, 0, 15).getTime()));
		assertEquals("15/01/2026 10:30:05",
				WriteUtil.formatValue(new GregorianCalendar(2026, 0, 15, 10, 30, 5).getTime()));
		assertEquals("2026/01/15 00:00:00", WriteUtil.formatValue(new GregorianCalendar(2026, 0, 15)));
		assertEquals("007", WriteUtil.formatValue(7, "000"));
		assertEquals("7", WriteUtil.formatValue(7));
		// A boolean pattern gives the text before the slash for true and after it for false.
		assertEquals("Sí", WriteUtil.formatValue(Boolean.TRUE, "Sí/No"));
		assertEquals("No", WriteUtil.formatValue(Boolean.FALSE, "Sí/No"));
		assertEquals("", WriteUtil.formatValue(null));
		assertEquals("-", WriteUtil.formatValueWithDefault(null, "-"));
		assertEquals("texto", WriteUtil.formatValueWithDefault("texto", "-"));
	}

	@Test
	void formatsListsOfValues() {
		// The separator goes between values and null prints as empty, so three values leave a
		// trailing ", "; a single List argument is spread into its elements.
		assertEquals("1, a, ", WriteUtil.formatValues(", ", 1, "a", null));
		assertEquals("1|a", WriteUtil.formatValues("|", Arrays.asList(1, "a")));
	}

	@Test
	void formatsExceptionChains() {
		final Exception chain = new CoreException(new IllegalStateException("raiz",
				new NullPointerException()), "capa");
		// The chain is walked through each cause. The CoreException shows only its message, other
		// throwables show simple class name and message, and one without a message shows just its
		// name.
		assertEquals("capa > IllegalStateException:raiz > NullPointerException",
				WriteUtil.formatException(" > ", chain));
	}
}
