/*
 * Creates buffered file streams, zip readers and MD5 digests behind an injectable singleton. The
 * monitored variants wrap a buffered file stream in MonitoredInputStream, which forwards every
 * read and keeps a running count of the bytes returned. Each call returns a new object, and the
 * caller must close any stream it gets.
 */
package com.belleno.emea.and.utils.factories;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stream factory to provide an abstraction over file streams, zip streams and digests.
 *
 */
@Singleton
public class StreamFactory {

    @Inject
    public StreamFactory() {

    }

    public InputStream createFileInputStream(File file) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file));
    }

    /**
     * bufferSize sets the BufferedInputStream buffer, while the overload without it uses that
     * class's default size; a size of zero or less makes the BufferedInputStream constructor throw
     * IllegalArgumentException.
     */
    public InputStream createFileInputStream(File file, int bufferSize) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file), bufferSize);
    }

    public MonitoredInputStream createMonitoredFileInputStream(File file) throws FileNotFoundException {
        return new MonitoredInputStream(createFileInputStream(file));
    }

    public MonitoredInputStream createMonitoredFileInputStream(File file, int bufferSize) throws FileNotFoundException {
        return new MonitoredInputStream(createFileInputStream(file, bufferSize));
    }

    public OutputStream createFileOutputStream(File file, boolean append) throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(file, append));
    }

    public OutputStream createFileOutputStream(File file, boolean append, int bufferSize) throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(file, append), bufferSize);
    }

    public ZipInputStream createZipInputStream(InputStream inputStream) {
        return new ZipInputStream(inputStream);
    }

    /**
     * Returns a new MessageDigest on every call, because a digest keeps state between updates and
     * isn't meant to be shared across threads.
     */
    public MessageDigest getMD5Digest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5");
    }

    /**
     * Counts only the bytes that reads actually return to the caller; the counter is an int, so it
     * holds counts up to Integer.MAX_VALUE.
     */
    static public class MonitoredInputStream extends InputStream {
        private int _bytesRead = 0;
        private final InputStream _inputStream;

        public MonitoredInputStream(InputStream inputStream) throws FileNotFoundException {
            _inputStream = inputStream;
        }

        @Override
        public int read() throws IOException {
            int read = _inputStream.read();
            // -1 marks the end of the stream and is not a byte, so it adds nothing to the count.
            if (read != -1) {
                ++_bytesRead;
            }
            return read;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            int read = _inputStream.read(buffer);
            if (read != -1) {
                // Adds the number of bytes actually read, which can be fewer than buffer.length.
                // For example, with 100 bytes left and a 512-byte buffer this adds 100, and the
                // next call returns -1 and adds nothing.
                _bytesRead += read;
            }
            return read;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int read = _inputStream.read(buffer, offset, length);
            if (read != -1) {
                _bytesRead += read;
            }
            return read;
        }

        public int getBytesRead() {
            return _bytesRead;
        }

        @Override
        public void close() throws IOException {
            // Closing the wrapped stream also closes the buffered and file streams beneath it.
            _inputStream.close();
            super.close();
        }
    }
}
