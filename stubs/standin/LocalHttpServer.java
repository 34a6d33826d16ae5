// Shared by the stand-ins of the outside servers (trial server, licence server, ...): a tiny HTTP/1.1
// server on 127.0.0.1 built on java.net.ServerSocket (com.sun.net.httpserver is not on Android). One
// request per connection; each stand-in answers the paths its client calls. Request bodies may be
// chunked and/or gzip-encoded (google-http-client gzips what it sends).
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class LocalHttpServer implements Closeable {

    public static final class Request {
        public final String method;
        /** Path without the query, e.g. /_ah/api/license/v1/check/KEY. */
        public final String path;
        /** Raw query string, or null. */
        public final String rawQuery;
        /** Decoded query parameters (the last value of a repeated name). */
        public final Map<String, String> query;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, String rawQuery, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.rawQuery = rawQuery;
            this.query = parseQuery(rawQuery);
            this.headers = headers;
            this.body = body;
        }

        /** A header's value (name in any case), or null. */
        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private static Map<String, String> parseQuery(String rawQuery) {
            Map<String, String> params = new LinkedHashMap<>();
            if (rawQuery == null || rawQuery.isEmpty()) return params;
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            return params;
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final String body;
        /** Where a redirect sends the client (the Location header), or null. */
        public String location;

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, String json) {
            return new Response(status, "application/json; charset=utf-8", json);
        }

        /** A 302 to location, as an authorization server answers with its redirect. */
        public static Response redirect(String location) {
            Response response = new Response(302, "text/plain; charset=utf-8", "");
            response.location = location;
            return response;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final ServerSocket serverSocket;
    private final Handler handler;
    private final Thread thread;

    public LocalHttpServer(Handler handler) throws IOException {
        this(0, handler);
    }

    /** Listens on 127.0.0.1:port; 0 takes a free port. */
    public LocalHttpServer(int port, Handler handler) throws IOException {
        this.handler = handler;
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.thread = new Thread(this::acceptLoop, "LocalHttpServer-" + serverSocket.getLocalPort());
        this.thread.setDaemon(true);
        this.thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Root address with a trailing slash, e.g. http://127.0.0.1:40123/ */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket));
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // Closed: the loop ends.
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            String target = parts.length > 1 ? parts[1] : "/";
            Map<String, String> headers = new LinkedHashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            int length = 0;
            if (headers.containsKey("content-length")) length = Integer.parseInt(headers.get("content-length"));
            byte[] bodyBytes = "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? readChunked(in) : readBytes(in, length);
            // Only gzip is decoded. Any other content-encoding reaches the handler as the raw
            // bytes.
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding")) && bodyBytes.length > 0) {
                try (InputStream gzip = new GZIPInputStream(new java.io.ByteArrayInputStream(bodyBytes))) {
                    bodyBytes = gzip.readAllBytes();
                }
            }
            int read = bodyBytes.length;
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? null : target.substring(q + 1);
            Response response;
            try {
                byte[] body = read == length ? bodyBytes : java.util.Arrays.copyOf(bodyBytes, read);
                response = handler.handle(new Request(method, path, query, headers, body));
            } catch (Exception e) {
                // An exception thrown by the handler becomes a 500 whose body is the exception's
                // text, and the connection is still answered.
                response = new Response(500, "text/plain; charset=utf-8", String.valueOf(e));
            }
            // A handler that returns null, as LicenseServerStandIn does for paths outside its own,
            // gets a plain 404 "Not found" here.
            if (response == null) response = new Response(404, "text/plain; charset=utf-8", "Not found");
            byte[] out = response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            String head = "HTTP/1.1 " + response.status + " " + reason(response.status) + "\r\n"
                    + "Content-Type: " + response.contentType + "\r\n"
                    + "Content-Length: " + out.length + "\r\n"
                    + (response.location == null ? "" : "Location: " + response.location + "\r\n")
                    + "Connection: close\r\n\r\n";
            os.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(method)) os.write(out);
            os.flush();
        } catch (IOException e) {
            // The client went away.
        }
    }

    private static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(bytes, read, length - read);
            if (n < 0) break;
            read += n;
        }
        return read == length ? bytes : java.util.Arrays.copyOf(bytes, read);
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String sizeLine;
        while ((sizeLine = readLine(in)) != null) {
            int semicolon = sizeLine.indexOf(';');
            int size = Integer.parseInt((semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);
            // Trailer headers after the last chunk are read and dropped; they never reach the
            // handler's headers.
            if (size == 0) {
                String trailer;
                while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                }
                break;
            }
            body.write(readBytes(in, size));
            readLine(in);
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString("ISO-8859-1");
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 302: return "Found";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            // Statuses not listed get a made-up phrase: 405 is sent as "Status", not the HTTP
            // standard's "Method Not Allowed". Clients that read only the status code are
            // unaffected.
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }

    @Override
    public void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // Already closed.
        }
    }
}
