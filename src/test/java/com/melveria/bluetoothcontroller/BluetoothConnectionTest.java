/*
 * Exercises BluetoothConnection and its reader classes under Robolectric, whose Bluetooth socket
 * shadow plays the device. Bytes written to its input feeder arrive as if the device sent them,
 * and its output sink returns what the connection wrote. Reading runs on other threads, so tests
 * poll with await instead of asserting at once. Unity is observed through UnityPlayer.messages,
 * whose entries read "Object.method: message". Some tests build registries with no connection and
 * run ReadLoop directly to check stopping and errors without a socket.
 */
package com.melveria.bluetoothcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectionTest {
    private BluetoothConnection connection;

    @Before
    public void connect() throws IOException {
        // The message list is static, so it is cleared to make counts cover this test only.
        UnityPlayer.messages.clear();
        connection = new BluetoothConnection("00:11:22:33:44:55");
    }

    @After
    public void close() throws IOException {
        connection.close();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 500 tries, about five seconds, then asserts once more so a
        // timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean told(String event, String message) {
        return UnityPlayer.messages.contains("BluetoothController." + event + ": " + message);
    }

    private static boolean reading(ReaderRegistry registry) throws ReflectiveOperationException {
        // reading is private in ReaderRegistry, so it is read by reflection.
        Field reading = ReaderRegistry.class.getDeclaredField("reading");
        reading.setAccessible(true);
        return reading.getBoolean(registry);
    }

    private static void send(BluetoothConnection to, String bytes) throws IOException {
        shadowOf(to.socket).getInputStreamFeeder().write(bytes.getBytes());
    }

    private static int waiting(BluetoothConnection on, int readerId) {
        ReadChannel reader = on.registry.getReader(readerId);
        // Takes the same lock as takeBytes, so the size is not read mid-update.
        synchronized (reader.inputLock) {
            return reader.buffer.size();
        }
    }

    private static int available(BluetoothConnection on) {
        try {
            // These are bytes the device sent that no reader has taken from the stream yet.
            return on.socket.getInputStream().available();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void connectsOverRfcomm() {
        assertTrue(connection.socket.isConnected());
    }

    @Test
    public void openedReaderIsRegisteredStartedAndTellsUnity() throws Exception {
        connection.openReader(4, 16, false);
        connection.startReading();
        // Two bytes give one message, because only the first byte into an empty buffer tells
        // Unity.
        send(connection, "ab");
        await(() -> told("DATA_AVAILABLE", "4"));
        assertEquals(1, connection.registry.readerCount());
    }

    @Test
    public void takingEmptiesTheBufferAndReadingGoesOn() throws Exception {
        connection.openReader(1, 16, false);
        connection.startReading();
        send(connection, "abc");
        await(() -> waiting(connection, 1) == 3);
        assertEquals("abc", new String(connection.takeBytes(1)));
        assertEquals(0, waiting(connection, 1));
        send(connection, "d");
        await(() -> waiting(connection, 1) == 1);
        assertEquals("d", new String(connection.takeBytes(1)));
        // One DATA_AVAILABLE came for "abc" and one for "d" after the take emptied the buffer,
        // making 2.
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void fullBufferLeavesBytesInTheStreamUntilTaken() throws Exception {
        // Capacity 2 without flushOnFull: after "ab" the reader takes no more bytes, so "cd" stay
        // in the stream.
        connection.openReader(1, 2, false);
        connection.startReading();
        send(connection, "abcd");
        await(() -> waiting(connection, 1) == 2);
        // Gives the loop time to read more if it were going to, before checking that 2 bytes
        // remain.
        Thread.sleep(100);
        assertEquals(2, available(connection));
        assertEquals("ab", new String(connection.takeBytes(1)));
        // Taking frees the buffer, so the loop resumes and reads "cd".
        await(() -> available(connection) == 0 && waiting(connection, 1) == 2);
        assertEquals("cd", new String(connection.takeBytes(1)));
    }

    @Test
    public void fullBufferIsFlushedWithFlushOnFull() throws Exception {
        // With flushOnFull a full buffer is emptied and reading goes on, so "ab" is dropped and
        // "cd" remain.
        connection.openReader(1, 2, true);
        connection.startReading();
        send(connection, "abcd");
        await(() -> available(connection) == 0 && waiting(connection, 1) == 2);
        assertEquals("cd", new String(connection.takeBytes(1)));
    }

    @Test
    public void writesReachTheDeviceInOrder() throws Exception {
        connection.write("hello".getBytes());
        connection.write(" world".getBytes());
        InputStream device = shadowOf(connection.socket).getOutputStreamSink();
        byte[] got = new byte[11];
        // read may return fewer bytes than asked, so this loops until all 11 arrive.
        for (int n = 0; n < got.length; ) {
            n += device.read(got, n, got.length - n);
        }
        assertEquals("hello world", new String(got));
    }

    @Test
    public void closeStopsReadersAndMarksRegistryStopped() throws Exception {
        connection.openReader(1, 16, false);
        connection.openReader(2, 16, false);
        connection.startReading();
        connection.close();
        await(() -> told("READING_STOPPED", "1") && told("READING_STOPPED", "2"));
        // Each loop removes its reader as it stops, and the registry stops reading once the last
        // reader is gone.
        assertEquals(0, connection.registry.readerCount());
        assertFalse(reading(connection.registry));
        assertFalse(connection.socket.isConnected());
    }

    @Test
    public void readFailureIsReportedOnlyWhileRunning() {
        // A registry with no connection is enough for a ReadLoop run on the test thread.
        ReaderRegistry registry = ReaderHub.newRegistry(null);
        // A one-element array lets the stream, made first, reach the channel made after it.
        ReadChannel[] reader = new ReadChannel[1];
        InputStream failing = new InputStream() {
            private int calls;

            @Override
            public int available() throws IOException {
                // On the first call the reader is still running, so the error is reported. The
                // second call marks it stopped, so that failure goes unreported and the loop ends
                // with READING_STOPPED.
                reader[0].stopped = calls++ > 0;
                throw new IOException("gone");
            }

            @Override
            public int read() {
                return -1;
            }
        };
        reader[0] = new ReadChannel(7, registry.connectionId, failing, 4, false);
        registry.putReader(7, reader[0]);
        // run is called directly, so the loop finishes before the assertion.
        new ReadLoop(reader[0]).run();
        assertEquals(List.of("BluetoothController.READING_ERROR: 7|java.io.IOException: gone",
            "BluetoothController.READING_STOPPED: 7"), UnityPlayer.messages);
    }

    @Test
    public void eachConnectionKeepsItsOwnReaders() {
        ReaderRegistry first = ReaderHub.newRegistry(null);
        ReaderRegistry second = ReaderHub.newRegistry(null);
        InputStream empty = new ByteArrayInputStream(new byte[0]);
        first.putReader(3, new ReadChannel(3, first.connectionId, empty, 4, false));
        // Both registries use reader id 3, and ending the second one's loop must not touch the
        // first's reader.
        ReadChannel stopped = new ReadChannel(3, second.connectionId, empty, 4, false);
        stopped.stopped = true;
        second.putReader(3, stopped);
        new ReadLoop(stopped).run();
        assertEquals(1, first.readerCount());
        assertEquals(0, second.readerCount());
    }

    @Test
    public void registryIsMarkedStoppedWhenItsLastReaderEnds() throws Exception {
        ReaderRegistry registry = ReaderHub.newRegistry(null);
        InputStream empty = new ByteArrayInputStream(new byte[0]);
        ReadChannel one = new ReadChannel(1, registry.connectionId, empty, 4, false);
        ReadChannel two = new ReadChannel(2, registry.connectionId, empty, 4, false);
        registry.putReader(1, one);
        registry.putReader(2, two);
        // Both loops start on empty streams and keep running until they are stopped.
        registry.ensureStarted();
        one.stopped = true;
        await(() -> registry.readerCount() == 1);
        // One reader is left, so the registry still counts as reading.
        assertTrue(reading(registry));
        two.stopped = true;
        await(() -> registry.readerCount() == 0);
        assertFalse(reading(registry));
    }
}
