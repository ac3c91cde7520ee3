/*
 * Sends HTTP requests over HttpURLConnection and returns each reply's status and fully read body
 * as a NetworkResult, whatever the status. get, post and the apache* methods all pass to request,
 * which form-encodes the pairs into the URL for GET and into the body otherwise. httpMimeUpload
 * builds a multipart body in memory instead. Both paths end in send, which opens a connection to
 * the URL that target picks, writes any body and reads the reply. I/O failures surface as
 * NetworkException; an instance keeps only its cache setting between calls.
 */
package com.beldelio.network;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Sends one HTTP request per call and returns the reply's status and body, whatever the status.
 * Values go form-encoded, in the query of a GET and in the body otherwise; a null value is sent
 * empty. Where the JVM property beldelio.server is set, a request for one of the outside hosts the
 * code names goes to that server instead, with the same path and query.
 */
public class Transport {

    /**
     * The pass-check services (WebService.NCODE_URL*) and Google's geocoding (Geocoder).
     */
    private static final List<String> OUTSIDE_HOSTS = Arrays.asList("passcheck.example", "maps.googleapis.com");

    /**
     * In milliseconds, applied separately to connecting and to reading: 30 seconds each.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Passed to setUseCaches on every connection this instance opens.
     */
    private final boolean useCaches;

    public Transport(boolean useCaches) {
        this.useCaches = useCaches;
    }

    public NetworkResult get(String url, BasicNameValuePair... values) throws NetworkException {
        return request("GET", url, values);
    }

    public NetworkResult post(String url, BasicNameValuePair... values) throws NetworkException {
        return request("POST", url, values);
    }

    /**
     * Same as get; the apache* methods differ from each other only in the HTTP method they pass
     * on.
     */
    public NetworkResult apacheGETRequest(String url, BasicNameValuePair... values) throws NetworkException {
        return request("GET", url, values);
    }

    public NetworkResult apachePOSTRequest(String url, BasicNameValuePair... values) throws NetworkException {
        return request("POST", url, values);
    }

    public NetworkResult apachePUTRequest(String url, BasicNameValuePair... values) throws NetworkException {
        return request("PUT", url, values);
    }

    /**
     * A multipart request: each value as a text part, then the file (when not null) under
     * fileField, typed as a video or a JPEG image.
     */
    public NetworkResult httpMimeUpload(String url, File file, String fileField, String method, boolean isVideo,
                                        BasicNameValuePair... values) throws NetworkException {
        // The boundary includes System.nanoTime, so successive requests use different markers; the
        // marker must not appear inside any part.
        String boundary = "----beldelio" + System.nanoTime();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (BasicNameValuePair value : values) {
                // Each text part is framed by the boundary and a Content-Disposition header; the
                // name and value go in as UTF-8 without escaping.
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + value.getName()
                        + "\"\r\n\r\n" + text(value) + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            if (file != null) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (isVideo ? "video/mp4" : "image/jpeg") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                // The whole file is read into memory; an unreadable or missing file raises
                // IOException, which becomes NetworkException below.
                body.write(Files.readAllBytes(file.toPath()));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing delimiter ends in two dashes and is written even when there are no
            // values and no file.
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            return send(method, url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    public NetworkResult upload(String url, File file, String fileField, String method, boolean isVideo,
                                BasicNameValuePair... values) throws NetworkException {
        // Same as httpMimeUpload, with identical arguments.
        return httpMimeUpload(url, file, fileField, method, isVideo, values);
    }

    private NetworkResult request(String method, String url, BasicNameValuePair[] values) throws NetworkException {
        StringBuilder form = new StringBuilder();
        try {
            for (BasicNameValuePair value : values) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Pairs are joined with &, e.g. a=1 and b="x y" give a=1&b=x+y, since URLEncoder
                // turns a space into +.
                form.append(URLEncoder.encode(value.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(text(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new NetworkException(e);
        }
        if (method.equals("GET")) {
            if (form.length() > 0) {
                // Adds & when the URL already has a query, e.g. .../list?page=2 plus a=1 becomes
                // .../list?page=2&a=1.
                url += (url.contains("?") ? "&" : "?") + form;
            }
            // A GET sends no body, so send skips the output step.
            return send(method, url, null, null);
        }
        // Every non-GET request carries a body, even an empty one; with no values, Content-Length
        // is 0.
        return send(method, url, "application/x-www-form-urlencoded; charset=UTF-8",
                form.toString().getBytes(StandardCharsets.UTF_8));
    }

    private NetworkResult send(String method, String url, String contentType, byte[] body) throws NetworkException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) target(url).openConnection();
            connection.setRequestMethod(method);
            connection.setUseCaches(useCaches);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length streaming sends Content-Length up front instead of having the
                // connection buffer the body.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // For status 400 and up, the reply body is on the error stream, which can be null; the
            // check below then leaves the body empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, read);
                }
                in.close();
            }
            // The body is fully copied before the finally block disconnects.
            return new NetworkResult(status, reply.toByteArray());
        } catch (IOException e) {
            throw new NetworkException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static URL target(String url) throws IOException {
        URL u = new URL(url);
        String server = System.getProperty("beldelio.server");
        if (server != null && OUTSIDE_HOSTS.contains(u.getHost())) {
            URL s = new URL(server);
            // getFile keeps both path and query; a property without a port gives -1, which URL
            // treats as the protocol's default port.
            return new URL(s.getProtocol(), s.getHost(), s.getPort(), u.getFile());
        }
        return u;
    }

    private static String text(BasicNameValuePair value) {
        // A null value becomes an empty string, in form bodies and multipart parts alike.
        return value.getValue() == null ? "" : value.getValue();
    }
}
