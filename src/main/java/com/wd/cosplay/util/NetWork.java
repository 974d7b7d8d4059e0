/*
 * Sends a multipart/form-data POST over HttpURLConnection. It writes a copy of the text fields as
 * parts first, then each file as a binary part streamed in 8 KB chunks, then the closing boundary.
 * The response body is read in full, from the error stream for codes 400 and up. Any status other
 * than 200 is thrown as an IOException carrying that body; otherwise the body is returned as UTF-8
 * text.
 */
package com.wd.cosplay.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传 (multipart/form-data), 需在子线程调用
 */
public class NetWork {
    /**
     * Multipart parts and headers are separated by CRLF, as the format requires.
     */
    private static final String LINE_END = "\r\n";

    /**
     * @param params 文本字段
     * @param files  文件字段, 键为字段名
     * @return 服务器返回的内容
     */
    public static String postFile(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        // 调用方之后可能清空 params, 先复制
        Map<String, String> fields = new HashMap<String, String>(params);
        // A random UUID boundary is unlikely to occur inside field values or file bytes. It must
        // match the Content-Type header and every part delimiter below.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 60 s between reads of the response.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(60000);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Opening the output stream starts the request, so every request property must be set
        // before this line.
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            // Each text part is a delimiter line, a disposition with the field name, a content
            // type, a blank line, then the value and CRLF.
            out.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                    + entry.getValue() + LINE_END).getBytes("UTF-8"));
        }
        // files may be null, in which case only text fields are sent. params must not be null,
        // because the HashMap copy above throws NullPointerException on null.
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                out.write(("--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + entry.getValue().getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                // copy closes the file stream after reading but leaves the connection output open
                // for the next part.
                copy(new FileInputStream(entry.getValue()), out);
                out.write(LINE_END.getBytes("UTF-8"));
            }
        }
        // The final delimiter ends with two dashes to mark the end of the body.
        out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        out.flush();
        out.close();
        // The body is already closed here, so this waits for the server's answer.
        int code = conn.getResponseCode();
        // getErrorStream may return null, hence the null check before copying.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        if (in != null) {
            copy(in, result);
        }
        conn.disconnect();
        // Any code other than 200 becomes an exception, including other success codes such as 201.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code + ": " + result.toString("UTF-8"));
        }
        return result.toString("UTF-8");
    }

    /**
     * Copies until end of stream, then closes only the input; out stays open for the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
    }
}
