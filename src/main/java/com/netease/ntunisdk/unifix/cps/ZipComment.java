package com.netease.ntunisdk.unifix.cps;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The zip comment, where a v1-signed APK carries its channel.
 */
public class ZipComment {
    /** The file's zip comment, null when it has none. */
    public static String read(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long length = raf.length();
            // the record is 22 bytes and the comment at most 65535
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 65535); pos--) {
                raf.seek(pos);
                if (LittleEndian.readUInt(raf) != EndOfCentralDirectory.SIGNATURE) {
                    continue;
                }
                raf.seek(pos + 20);
                int commentLength = raf.readUnsignedByte() | raf.readUnsignedByte() << 8;
                if (pos + 22 + commentLength != length) {
                    continue;
                }
                if (commentLength == 0) {
                    return null;
                }
                byte[] comment = new byte[commentLength];
                raf.readFully(comment);
                return new String(comment, "UTF-8");
            }
        }
        throw new IOException("not a zip file: " + file);
    }

    /** The v1 channel: the zip comment, trimmed; "" when there is none. */
    public static String getV1Channel(File file, String comment) {
        return comment == null ? "" : comment.trim();
    }
}
