package com.netease.ntunisdk.unifix.cps;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The zip's end of central directory record, which takes the file's last bytes (22 plus the
 * comment).
 */
public class EndOfCentralDirectory {
    static final long SIGNATURE = 0x06054b50L;

    /** The offset of the central directory. */
    public long centralDirectoryOffset;

    public EndOfCentralDirectory(RandomAccessFile file, int bytesFromEnd) throws IOException {
        long start = file.length() - bytesFromEnd;
        file.seek(start);
        if (start < 0 || LittleEndian.readUInt(file) != SIGNATURE) {
            throw new IOException("no end of central directory record at " + start);
        }
        file.seek(start + 16);
        centralDirectoryOffset = LittleEndian.readUInt(file);
    }
}
