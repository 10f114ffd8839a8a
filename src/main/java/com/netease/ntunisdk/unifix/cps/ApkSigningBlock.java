package com.netease.ntunisdk.unifix.cps;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The ID-value pairs of an APK signing block: | size (8) | pairs | size (8) | magic (16) |,
 * each pair | length (8) | id (4) | value (length - 4) |. The channel is the UTF-8 value under
 * CHANNEL_ID.
 */
public class ApkSigningBlock {
    public static final int CHANNEL_ID = 0x63707363;

    private final RandomAccessFile file;
    private final long start;

    public ApkSigningBlock(RandomAccessFile file, int blockStart) {
        this.file = file;
        this.start = blockStart;
    }

    /** The channel, "" when the block holds none. */
    public String getChannel() throws IOException {
        file.seek(start);
        long pairsEnd = start + 8 + LittleEndian.readLong(file) - 24;
        long pos = start + 8;
        while (pos + 12 <= pairsEnd) {
            file.seek(pos);
            long length = LittleEndian.readLong(file);
            if (length < 4 || pos + 8 + length > pairsEnd) {
                throw new IOException("bad pair at " + pos);
            }
            if (LittleEndian.readUInt(file) == CHANNEL_ID) {
                byte[] value = new byte[(int) (length - 4)];
                file.readFully(value);
                return new String(value, "UTF-8");
            }
            pos += 8 + length;
        }
        return "";
    }
}
