/*
 * Round-trip tests for the file-backed buffers. Data written in 1000-unit chunks must come back
 * whole from getInputStream or getReader. Writing after that, or after close, must throw
 * IOException, and a reset must allow a second full read. Two sizes cover both the in-memory case
 * and the spill to a temporary file, and a last test checks the NIO file writers byte for byte.
 */
package com.zentanex.core.common.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zentanex.core.common.util.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileBufferTest {

	/** En memoria (3 arrays) y volcado a fichero temporal (mas de 10 x 32768). */
	private static final int[] SIZES = { 3 * 32768 + 7, 10 * 32768 + 5000 };

	/** No divide a 32768: el total escrito salta los multiplos del limite de cada array. */
	private static final int CHUNK = 1000;

	@Test
	void bufferedBytesReadBackAgainAfterReset() throws IOException {
		for (final int size : SIZES) {
			final byte[] data = new byte[size];
			for (int i = 0; i < size; i++) {
				data[i] = (byte) (i * 31);
			}
			final FileBufferOutputStream out = new FileBufferOutputStream();
			// The last write is shorter: 98311 = 98 x 1000 + 311, so the final call writes 311
			// bytes, and the running total crosses each 32768 boundary in the middle of a write.
			for (int off = 0; off < size; off += CHUNK) {
				out.write(data, off, Math.min(CHUNK, size - off));
			}
			assertEquals(size, out.getLength());
			assertArrayEquals(data, out.getInputStream().readAllBytes());
			// Opening the input stream ends the write phase, so a later write must fail.
			assertThrows(IOException.class, () -> out.write(1));
			out.resetInputStream();
			assertArrayEquals(data, out.getInputStream().readAllBytes());
		}
	}

	@Test
	void bufferedCharactersReadBackAgainAfterReset() throws IOException {
		for (final int size : SIZES) {
			final StringBuilder text = new StringBuilder(size);
			for (int i = 0; i < size; i++) {
				text.append((char) ('a' + i % 26));
			}
			final FileBufferWriter writer = new FileBufferWriter();
			for (int off = 0; off < size; off += CHUNK) {
				writer.write(text.substring(off, Math.min(off + CHUNK, size)));
			}
			assertEquals(size, writer.getLength());
			final Reader reader = writer.getReader();
			// Only the larger size, 332680, exceeds 10 x 32768 = 327680, so only then is a
			// BufferedReader expected, marking content read back from the temporary file.
			assertEquals(size > 10 * 32768, reader instanceof BufferedReader, "volcado a fichero temporal");
			assertEquals(text.toString(), readAll(reader));
			assertThrows(IOException.class, () -> writer.write("x"));
			writer.resetReader();
			assertEquals(text.toString(), readAll(writer.getReader()));
		}
	}

	@Test
	void closedBuffersRefuseWrites() throws IOException {
		final FileBufferOutputStream out = new FileBufferOutputStream();
		out.close();
		assertThrows(IOException.class, () -> out.write(1));
		// A second close must throw as well, not pass silently.
		assertThrows(IOException.class, out::close);
		final FileBufferWriter writer = new FileBufferWriter();
		writer.close();
		assertThrows(IOException.class, () -> writer.write("x"));
	}

	@Test
	void writesFilesThroughNio(@TempDir final Path dir) throws IOException {
		final File binary = dir.resolve("datos.bin").toFile();
		final NIOBinaryFile nioBinary = new NIOBinaryFile(binary);
		final byte[] expected = new byte[1003];
		for (int i = 0; i < 1000; i++) {
			expected[i] = (byte) i;
			// write(int) keeps the low byte, so value 300 lands as (byte) 300, matching expected.
			nioBinary.write(i);
		}
		// Offset 1 and length 3 take only 1, 2 and 3 and drop both 9s.
		nioBinary.write(new byte[] { 9, 1, 2, 3, 9 }, 1, 3);
		expected[1000] = 1;
		expected[1001] = 2;
		expected[1002] = 3;
		nioBinary.finish();
		assertArrayEquals(expected, Files.readAllBytes(binary.toPath()));

		final File text = dir.resolve("datos.txt").toFile();
		final NIOTextFile nioText = new NIOTextFile(text);
		nioText.write("hola ".toCharArray());
		// Offset 1 and length 5 keep "mundo" without the x on each side; the file is read back in
		// the default charset.
		nioText.write("xmundox".toCharArray(), 1, 5);
		nioText.finish();
		assertEquals("hola mundo", Files.readString(text.toPath(), Charset.defaultCharset()));
	}

	private static String readAll(final Reader reader) throws IOException {
		final StringWriter out = new StringWriter();
		StreamUtil.copy(reader, out);
		return out.toString();
	}
}
