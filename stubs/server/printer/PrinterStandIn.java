/*
 * Stand-in for a network label printer (Zebra, CPCL or raw ESC/POS on port 9100), a device that
 * can't be had here: a TCP listener on 127.0.0.1 that keeps each job it receives, a job being all
 * the bytes of one connection.
 */
package printer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PrinterStandIn implements Closeable {
    private final ServerSocket server;
    private final List<ByteArrayOutputStream> jobs = new ArrayList<>();

    /** Listens on 127.0.0.1 at the port (0 = a free one). */
    public PrinterStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "printer-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** The jobs received so far as UTF-8 text, oldest first; a job still open holds what has come. */
    public synchronized List<String> jobs() {
        List<String> texts = new ArrayList<>();
        for (ByteArrayOutputStream job : jobs) texts.add(job.toString(StandardCharsets.UTF_8));
        return texts;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                synchronized (this) {
                    jobs.add(job);
                }
                Thread reader = new Thread(() -> receive(client, job), "printer-stand-in-job");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException ex) {
                return;
            }
        }
    }

    private void receive(Socket client, ByteArrayOutputStream job) {
        try (Socket socket = client; InputStream in = socket.getInputStream()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                synchronized (this) {
                    job.write(chunk, 0, n);
                }
            }
        } catch (IOException ex) {
            ex.fillInStackTrace();
        }
    }
}
