/*
 * Tests StreamUtil copying of byte and character streams, its refusal of null streams, and ZIP
 * round trips: to and from streams with a default or named entry, to and from byte arrays, and
 * text zipped then wrapped in Base64.
 */
package com.zentanex.core.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jeveris.core.exception.impl.CoreException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class StreamUtilTest {

	private static final byte[] DATA = "0123456789".repeat(300).getBytes(StandardCharsets.US_ASCII);

	@Test
	void copiesByteAndCharacterStreams() throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamUtil.copy(new ByteArrayInputStream(DATA), out);
		assertArrayEquals(DATA, out.toByteArray());
		final StringWriter writer = new StringWriter();
		StreamUtil.copy(new StringReader("texto de prueba"), writer);
		assertEquals("texto de prueba", writer.toString());
	}

	@Test
	void rejectsNullStreams() {
		// Null streams are reported as CoreException, not NullPointerException.
		assertThrows(CoreException.class, () -> StreamUtil.copy((InputStream) null, new ByteArrayOutputStream()));
		assertThrows(CoreException.class, () -> StreamUtil.copy(new StringReader(""), (Writer) null));
	}

	@Test
	void zipsAndUnzipsWithDefaultOrNamedEntry() throws IOException {
		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		StreamUtil.zip(new ByteArrayInputStream(DATA), zip);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamUtil.unzip(new ByteArrayInputStream(zip.toByteArray()), out);
		assertArrayEquals(DATA, out.toByteArray());

		final ByteArrayOutputStream named = new ByteArrayOutputStream();
		StreamUtil.zip("datos.txt", new ByteArrayInputStream(DATA), named);
		// Empties the output so it holds only the second round trip.
		out.reset();
		// The entry name is matched ignoring case: DATOS.TXT finds the entry written as datos.txt,
		// while a name with no entry gives FileNotFoundException.
		StreamUtil.unzip("DATOS.TXT", new ByteArrayInputStream(named.toByteArray()), out);
		assertArrayEquals(DATA, out.toByteArray());
		assertThrows(FileNotFoundException.class, () -> StreamUtil.unzip("otro.txt",
				new ByteArrayInputStream(named.toByteArray()), new ByteArrayOutputStream()));
	}

	@Test
	void zipsTextToBase64InIso885915AndZipsBytes() {
		final String zipped = StreamUtil.zipBase64("Precio: 10 €");
		assertEquals("Precio: 10 €", StreamUtil.unzipBase64(zipped));
		final byte[] inner = StreamUtil.unzipBytes(Base64.getDecoder().decode(zipped));
		// Decoding the Base64 and unzipping gives the encoded text. Its last byte is the one-byte
		// ISO-8859-15 form of the euro sign, showing the text was encoded in that charset.
		assertEquals((byte) 0xA4, inner[inner.length - 1]);
		assertArrayEquals(DATA, StreamUtil.unzipBytes(StreamUtil.zipBytes(DATA)));
	}
}
