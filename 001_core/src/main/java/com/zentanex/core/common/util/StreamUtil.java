package com.zentanex.core.common.util;

import com.jeveris.core.exception.impl.CoreException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Clase utilitaria para realizar operaciones sobre flujos
 * 
 */
public final class StreamUtil {
	/**
	 * Chunk size for both copy methods: 1024 bytes in the byte copy and 1024 chars in the char
	 * copy.
	 */
	public static final int BUFFER_SIZE = 1024;

	/**
	 * Entry name written by zip(in, out). unzip without a name ignores entry names and reads the
	 * first entry.
	 */
	public static final String DEFAULT_ENTRY_NAME = "defaultEntryName";

	/**
	 * Charset shared by zipBase64 and unzipBase64, so text round-trips. String.getBytes encodes
	 * characters outside it as replacement bytes.
	 */
	public static final String DEFAULT_ENCODING = "ISO-8859-15";

	/**
	 * Message key for every failure in the byte and Base64 helpers, including I/O errors as well
	 * as charset ones.
	 */
	public static final String ENCODING_ERROR = "error.cifrado";

	/**
	 * constructor privado para dar prioridad a m&eacute;todos est&aacute;ticos
	 */
	private StreamUtil() {
		super();
	}

	/**
	 * Realiza la copia del InputSteam en streamOut.
	 * 
	 * @param stream
	 *            streamIn objeto de tipo &lt;code&gt;InputStream&lt;/code&gt;
	 * @param streamOut
	 *            objeto de tipo &lt;code&gt;OutputStream&lt;/code&gt;
	 * @throws IOException
	 *             error al momento de realizar la copia
	 */
	public static void copy(final InputStream stream, final OutputStream streamOut) throws IOException {
		if (stream == null) {
			throw new CoreException("InputStream no puede ser null");
		}
		if (streamOut == null) {
			throw new CoreException("OutputStream no puede ser null");
		}
		int len = 0;
		final byte[] buffer = new byte[BUFFER_SIZE];
		// Only -1 ends the loop; a read of 0 bytes writes nothing and reads again. Neither stream
		// is closed, so the caller keeps ownership of both.
		while ((len = stream.read(buffer, 0, BUFFER_SIZE)) > -1) {
			streamOut.write(buffer, 0, len);
		}
		streamOut.flush();
	}

	/**
	 * Realiza la copia del Reader en writer.
	 * 
	 * @param reader
	 *            objeto de tipo &lt;code&gt;Reader&lt;/code&gt;
	 * @param writer
	 *            objeto de tipo &lt;code&gt;Writer&lt;/code&gt;
	 * @throws IOException
	 *             error al momento de realizar la copia
	 */
	public static void copy(final Reader reader, final Writer writer) throws IOException {
		if (reader == null) {
			throw new CoreException("Reader no puede ser null");
		}
		if (writer == null) {
			throw new CoreException("Writer no puede ser null");
		}
		int len = 0;
		final char[] buffer = new char[BUFFER_SIZE];
		// Same contract as the byte copy: it ends on -1, flushes the writer and closes neither
		// side.
		while ((len = reader.read(buffer, 0, BUFFER_SIZE)) > -1) {
			writer.write(buffer, 0, len);
		}
		writer.flush();
	}

	/**
	 * Comprime el contenido de streamIn en streamOut en un zip con nombre de
	 * entrada por defecto. No realiza el cierre de ambos streams por lo que debe
	 * realizarse manualmente
	 * 
	 * @param in
	 *            objeto de tipo &lt;code&gt;InputStream&lt;/code&gt;
	 * @param out
	 *            objeto de tipo &lt;code&gt;OutputStream&lt;/code&gt;
	 * @throws IOException
	 *             error al comprimir stream
	 */
	public static void zip(final InputStream in, final OutputStream out) throws IOException {
		final ZipOutputStream zos = new ZipOutputStream(out);
		final ZipEntry zipentry = new ZipEntry(DEFAULT_ENTRY_NAME);
		zos.putNextEntry(zipentry);
		// copy flushes zos, but the entry is only completed by finish.
		copy(in, zos);
		// finish writes the closing entry and central directory without closing out. Closing zos
		// would also close the caller's stream.
		zos.finish();
	}

	/**
	 * Comprime el contenido sobre in en out con nombre de entrada el indicado.<br>
	 * No realiza el cierre de ambos streams por lo que debe realizarse
	 * manualmente
	 * 
	 * @param entryName
	 *            nombre de la entrada
	 * @param in
	 *            objeto de tipo &lt;code&gt;InputStream&lt;/code&gt;
	 * @param out
	 *            objeto de tipo &lt;code&gt;OutputStream&lt;/code&gt;
	 * @throws IOException
	 *             error al invocar comprimir stream
	 */
	public static void zip(final String entryName, final InputStream in, final OutputStream out) throws IOException {
		final ZipOutputStream zos = new ZipOutputStream(out);
		final ZipEntry zipentry = new ZipEntry(entryName);
		zos.putNextEntry(zipentry);
		copy(in, zos);
		// finish rather than close, for the same reason as in zip(in, out).
		zos.finish();
	}

