package com.zentanex.core.common.buffer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Byte sink kept in memory as chunks of MAX_COUNTER bytes. Once MAX_ARRAYS chunks are full,
 * everything moves to a temporary file and later bytes go straight there. getInputStream reads the
 * data back and ends writing.
 */
public class FileBufferOutputStream extends OutputStream {

     /**
      * Logger.
      */
    private static final Logger LOGGER = LoggerFactory.getLogger(FileBufferOutputStream.class);

    /**
     * Tamaño default del buffer en kbytes.
     */
    public static final int TAMANO_BUFFER = 64;

    /**
     * "Inicialización" del buffer.
     */
    public static final int INICIALIZACION = 1024;

    /** Clase InternalFileBufferInputStream.*/
    private static final class InternalFileBufferInputStream extends InputStream {

        /**
         * Shared with the owning stream, not copied here; each new reader walks it from the first
         * chunk.
         */
        private List<byte[]> streams;

        /** variable streamCounter.*/
        private int streamCounter = -1;
        /** variable actualLength.*/
        private int actualLength = -1;
        /** variable actual.*/
        private int actual = 0;
        /** variable tmp.*/
        private byte[] tmp = null;
        /** variable bytesTmp.*/
        private ByteArrayInputStream bytesTmp = null;

        /**
            * Constructor.
         * @param streams variable streams
        *                
        */
        private InternalFileBufferInputStream(final List<byte[]> streams) {
            this.streams = streams;
        }

        /**
         * Siguiente elemento.
         * {@inheritDoc}
         * 
         * @see java.io.InputStream#read()
         */
        public int read() throws IOException {
            int result;
            // actual is the index of the byte last returned from tmp, so at actualLength - 1 the
            // chunk is done. The initial values -1, -1 and 0 make the first call load chunk 0.
            if (actual >= actualLength - 1) {
                streamCounter++;
                // Past the last chunk the stream ends, and later calls keep returning -1 because
                // streamCounter only grows.
                if (streamCounter >= streams.size()) {
                    result = -1;
                } else {
                    tmp = streams.get(streamCounter);
                    actualLength = tmp.length;
                    actual = 0;
                    bytesTmp = new ByteArrayInputStream(tmp);
                    result = bytesTmp.read();
                }
            } else {
                actual++;
                result = bytesTmp.read();
            }
            return result;
        }

    }

    /**
     * Estado del stream.
     */
    private boolean closed = false;

    /**
     * Estado del stream al invocar a getInputStream por primera vez.
     */
    private boolean streamed = false;

    /**
     * Estado del stream al invocar a getInputStream.
     */
    private boolean readed = false;

    /**
     * Número máximo de elementos del contador por cada array de bytes; cuando
     * el número de arrays de bytes alcanza MAX_ARRAYS se crea un fichero
     * temporal.
     */
    private static final int MAX_COUNTER = 32768;

    /**
     * Número máximo de arrays de bytes guardados.
     */
    private static final int MAX_ARRAYS = 10;

    /**
     * Almacenada los arrays de bytes actuales una vez se llega al máximo del
     * contador.
     */
    private List<byte[]> streams = new ArrayList<byte[]>(MAX_ARRAYS);

    /**
     * Contador.
     */
    private int counter = 0;

    /**
     * ByteArrayOutputStream (se reinicia cada MAX_COUNTER posiciones).
     */
    private ByteArrayOutputStream baos;

    /**
     * Flag para indicar que se utiliza un fichero temporal.
     */
    private boolean useFile = false;

    /**
     * Fichero temporal "on Demand".
     */
    private File file;

    /**
     * NIOBinaryFile.
     */
    private NIOBinaryFile nioFile;

    /**
     * InputStream temporal.
     */
    private InputStream is;

    /**
     * length.
     */
    private int length = 0;

