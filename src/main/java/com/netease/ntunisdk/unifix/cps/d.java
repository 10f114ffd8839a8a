package com.netease.ntunisdk.unifix.cps;

import java.io.IOException;
import java.io.RandomAccessFile;

public class d {
    /** The little-endian long at the file's position. */
    public static long a(RandomAccessFile file) throws IOException {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value |= (long) file.readUnsignedByte() << (8 * i);
        }
        return value;
    }

    /** The little-endian unsigned int at the file's position. */
    static long b(RandomAccessFile file) throws IOException {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (long) file.readUnsignedByte() << (8 * i);
        }
        return value;
    }
}
