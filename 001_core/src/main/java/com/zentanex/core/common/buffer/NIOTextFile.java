package com.zentanex.core.common.buffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

    /**
     * Stream para escritura de texto en un fichero.
     */
    public class NIOTextFile {

        /** Logger. */
        private static final Logger LOGGER = LoggerFactory.getLogger(NIOTextFile.class);

        /** FileOutStream.*/
        private FileOutputStream fileOutputStream = null;

        /** FileChannel.*/
        private FileChannel fileChannel = null;

        /**
         * Constructor. 
         * @param file
         * Fichero.
         * @throws IOException
         *             Error.
         */
        public NIOTextFile(final File file) throws IOException {
            // FileOutputStream creates or truncates the file. The channel shares its position, so
            // text follows in call order.
            fileOutputStream = new FileOutputStream(file);
            fileChannel = fileOutputStream.getChannel();
        }

        /**
         * Escribe una secuencia de caracteres en el fichero a partir del array
         * de caracteres. Los caracteres del array son escritos uno tras otro en el orden en el 
         * que aparecen en el array.
         * 
         * @param cbuf
         *            Datos que escribir.
         * @throws IOException
         *             Error.
         */
        public final void write(final char[] cbuf) throws IOException {
            write(cbuf, 0, cbuf.length);
        }

        /**
         * Writes a sequence of characters to a file from a char array. Characters
         * from the array are written on after another in an order as they appear in
         * the array.
         * 
         * @param cbuf
         *            Data to write
         * @param off
         *            Offset.
         * @param len
         *            Length.     
         * 
         * @throws IOException
         *             Error.
         */
        public final void write(final char[] cbuf, final int off, final int len) throws IOException {
            // Nothing is buffered; each call is encoded and written at once.
            writeChars(cbuf, off, len);
        }

        /**
         * Relfeja todos los cambios en el fichero y cierra los stream de salida.
         * 
         * @throws IOException
         *             Error.
         */
        public final void finish() throws IOException {
            // With no pending data, finish only closes the output. Errors are logged, not thrown.
            try {
                fileChannel.close();
                // CHECKSTYLE:OFF
            } catch (Exception e) {
                // CHECKSTYLE:ON
                // no queremos propagar la excepción
                LOGGER.warn("Se ignora la excepcion", e);
            }
            try {
                fileOutputStream.close();
                // CHECKSTYLE:OFF
            } catch (Exception e) {
                // CHECKSTYLE:ON
                // no queremos propagar la excepción
                LOGGER.warn("Se ignora la excepcion", e);
            }
        }

        /**
         * Escribe un array de caracteres en el byte buffer.
         * 
         * @param chars
         *            Array de caracteres que escribir en el byte buffer.
         * @param off
         *            Offset.
         * @param len
         *            Longitud.
         * @throws IOException
         *             Error.
         */
        private void writeChars(final char[] chars, final int off, final int len) throws IOException {
            // getBytes() encodes with the platform default charset. One char may become several
            // bytes, so the file length can differ from the char count.
            final byte[] bytes = new String(chars, off, len).getBytes();
            final ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            // FileChannel.write may be partial, so the loop runs until every encoded byte is
            // written.
            while (byteBuffer.hasRemaining()) {
                fileChannel.write(byteBuffer);
            }
        }
    }
