// Stand-in for the app's remote servers: a plain HTTP/1.0 server on 127.0.0.1 that answers the free
// background materials list (getGroupFreeBgs) and the ip/country query (/ip). Its port is that of the
// app's `material_server` setting (res/values/settings.xml); clients point their URLs at that setting.
package localserver;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

public class MaterialServer {
    private static final String DEFAULT_SERVER = "http://127.0.0.1:18765";

    static final String MATERIALS = "{\"status\":1,\"data\":[{\"group\":\"free\",\"conf\":["
            + material("bg_free_01", "Peach")
            + "," + material("bg_free_02", "Mint")
            + "," + material("bg_free_03", "Sky")
            + "]}]}";
    static final String IP = "{\"ip\":\"127.0.0.1\",\"country\":\"local\",\"ok\":1}";

    private static ServerSocket serverSocket;
    private static int port;

    private static String material(String uniqid, String name) {
        String base = DEFAULT_SERVER + "/material/" + uniqid;
        return "{\"uniqid\":\"" + uniqid + "\",\"material\":{\"name\":\"" + name + "\",\"image\":\"" + base
                + ".png\",\"data_zip\":\"" + base + ".zip\"}}";
    }

    /** Starts the server once and returns its port. */
    public static synchronized int start() {
        if (serverSocket != null) {
            return port;
        }
        port = URI.create(setting()).getPort();
        try {
            serverSocket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            // another process on this machine already serves the same answers at this port
            return port;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final ServerSocket socket = serverSocket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        answer(socket.accept());
                    } catch (IOException e) {
                        // closed by stop(), or one broken connection
                    }
                }
            }
        }, "MaterialServer");
        thread.setDaemon(true);
        thread.start();
        return port;
    }

    public static synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
            }
            serverSocket = null;
        }
    }

    private static void answer(Socket client) throws IOException {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            String requestLine = in.readLine();
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
                // headers are not needed
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "";
            String status = "200 OK";
            String body;
            if (path.contains("getGroupFreeBgs")) {
                body = MATERIALS;
            } else if (path.equals("/ip") || path.startsWith("/ip?")) {
                body = IP;
            } else {
                status = "404 Not Found";
                body = "{\"status\":0}";
            }
            byte[] bytes = body.getBytes("UTF-8");
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.0 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            out.write(bytes);
            out.flush();
        } finally {
            client.close();
        }
    }

    /** The app's `material_server` setting when an app is running, else the same default. */
    private static String setting() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (context != null) {
                int id = context.getResources().getIdentifier("material_server", "string", context.getPackageName());
                if (id != 0) {
                    return context.getString(id);
                }
            }
        } catch (Throwable e) {
            // not running inside an app
        }
        return DEFAULT_SERVER;
    }
}
