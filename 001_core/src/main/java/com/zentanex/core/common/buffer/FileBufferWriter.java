package com.zentanex.core.common.buffer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

    /**
     * Writer que almacena los datos en memoria y, al superar un umbral, en un
     * fichero temporal.
     */
    public class FileBufferWriter extends Writer {

        /** Logger. */
        private static final Logger LOGGER = LoggerFactory.getLogger(FileBufferWriter.class);

        /** Tamaño default del buffer en kbytes.*/
        public static final int TAMANO_BUFFER = 64;

        /** "Inicialización" del buffer. */
        public static final int INICIALIZACION = 1024;

        /**
         * Clase InternalFileBufferReader.
         */
        private static final class InternalFileBufferReader extends Reader {

            /** streams.*/
            private List<char[]> streams;

            /** variable streamCounter.*/
            private int streamCounter = -1;

            /** variable actualLength.*/
            private int actualLength = -1;

            /** variable actual.*/
            private int actual = 0;

            /** variable caracteres tmp.*/
            private char[] tmp = null;

            /** variable caracteresTmp.*/
            private StringReader charsTmp = null;

            /**
             * Constructor.
             * @param streamsbuff streamsbuff
             * 
             */
            private InternalFileBufferReader(final List<char[]> streamsbuff) {
                // Shared with the writer, not copied here; each new reader starts from the first
                // array.
                this.streams = streamsbuff;
            }

            /**
             * Siguientes elementos.
             * {@inheritDoc}
             * @see java.io.Reader#read(char[], int, int)
             */
            @Override
            public int read(char[] cbuf, int off, int len) throws IOException {
                int result;
                // actual counts read calls on the current array, not chars. While data remain,
                // each call with len > 0 returns at least one char, so after actualLength calls
                // the array is surely used up. Example: 3 chars read one at a time end at actual
                // 2, and the fourth call loads the next array.
                if (actual >= actualLength - 1) {
                    streamCounter++;
                    if (streamCounter >= streams.size()) {
                        result = -1;
                    } else {
                        tmp = streams.get(streamCounter);
                        actualLength = tmp.length;
                        actual = 0;
                        charsTmp = new StringReader(new String(tmp));
                        // A call returns chars from one array only, so it may return fewer than
                        // len even when more arrays follow.
                        result = charsTmp.read(cbuf, off, len);
                    }
                } else {
                    actual++;
                    result = charsTmp.read(cbuf, off, len);
                    if (result == -1) {
                        // el array actual se ha agotado, se continúa con el siguiente
                        actual = actualLength;
                        // With actual = actualLength the test above holds and the next array is
                        // loaded; the recursion goes at most one level per call.
                        result = read(cbuf, off, len);
                    }
                }
                return result;
            }

            /**
             * Cierre.
             * {@inheritDoc}
             * @see java.io.Reader#close()
             */
            @Override
            public void close() throws IOException {
            }
        }

        /** Estado del stream. */
        private boolean closed = false;

        /** Estado del stream al invocar a getReader por primera vez. */
        private boolean streamed = false;

        /** Estado del stream al invocar a getReader. */
        private boolean readed = false;

        /**
         * Número máximo de elementos del contador por cada array de
         * caracteres; cuando el número de arrays alcanza MAX_ARRAYS se crea un
         * fichero temporal.
         */
        private static final int MAX_COUNTER = 32768;

        /** Número máximo de arrays de caracteres guardados.*/
        private static final int MAX_ARRAYS = 10;

        /**
         * Almacenada los arrays de caracteres actuales una vez se llega al
         * máximo del contador.
         */
        private List<char[]> streams = new ArrayList<char[]>(MAX_ARRAYS);

        /** Contador.*/
        private int counter = 0;

        /** StringWriter (se reinicia cada MAX_COUNTER posiciones).*/
        private StringWriter strWr;

        /** Flag para indicar que se utiliza un fichero temporal.*/
        private boolean useFile = false;

        /** Fichero temporal "on Demand".*/
        private File file;

        /** NIOTextFile.*/
        private NIOTextFile nioFile;

        /** Reader temporal.*/
        private Reader reader;

        /** length. */
        private int length = 0;

         /**
         * Escribe un array de caracteres.
         * {@inheritDoc}
         * 
         * @see java.io.Writer#write(char[], int, int)
         */
        public final void write(final char[] cbuf, int off, int len) throws IOException {
            // Writer's other write methods reach this one. Chars collect in strWr until it holds
            // MAX_COUNTER or more, and then they become one array in streams. Once MAX_ARRAYS
            // arrays are stored, the rest goes to a temporary file.
            if (closed) {
                throw new IOException("The stream is closed");
            }
            if (streamed) {
                throw new IOException("Buffer streamed. Can't be written.");
            }
            if (useFile) {
                nioFile.write(cbuf, off, len);
            } else {
                // The limit is tested before appending, so an array can be longer than
                // MAX_COUNTER. With counter at 32000, a write of 1000 gives a 33000-char array,
                // which is cut at the next write.
                if ((strWr == null) || (counter >= MAX_COUNTER)) {
                    if (strWr != null) {
                        strWr.flush();
                        final char[] tmp = strWr.toString().toCharArray();
                        if ((tmp != null) && (tmp.length > 0)) {
                            streams.add(tmp);
                        }
                        strWr.close();
                    }
                    // Stored arrays are written to the file before this call's chars, so the order
                    // is kept; this write is the first sent to the file.
                    if (streams.size() >= MAX_ARRAYS) {
                        useFile = true;
                        // se crea el fichero temporal
                        file = File.createTempFile("tmp_", ".content");
                        file.deleteOnExit();
                        nioFile = new NIOTextFile(file);
                        strWr = null;
                        final char[][] data = getData();
                        for (int i = 0; (data != null) && (i < data.length); i++) {
                            nioFile.write(data[i]);
                        }
                        nioFile.write(cbuf, off, len);
                        streams = null;
                        // The return below skips length += len at the end, so the chars are
                        // counted here.
                        length += len;
                        return;
                    }
                    strWr = new StringWriter(MAX_COUNTER * 2);
                    counter = 0;
                }
                strWr.write(cbuf, off, len);
                counter += len;
            }
            length += len;
        }

        /**
         * Devuelve todos los arrays de caracteres como un array bidimensional
         * de caracteres.
         * 
         * @return Todos los arrays de caracteres como un array bidimensional de caracteres.
         * @throws IOException
         *             Error de Entrada/Salida.
         */
        private char[][] getData() throws IOException {
            if (strWr != null) {
                strWr.flush();
                final char[] res = strWr.toString().toCharArray();
                if (res != null) {
                    streams.add(res);
                }
            }
            return (streams.size() == 0) ? null : streams
                    .toArray(new char[streams.size()][]);
        }

        /**
         * Devuelve el Reader.
         * 
         * @return El Reader.
         * @throws IOException
         *             Error de Entrada/Salida.
         */
        public final Reader getReader() throws IOException {
            if (streamed) {
                throw new IOException("Buffer streamed. Use reset()"
                        + " before invoke getReader again");
            }

            if (file == null) {
                // Only on the first call. After resetReader the trailing array is already in
                // streams and would otherwise be added twice.
                if (!readed) {
                    if (strWr != null) {
                        strWr.flush();
                        final char[] res = strWr.toString().toCharArray();
                        if (res != null) {
                            streams.add(res);
                        }
                    }
                }
                reader = new InternalFileBufferReader(streams);
            } else {
                try {
                    // Closes the file output so all written text is in place before the file is
                    // read.
                    nioFile.finish();
                    //CHECKSTYLE:OFF
                } catch (Exception e) {
                    //CHECKSTYLE:ON
                    // no queremos propagar la excepción
                    LOGGER.warn("Se ignora la excepcion", e);
                }
                // FileReader decodes with the platform default charset, the same one NIOTextFile's
                // getBytes() encodes with. Both must change together or the text will not come
                // back as the same chars.
                reader = new BufferedReader(new FileReader(file));
            }
            // una vez invocado el método no se pueden añadir más elementos al
            // stream
            streamed = true;
            // Writing ends here, so a later close() throws. getReader itself checks only streamed.
            closed = true;
            readed = true;
            return reader;
        }

        /**
         * No implementado.
         * 
         * Dado que este writer almacena los datos de salida en memoria es
         * innecesario.
         * 
         * {@inheritDoc}
         * 
         * @see java.io.Writer#flush()
         */
        @Override
        public final void flush() throws IOException {
            // no se hace nada, dado que este writer almacena los datos de salida
            // en memoria es innecesario
        }

        /**
         * Cerrar.
         * {@inheritDoc}
         * @see java.io.Writer#close()
         */
        @Override
        public final void close() throws IOException {
            // close() keeps the buffered data, and getReader still works after it.
            if (closed) {
                throw new IOException("El stream ya fue cerrado");
            }
            if (file != null) {
                try {
                    nioFile.finish();
                    //CHECKSTYLE:OFF
                } catch (Exception e) {
                    //CHECKSTYLE:ON
                    // no queremos propagar la excepción
                    LOGGER.warn("Se ignora la excepcion", e);
                }
            }
            // una vez cerrado el método no se pueden añadir más elementos al stream
            closed = true;
        }

        /**
         * Reiniciar.
         * Importante invocar explicitamente a este método para poder volver a invocar a
         * getReader.
         * 
         * @throws IOException
         *             Error de entrada/salida.
         */
        public final void resetReader() throws IOException {
            // Only valid after getReader, because reader is null before that.
            reader.close();
            reader = null;
            streamed = false;
        }

        /**
         * Devuelve el tamaño del array de caracteres.
         * 
         * @return El tamaño del array de caracteres.
         */
        public final int getLength() {
            // Counts chars written, not bytes in the temporary file; under the default charset the
            // two may differ.
            return length;
        }

    }
