package form;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Writes a multipart/form-data request body: text fields and files, each in its own part,
 * separated by the boundary, and the closing boundary on finish().
 */
public class FormWriter {

    private static final String CRLF = "\r\n";

    private final OutputStream output;
    private final String boundary;

    public FormWriter(OutputStream output, String boundary) {
        this.output = output;
        this.boundary = boundary;
    }

    public static String createBoundary() {
        return "----FormBoundary" + UUID.randomUUID().toString().replace("-", "");
    }

    public static String getContentType(String boundary) {
        return "multipart/form-data; boundary=" + boundary;
    }

    public static String contentType(String boundary) {
        return getContentType(boundary);
    }

    /** A POST connection that sends a body and reads the answer, without caching. */
    public static URLConnection openConnection(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setRequestMethod("POST");
        }
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        return connection;
    }

    private void write(String text) throws IOException {
        output.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A text field; a null value is sent empty. */
    public void writeField(String name, String value) throws IOException {
        write("--" + boundary + CRLF);
        write("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF);
        write("Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF);
        write((value == null ? "" : value) + CRLF);
    }

    public void addField(String name, String value) throws IOException {
        writeField(name, value);
    }

    public void writeLongField(String name, long value) throws IOException {
        writeField(name, Long.toString(value));
    }

    /** A file part; null data sends an empty file. */
    public void writeFile(String name, String mimeType, String fileName, byte[] data) throws IOException {
        write("--" + boundary + CRLF);
        write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + CRLF);
        write("Content-Type: " + mimeType + CRLF + CRLF);
        if (data != null) {
            output.write(data);
        }
        write(CRLF);
    }

    /** Ends the body with the closing boundary. */
    public void finish() throws IOException {
        write("--" + boundary + "--" + CRLF);
        output.flush();
    }

    public void close() throws IOException {
        output.close();
    }
}
