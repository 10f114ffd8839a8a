/*
 * Holds only callback types, which IjkMediaPlayer stores and fires; it declares no player methods.
 */
package tv.danmaku.cc.media.player;

import java.util.List;

/**
 * Stand-in for the CC player's interface: the listener types that CCLive sets.
 */
public interface IMediaPlayer {
    interface OnRequestUpdateTexture {
        void onRequestUpdateTexture();
    }

    interface onGetVbrListListener {
        void setVbrList(List<String> vbrList, String defaultVbr);
    }

    interface onNotifyIsFreeStreamListener {
        void notifyIsFreeStream(int isFreeStream);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface onReportStatics {
        void reportHttpStatics(String data);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
