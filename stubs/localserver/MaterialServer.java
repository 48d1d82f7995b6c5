// Stand-in for the app's remote servers: a plain HTTP/1.0 server on 127.0.0.1 that answers the free
// background materials list (getGroupFreeBgs), the material files it names, and the ip/country query (/ip).
// Its port is that of the app's `material_server` setting (res/values/settings.xml); clients point their URLs
// at that setting.
// The list is built at each request from the images in `folder`: one entry per image, its uniqid and name the
// file's name without extension, and a data_zip where a zip of the same name lies beside it.
// /ip rule: the ip is the client's address as the socket sees it; a loopback or site-local address is in
// country "local" and ok (1), any other is country "unknown" and not ok (0).
package localserver;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

public class MaterialServer {
    private static final String DEFAULT_SERVER = "http://127.0.0.1:18765";

    /** The material files the server holds. */
    public static File folder = new File("stubs/localserver/materials");

    private static ServerSocket serverSocket;
    private static int port;

    private static String materials() {
        String base = setting() + "/material/";
        StringBuilder conf = new StringBuilder();
        String[] names = folder.list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        for (String file : names) {
            if (!file.endsWith(".png") && !file.endsWith(".jpg")) {
                continue;
            }
            String uniqid = file.substring(0, file.lastIndexOf('.'));
            String zip = new File(folder, uniqid + ".zip").isFile() ? "\"" + base + uniqid + ".zip\"" : "null";
            conf.append(conf.length() == 0 ? "" : ",").append("{\"uniqid\":\"").append(uniqid)
                    .append("\",\"material\":{\"name\":\"").append(uniqid).append("\",\"image\":\"").append(base)
                    .append(file).append("\",\"data_zip\":").append(zip).append("}}");
        }
        return "{\"status\":1,\"data\":[{\"group\":\"free\",\"conf\":[" + conf + "]}]}";
    }

    private static String ip(InetAddress client) {
        boolean local = client.isLoopbackAddress() || client.isSiteLocalAddress();
        return "{\"ip\":\"" + client.getHostAddress() + "\",\"country\":\"" + (local ? "local" : "unknown")
                + "\",\"ok\":" + (local ? 1 : 0) + "}";
    }

    /** Starts the server once and returns its port. */
    public static synchronized int start() {
        if (serverSocket != null) {
            return port;
        }
        port = URI.create(setting()).getPort();
        try {
            serverSocket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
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
            String type = "application/json; charset=utf-8";
            byte[] bytes;
            File file = new File(folder, new File(path).getName());
            if (path.contains("getGroupFreeBgs")) {
                bytes = materials().getBytes("UTF-8");
            } else if (path.equals("/ip") || path.startsWith("/ip?")) {
                bytes = ip(client.getInetAddress()).getBytes("UTF-8");
            } else if (path.startsWith("/material/") && file.isFile()) {
                type = path.endsWith(".zip") ? "application/zip" : path.endsWith(".png") ? "image/png" : "image/jpeg";
                bytes = Files.readAllBytes(file.toPath());
            } else {
                status = "404 Not Found";
                bytes = "{\"status\":0}".getBytes("UTF-8");
            }
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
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
