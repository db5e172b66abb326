/*
 * Stand-in for the app's backend server (the "heartrecovery" client API, its file host and the band
 * SDK's /sdk/ server), which cannot be had. A small working replacement on the JDK's built-in
 * com.sun.net.httpserver, listening where the app's one server setting (res string server_url)
 * points: http://127.0.0.1:9007. It keeps its state in memory (see Store); the read-only content
 * comes from /standin/seed.json on the classpath.
 */
package com.solrora.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 9007;

    private static final String RUNNING = "standin.server.running";

    private static HttpServer server;
    private static Store store;

    private StandInServer() {
    }

    /**
     * Starts the server once per class loader; later calls return the same port. A server that another
     * class loader of this JVM started (Robolectric gives each sandbox its own) is stopped first, also
     * when it took the port after this loader's, so the port always answers from the caller's state.
     */
    public static synchronized int start() {
        if (server != null && System.getProperties().get(RUNNING) != server) {
            server = null; // another class loader's server has taken the port since: take it back
        }
        if (server == null) {
            try {
                Store st = state();
                Object previous = System.getProperties().get(RUNNING);
                if (previous instanceof HttpServer) {
                    ((HttpServer) previous).stop(0);
                }
                HttpServer s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
                s.createContext("/", new Handler(st));
                s.start();
                server = s;
                System.getProperties().put(RUNNING, s);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot listen on " + HOST + ":" + PORT, e);
            }
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            System.getProperties().remove(RUNNING);
            server = null;
        }
    }

    /** The server's state, for tests to inspect or set (version record, payments, stored rows). */
    public static synchronized Store state() {
        if (store == null) {
            store = new Store();
        }
        return store;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start();
        System.out.println("stand-in backend listening on http://" + HOST + ":" + port);
        synchronized (StandInServer.class) {
            while (server != null) {
                StandInServer.class.wait(1000);
            }
        }
    }

    /** One exchange: API answers as JSON envelopes, everything else is a file by name. */
    private static final class Handler implements HttpHandler {
        private final Store st;

        Handler(Store st) {
            this.st = st;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String path = ex.getRequestURI().getPath();
                String host = ex.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host == null ? HOST + ":" + PORT : host) + "/heartrecovery/";
                int api = path.indexOf("clientapi/");
                int sdk = path.indexOf("/sdk/");
                if (api >= 0 || sdk >= 0 || path.endsWith("test/regist.htm")) {
                    String key = api >= 0 ? path.substring(api + "clientapi/".length())
                            : sdk >= 0 ? path.substring(sdk + 1) : "test/regist.htm";
                    Req r = parse(ex, key.replaceAll("/+", "/"), base);
                    JSONObject answer;
                    synchronized (st) {
                        answer = api >= 0 ? AppApi.answer(st, r) : sdk >= 0 ? BandApi.answer(st, r) : AppApi.ok(new JSONObject());
                    }
                    int status = answer.getIntValue("code") == AppApi.NOT_FOUND ? 404 : 200;
                    String text = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue,
                            SerializerFeature.DisableCircularReferenceDetect);
                    send(ex, status, "application/json;charset=UTF-8", text.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
                } else {
                    byte[] data;
                    synchronized (st) {
                        data = st.fileAt(path);
                    }
                    if (data == null) {
                        send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, Store.contentType(path), data);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "application/json;charset=UTF-8",
                        JSON.toJSONString(AppApi.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        if (!head) {
            out.write(body);
        }
        out.close();
    }

    /** Query string, urlencoded and multipart fields merged; file parts kept aside. */
    private static Req parse(HttpExchange ex, String key, String base) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        List<Req.Part> parts = new ArrayList<Req.Part>();
        decodeForm(ex.getRequestURI().getRawQuery(), fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                String boundary = type.substring(b + 9).replace("\"", "");
                int semi = boundary.indexOf(';');
                multipart(body, semi >= 0 ? boundary.substring(0, semi) : boundary, fields, parts);
            }
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        return new Req(key, fields, parts, base);
    }

    private static void decodeForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> fields, List<Req.Part> parts) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    parts.add(new Req.Part(name, filename, data));
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String param) {
        String lower = head.toLowerCase();
        int i = -1;
        do {
            i = lower.indexOf(param + "=\"", i + 1);
        } while (i > 0 && Character.isLetter(lower.charAt(i - 1)));
        if (i < 0) {
            return null;
        }
        int s = i + param.length() + 2;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
