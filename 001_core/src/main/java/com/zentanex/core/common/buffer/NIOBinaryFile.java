package com.zentanex.core.common.buffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

    /** Stream para escritura binaria en un fichero.*/
    public class NIOBinaryFile {

        /** Logger.*/
        private static final Logger LOGGER = LoggerFactory.getLogger(NIOBinaryFile.class);

        /** variable global BUFFER.*/
        private static final int BUFFER = 512;

        /** FileOutStream.*/
        private FileOutputStream fileOutputStream = null;

        /** FileChannel.*/
        private FileChannel fileChannel = null;

        /** Buffer temporal de bytes.*/
        private byte[] bytesTmp = new byte[BUFFER];

        /** Contador.*/
        private int counter = 0;

        /**
         * Constructor.
         * 
         * @param file
         *            Fichero
         * @throws IOException
         *             Error
         */
        public NIOBinaryFile(final File file) throws IOException {
            // FileOutputStream creates or truncates the file. The channel shares its position, so
            // writes follow in call order.
            fileOutputStream = new FileOutputStream(file);
            fileChannel = fileOutputStream.getChannel();
        }

        /**
         * Writes a single byte to a file.
         * 
         * @param c
         *            Single byte
         * @throws IOException
         *             Error
         */
        public final void write(final int c) throws IOException {
            // The buffer is emptied only when it is full and a new byte arrives, so up to 512
            // bytes stay pending until the next array write or finish().
            if (counter == BUFFER) {
                writeBytes(bytesTmp, 0, BUFFER);
                counter = 0;
            }
            bytesTmp[counter] = (byte) c;
            counter++;
        }

        /**
         * Writes a sequence of bytes to a file from a byte array. Bytes from
         * the array are written on after another in an order as they appear in
         * the array. Output data are written starting at offset.
         * 
         * @param bytes
         *            Data to write
         * @param offset
         *            Offset
         * @param len
         *            Length
         * @throws IOException
         *             Error
         */
        public final void write(final byte[] bytes, final int offset, final int len)
                throws IOException {
            // Pending single bytes go first so they land in the file before this array.
            flushInternal();
            writeBytes(bytes, offset, len);
        }

        /**
         * Writes a sequence of bytes to a file from a byte array. Bytes from
         * the array are written on after another in an order as they appear in
         * the array.
         * 
         * @param bytes
         *            Data to write
         * @throws IOException
         *             Error
         */
        public final void write(final byte[] bytes) throws IOException {
            write(bytes, 0, bytes.length);
        }

        /**
         * Escribe en el fichero los bytes pendientes del buffer temporal.
         * 
         * @throws IOException una excepcion IOException
         */
        private void flushInternal() throws IOException {
            if (counter > 0) {
                writeBytes(bytesTmp, 0, counter);
                counter = 0;
            }
        }

        /**
         * Relfeja todos los cambios en el fichero y cierra el stream.
         * 
         * @throws IOException
         *             una excepcion IOException
         */
        public final void finish() throws IOException {
            // Pending bytes are written before the channel closes; after finish, any write that
            // reaches the channel fails. Close errors are only logged.
            flushInternal();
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
         * escribe bytes.
         * @param bytes
         *            bytes
         * @param offset
         *            offset
         * @param len
         *            len
         * @throws IOException
         *             el IOException
         */
        private void writeBytes(final byte[] bytes, final int offset, final int len)
                throws IOException {
            // Covers bytes[offset, offset + len); wrap throws IndexOutOfBoundsException if that
            // range is outside the array.
            final ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, offset, len);
            // FileChannel.write may take fewer bytes than remain, so the loop runs until the
            // buffer is drained.
            while (byteBuffer.hasRemaining()) {
                fileChannel.write(byteBuffer);
            }
        }

}
