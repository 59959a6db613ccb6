/* Stand-in for the chat library's voice player (com.hyy.chatlibrary), not served here: one shared android.media.MediaPlayer for voice messages. */
package com.hyy.chatlibrary;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

public class EaseChatRowVoicePlayer {

    private static final String TAG = "EaseChatRowVoicePlayer";
    private static EaseChatRowVoicePlayer instance;

    private MediaPlayer player;

    private EaseChatRowVoicePlayer() {
    }

    public static synchronized EaseChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new EaseChatRowVoicePlayer();
        }
        return instance;
    }

    /**
     * Stops whatever clip is playing and plays the file at path. The listener is told when the
     * clip ends. A file that cannot be played is logged and nothing plays.
     */
    public void play(String path, final MediaPlayer.OnCompletionListener listener) {
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mp.setDataSource(path);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer done) {
                    if (player == done) {
                        release();
                    }
                    if (listener != null) {
                        listener.onCompletion(done);
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer failed, int what, int extra) {
                    Log.e(TAG, "playback error " + what + "/" + extra);
                    if (player == failed) {
                        release();
                    }
                    return true;
                }
            });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
            release();
        }
    }

    private void release() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
                // not started yet
            }
            player.release();
            player = null;
        }
    }
}
