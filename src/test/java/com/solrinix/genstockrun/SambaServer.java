/*
 * Runs a private smbd for the tests. start writes a config that keeps every state folder inside a
 * fresh temporary folder, adds USER with smbpasswd, launches smbd in the foreground, and returns
 * once port 445 on HOST accepts a connection. stop ends the process and deletes that folder, share
 * files included.
 */
package com.solrinix.genstockrun;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Debian's smbd on 127.0.0.1:445 (run as root) with a config of its own in a temporary folder and
 * one share, SHARE, whose files are in shareDir. The user is root with password PASSWORD.
 */
public final class SambaServer {
    public static final String HOST = "127.0.0.1";
    public static final String SHARE = "pfi";
    public static final String USER = "root";
    public static final String PASSWORD = "pfi-Test1";

    private final Path dir;
    public final File shareDir;
    private final Process process;

    private SambaServer(Path dir, Process process) {
        this.dir = dir;
        this.shareDir = dir.resolve("share").toFile();
        this.process = process;
    }

    public static SambaServer start() throws Exception {
        Path dir = Files.createTempDirectory("samba");
        for (String sub : new String[]{"pid", "lock", "state", "cache", "private", "share"}) {
            Files.createDirectory(dir.resolve(sub));
        }
        Path conf = dir.resolve("smb.conf");
        // Binding only to the loopback interface keeps the server off other networks, and pointing
        // every state folder and the password database into the temporary folder keeps it apart
        // from any system configuration.
        Files.writeString(conf, "[global]\n"
                + "interfaces = lo\n"
                + "bind interfaces only = yes\n"
                + "server role = standalone server\n"
                + "pid directory = " + dir.resolve("pid") + "\n"
                + "lock directory = " + dir.resolve("lock") + "\n"
                + "state directory = " + dir.resolve("state") + "\n"
                + "cache directory = " + dir.resolve("cache") + "\n"
                + "private dir = " + dir.resolve("private") + "\n"
                + "ncalrpc dir = " + dir.resolve("ncalrpc") + "\n"
                + "passdb backend = tdbsam:" + dir.resolve("private/passdb.tdb") + "\n"
                + "log file = " + dir.resolve("smbd.log") + "\n"
                + "load printers = no\n"
                + "disable spoolss = yes\n"
                + "[" + SHARE + "]\n"
                + "path = " + dir.resolve("share") + "\n"
                + "read only = no\n");
        // With -s, smbpasswd reads the new password from standard input, so the password is
        // written twice, once as itself and once as its confirmation, and the input is then
        // closed.
        Process passwd = new ProcessBuilder("smbpasswd", "-c", conf.toString(), "-s", "-a", USER)
                .redirectErrorStream(true).redirectOutput(dir.resolve("smbpasswd.log").toFile()).start();
        passwd.getOutputStream().write((PASSWORD + "\n" + PASSWORD + "\n").getBytes(StandardCharsets.UTF_8));
        passwd.getOutputStream().close();
        if (passwd.waitFor() != 0) {
            throw new IOException("smbpasswd failed: " + Files.readString(dir.resolve("smbpasswd.log")));
        }
        Process smbd = new ProcessBuilder("smbd", "--foreground", "-s", conf.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("smbd.out").toFile()).start();
        SambaServer server = new SambaServer(dir, smbd);
        // smbd is given 20 seconds to accept connections; each attempt waits up to 500 ms to
        // connect and sleeps 100 ms after a failure.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // If smbd has exited or the time is up, the server is stopped before throwing, so that
            // the process and the temporary folder go with it.
            if (!smbd.isAlive() || System.currentTimeMillis() > deadline) {
                server.stop();
                throw new IOException("smbd did not start: " + Files.readString(dir.resolve("smbd.out")));
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(HOST, 445), 500);
                return server;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
    }

    public void stop() throws Exception {
        process.destroy();
        // destroy asks the process to end; if it has not exited after 10 seconds, it is killed
        // forcibly.
        if (!process.waitFor(10, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts each folder's contents before the folder itself, since
            // File.delete cannot remove a non-empty folder.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
