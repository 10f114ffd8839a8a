package tv.danmaku.cc.media.player.misc;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the player's encoded-file source: the callback that a local stream is read
 * through.
 */
public class EncodeFileProvider {
    public interface EncodeFileCallback {
        long getSize(File file) throws IOException;

        int read(long pos, byte[] buf, int offset, int size);

        void close() throws IOException;
    }
}
