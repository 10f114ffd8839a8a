package com.netease.ntunisdk.unifix.cps;

import java.io.IOException;
import java.io.RandomAccessFile;

public class LittleEndian {
    /** The little-endian long at the file's position. */
    public static long readLong(RandomAccessFile file) throws IOException {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value |= (long) file.readUnsignedByte() << (8 * i);
        }
        return value;
    }

    /** The little-endian unsigned int at the file's position. */
    static long readUInt(RandomAccessFile file) throws IOException {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (long) file.readUnsignedByte() << (8 * i);
        }
        return value;
    }
}