	/**
	 * Descomprime un zip con una sola entrada en out. <br>
	 * No realiza el cierre de ambos streams por lo que debe realizarse
	 * manualmente
	 * 
	 * @param in
	 *            objeto de tipo &lt;code&gt;InputStream&lt;/code&gt;
	 * @param out
	 *            objeto de tipo &lt;code&gt;OutputStream&lt;/code&gt;
	 * @throws IOException
	 *             problemas en el intento de descomprimir stream
	 */
	public static void unzip(final InputStream in, final OutputStream out) throws IOException {
		// A null name copies the first entry whatever its name and ignores any further entries. An
		// archive with no entries yields empty output.
		unzip(null, in, out);
	}

	/**
	 * Descomprime in en out utilizando la entrada con nombre elegido.<br>
	 * No realiza el cierre de ambos streams por lo que debe realizarse
	 * manualmente
	 * 
	 * @param entryName
	 *            nombre de la entrada
	 * @param in
	 *            objeto de tipo &lt;code&gt;InputStream&lt;/code&gt;
	 * @param out
	 *            objeto de tipo &lt;code&gt;OutputStream&lt;/code&gt;
	 * @throws IOException
	 *             error al invocar descomprimir zip
	 */
	public static void unzip(final String entryName, final InputStream in, final OutputStream out) throws IOException {
		final ZipInputStream zis = new ZipInputStream(in);
		ZipEntry zipentry = zis.getNextEntry();

		if (entryName != null) {
			boolean encontrado = false;
			while (zipentry != null) {
				// Names are compared ignoring case, and the first match wins. closeEntry skips the
				// data of each entry before it.
				if (zipentry.getName().equalsIgnoreCase(entryName)) {
					encontrado = true;
					break;
				}
				zis.closeEntry();
				zipentry = zis.getNextEntry();
			}
			if (!encontrado) {
				// FileNotFoundException is an IOException, so callers handle a missing entry like
				// any other read error.
				throw new FileNotFoundException("No se encontro entry con nombre: " + entryName + " en zip");
			}
		}
		// ZipInputStream returns -1 at the end of the current entry, so only that entry's bytes
		// reach out.
		copy(zis, out);
		zis.closeEntry();
	}

	/**
	 * Devuelve el zip del String str en Base 64.
	 * 
	 * @param str
	 *            cadena a comprimir
	 * @return cadena comprimida en Base 64
	 */
	public static String zipBase64(final String str) {
		byte[] bytesIn = null;
		try {
			// str must not be null. For example, "abc" gives 3 bytes, one per character in this
			// single-byte charset.
			bytesIn = str.getBytes(DEFAULT_ENCODING);
		} catch (final UnsupportedEncodingException e) {
			throw new CoreException(e, ENCODING_ERROR);
		}
		final ByteArrayInputStream bais = new ByteArrayInputStream(bytesIn);
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			zip(bais, baos);
		} catch (final IOException e) {
			throw new CoreException(e, ENCODING_ERROR);
		}
		final byte[] bytesOut = baos.toByteArray();
		// The Base64 text is 4 * ceil(n / 3) characters long; for example, 130 zip bytes give 176
		// characters.
		return Base64.encodeBase64String(bytesOut);
	}

	/**
	 * Descomprime un zip codificado en Base 64 y lo devuelve como String.
	 * 
	 * @param str
	 *            cadena a descomprimir
	 * @return cadena descomprimida
	 */
	public static String unzipBase64(final String str) {
		// Expects zipBase64 output: a zip whose first entry holds text in DEFAULT_ENCODING.
		final byte[] bytesIn = Base64.decodeBase64(str);
		final ByteArrayInputStream bais = new ByteArrayInputStream(bytesIn);
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			unzip(bais, baos);
		} catch (final IOException e) {
			throw new CoreException(e, ENCODING_ERROR);
		}
		final byte[] bytesOut = baos.toByteArray();
		String out = null;
		try {
			// Uses the same charset as zipBase64, so the bytes map back to the original
			// characters.
			out = new String(bytesOut, DEFAULT_ENCODING);
		} catch (final UnsupportedEncodingException e) {
			throw new CoreException(e, ENCODING_ERROR);
		}
		return out;
	}

	/**
	 * Zip de un array de bytes.
	 * 
	 * @param bytesIn
	 *            bytes a convertir
	 * @return bytes comprimidos
	 */
	public static byte[] zipBytes(final byte[] bytesIn) {
		final ByteArrayInputStream bais = new ByteArrayInputStream(bytesIn);
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			zip(bais, baos);
		} catch (final IOException e) {
			throw new CoreException(e, ENCODING_ERROR);
		}
		return baos.toByteArray();
	}

	/**
	 * UnZip de un array de bytes.
	 * 
	 * @param bytesIn
	 *            bytes comprimidos
	 * @return bytes descomprimidos
	 */
	public static byte[] unzipBytes(final byte[] bytesIn) {
		// Reads only the first entry, so it inverts zipBytes and also accepts any other zip
		// archive.
		final ByteArrayInputStream bais = new ByteArrayInputStream(bytesIn);
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			unzip(bais, baos);
		} catch (final IOException e) {
			throw new CoreException(e, ENCODING_ERROR);
		}
		return baos.toByteArray();
	}
}
