/*
 * Fetches a URL with a blocking GET and returns the whole body decoded as UTF-8; readInputStream
 * does the buffering and closes the stream.
 */
package com.lorralia.meizhu.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public static String getHtml(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        // 设置连接超时为5秒
        conn.setConnectTimeout(5000);
        // Blocks until the server responds, so this can't run on Android's main thread. An error
        // status makes getInputStream throw, and that exception propagates to the caller.
        InputStream is = conn.getInputStream();
        byte[] databyte = readInputStream(is);
        String html = new String(databyte, "UTF-8");
        return html;
    }

    public static byte[] readInputStream(InputStream is) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Copies only the len bytes each read returned, up to 1024 at a time, until read returns
        // -1 at the end of the stream.
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        is.close();
        return baos.toByteArray();
    }
}