     /**
     * Escribe un nuevo byte.
     * {@inheritDoc}
     * 
     * @see java.io.OutputStream#write(int)
     */
    public final void write(final int b) throws IOException {
        if (closed) {
            throw new IOException("The stream is closed");
        }
        if (streamed) {
            throw new IOException("Buffer streamed. Can't be written.");
        }
        if (useFile) {
            nioFile.write(b);
        } else {
            // True at counter 0 and at every multiple of MAX_COUNTER, so a full chunk of exactly
            // 32768 bytes moves into streams before the next byte is taken.
            if (counter % MAX_COUNTER == 0) {
                if (baos != null) {
                    baos.flush();
                    final byte[] tmp = baos.toByteArray();
                    if ((tmp != null) && (tmp.length > 0)) {
                        streams.add(tmp);
                    }
                    baos.close();
                }
                // Ten full chunks are 10 × 32768 = 327680 bytes; the byte after them is the first
                // one written through the file.
                if (streams.size() >= MAX_ARRAYS) {
                    useFile = true;
                    // se crea el fichero temporal
                    file = File.createTempFile("tmp_", ".content");
                    file.deleteOnExit();
                    nioFile = new NIOBinaryFile(file);
                    baos = null;
                    // Stored chunks go to the file before b so byte order is kept. streams is then
                    // dropped, since getInputStream takes the file path once file is set.
                    final byte[][] data = getData();
                    for (int i = 0; (data != null) && (i < data.length); i++) {
                        nioFile.write(data[i]);
                    }
                    nioFile.write(b);
                    streams = null;
                    // The return below skips the shared length++ at the end, so the byte is
                    // counted here.
                    length++;
                    return;
                }
                baos = new ByteArrayOutputStream(MAX_COUNTER * 2);
            }
            baos.write(b);
            counter++;
        }
        length++;
    }

    /**
     * Devuelve todos los arrays de bytes como un array bidimensional de bytes.
     * 
     * @return Todos los arrays de bytes como un array bidimensional de bytes.
     * @throws IOException
     *             Error de Entrada/Salida.
     */
    private byte[][] getData() throws IOException {
        if (baos != null) {
            baos.flush();
            final byte[] res = baos.toByteArray();
            if (res != null) {
                streams.add(res);
            }
        }
        return (streams.size() == 0) ? null : streams
                .toArray(new byte[streams.size()][]);
    }

        /**
         * Devuelve el InputStream.
         */
        public final InputStream getInputStream() throws IOException {
            if (streamed) {
                throw new IOException("Buffer streamed. Use reset() "
                        + "before invoke getInputStream again");
            }

            if (file == null) {
                // Only on the first call. After resetInputStream the trailing chunk is already in
                // streams, and adding it again would repeat its bytes.
                if (!readed) {
                    if (baos != null) {
                        baos.flush();
                        final byte[] res = baos.toByteArray();
                        if (res != null) {
                            streams.add(res);
                        }
                    }
                }
                is = new InternalFileBufferInputStream(streams);
            } else {
                try {
                    // Pushes bytes still held in NIOBinaryFile's 512-byte buffer to the file
                    // before it is opened for reading.
                    nioFile.finish();
                 //CHECKSTYLE:OFF
                } catch (Exception e) {
                 //CHECKSTYLE:ON
                    // no queremos propagar la excepción
                    LOGGER.warn("Se ignora la excepcion", e);
                }
                is = new BufferedInputStream(new FileInputStream(file));
            }
            // una vez invocado el método no se pueden añadir más elementos al
            // stream
            streamed = true;
            // Writing ends here, so a later close() throws. getInputStream itself checks only
            // streamed.
            closed = true;
            readed = true;
            return is;
        }

        /**
         * Cierra el OutputStream.
         * 
         * @throws IOException
         *             Error de entrada/salida
         */
        public final void close() throws IOException {
            // close() keeps the buffered data, and getInputStream still works after it.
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
            // una vez cerrado el método no se pueden añadir más elementos al
            // stream
            closed = true;
        }

        /**
         * Reiniciar.
         * 
         * Importante invocar explicitamente a este método para poder volver a
         * invocar a getInputStream.
         * 
         * @throws IOException
         *             IOException
         */
        public final void resetInputStream() throws IOException {
            // Only valid after getInputStream, because is is null before that.
            is.close();
            is = null;
            streamed = false;
        }

        /**
         * Devuelve el tamaño del array de bytes.
         * 
         * @return El tamaño del array de bytes
         */
        public final int getLength() {
            // Total bytes accepted, whether held in memory or in the file.
            return length;
        }
    
}
