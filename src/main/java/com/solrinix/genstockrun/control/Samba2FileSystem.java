/*
 * Wraps one smbj client and one disk share. open() must run before createFile or exists. close()
 * releases the share and then the client, and it may be called again. Each stream from createFile
 * must be closed to release its remote file.
 */
package com.solrinix.genstockrun.control;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumSet;

/**
 * A network share (SMB2/3) that the price files are written to, through smbj. open() connects,
 * signs in and opens the share; file names are relative to the share's root.
 */
public class Samba2FileSystem {
    private final String host;
    private final String domain;
    private final String username;
    private final String password;
    private final String shareName;
    private SMBClient client;
    private DiskShare share;

    public Samba2FileSystem(String host, String domain, String username, String password, String shareName) {
        this.host = host;
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.shareName = shareName;
    }

    public void open() throws IOException {
        client = new SMBClient();
        try {
            Connection connection = client.connect(host);
            Session session = connection.authenticate(new AuthenticationContext(username, password.toCharArray(), domain));
            share = (DiskShare) session.connectShare(shareName);
        } catch (Exception e) {
            // Whatever was opened before the failure is released, so a failed open leaves nothing
            // connected.
            close();
            throw new IOException("Cannot open \\\\" + host + "\\" + shareName + ": " + e.getMessage(), e);
        }
    }

    public void close() throws IOException {
        try {
            if (share != null) {
                share.close();
            }
        } finally {
            // The fields are cleared and the client is closed even if closing the share throws;
            // that exception still propagates.
            share = null;
            if (client != null) {
                client.close();
            }
            client = null;
        }
    }

    /** Creates or overwrites the file; closing the stream also closes the file on the share. */
    public OutputStream createFile(String name) {
        // FILE_OVERWRITE_IF creates the file or truncates an existing one. Other clients may read,
        // write or delete it while it is open. This throws if open() has not run, because share is
        // null.
        File file = share.openFile(name, EnumSet.of(AccessMask.GENERIC_WRITE), null, SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OVERWRITE_IF, null);
        return new FilterOutputStream(file.getOutputStream()) {
            private boolean closed;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Forwards the whole range in one call, since FilterOutputStream's own version
                // writes byte by byte.
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                // Repeated close calls do nothing, so the remote file is closed only once.
                if (closed) {
                    return;
                }
                closed = true;
                try {
                    out.close();
                } finally {
                    // The remote file is closed even if closing its stream throws.
                    file.close();
                }
            }
        };
    }

    public boolean exists(String name) {
        return share.fileExists(name);
    }
}
