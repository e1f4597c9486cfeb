/*
 * Reads a whole stream into memory and decodes it as UTF-8.
 */
package com.alsavo.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DDStreamUtil {

    /**
     * 读完输入流, 按UTF-8转成字符串; 出错时返回已读部分
     */
    public static String readStream(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            // Copies in chunks of up to 4096 bytes until read returns -1.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // close is skipped when a read throws; the caller still gets the bytes read so far.
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
