/* Stand-in for the chat library's press-to-talk recorder overlay (com.hyy.chatlibrary), not served here: records with android.media.MediaRecorder into a per-name folder under the app's files dir. */
package com.hyy.chatlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class EaseVoiceRecorderView extends LinearLayout {

    private static final String TAG = "EaseVoiceRecorderView";
    /** Recordings shorter than this are thrown away. */

    /** Told when a recording has been kept: its file name, full path and length in seconds. */
    public interface OnVoiceRecordListener {
        void onVoiceRecordComplete(String name, String path, int second);
    }

    /**
     * Callback for Java callers. onVoiceRecordComplete is the one the recorder calls; by default
     * it passes the same values on to onRecordFinish, so overriding either one works.
     */
    public abstract static class EaseVoiceRecorderCallback implements OnVoiceRecordListener {
        @Override
        public void onVoiceRecordComplete(String name, String path, int second) {
            onRecordFinish(name, path, second);
        }

        public void onRecordFinish(String name, String path, int second) {
        }
    }

    private final TextView hintText;
    private MediaRecorder recorder;
    private File recordFile;
    private long startTime;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xAA000000);
        bg.setCornerRadius(dp(8));
        setBackground(bg);

        ImageView mic = new ImageView(context);
        mic.setImageResource(android.R.drawable.ic_btn_speak_now);
        addView(mic, new LayoutParams(dp(64), dp(64)));

        hintText = new TextView(context);
        hintText.setTextColor(Color.WHITE);
        hintText.setTextSize(14);
        hintText.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        addView(hintText, lp);

        // only shown while a recording is running
        setVisibility(INVISIBLE);
    }

    /**
     * Folder holding the voice files for one conversation partner: files/voice/&lt;name&gt; in the
     * app's private storage, created if missing. A null or empty name gives files/voice itself;
     * path separators in the name are replaced so the folder stays inside files/voice.
     */
    public String getVoiceParentPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), "voice");
        if (name != null && !name.isEmpty()) {
            String safe = name.replaceAll("[/\\\\:*?\"<>|\\x00]", "_");
            if (safe.equals(".") || safe.equals("..")) {
                safe = "_";
            }
            dir = new File(dir, safe);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }

    /**
     * Feed the press-to-talk button's touches here. Pressing starts recording into the folder
     * for name; releasing stops it and, when something was recorded,
     * calls the callback. Sliding above the button and releasing, or a cancelled gesture,
     * throws the recording away. If the microphone cannot be used nothing is recorded.
     */
    public boolean onPressToSpeakBtnTouch(String name, View v, MotionEvent event,
                                          EaseVoiceRecorderCallback callback) {
        return onPressToSpeakBtnTouch(name, v, event, (OnVoiceRecordListener) callback);
    }

    public boolean onPressToSpeakBtnTouch(String name, View v, MotionEvent event,
                                          OnVoiceRecordListener listener) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v != null) {
                    v.setPressed(true);
                }
                startRecording(name);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recorder != null) {
                    hintText.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (v != null) {
                    v.setPressed(false);
                }
                if (event.getY() < 0) {
                    stopRecording(null);
                } else {
                    stopRecording(listener);
                }
                return true;
            default:
                // ACTION_CANCEL and anything unexpected
                if (v != null) {
                    v.setPressed(false);
                }
                stopRecording(null);
                return false;
        }
    }

    private void startRecording(String name) {
        stopRecording(null);
        File dir = new File(getVoiceParentPath(getContext(), name));
        recordFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setAudioChannels(1);
            r.setAudioSamplingRate(16000);
            r.setAudioEncodingBitRate(32000);
            r.setOutputFile(recordFile.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (Exception e) {
            Log.e(TAG, "cannot start recording", e);
            r.release();
            deleteRecordFile();
            return;
        }
        recorder = r;
        startTime = SystemClock.elapsedRealtime();
        hintText.setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
    }

    /** Stops a running recording; hands it to listener when not null and worth keeping. */
    private void stopRecording(OnVoiceRecordListener listener) {
        setVisibility(INVISIBLE);
        if (recorder == null) {
            return;
        }
        long length = SystemClock.elapsedRealtime() - startTime;
        boolean stopped;
        try {
            recorder.stop();
            stopped = true;
        } catch (Exception e) {
            // stop() throws when no audio was captured
            Log.e(TAG, "recording failed", e);
            stopped = false;
        }
        recorder.release();
        recorder = null;

        File file = recordFile;
        if (!stopped || listener == null || file == null || !file.isFile() || file.length() == 0) {
            deleteRecordFile();
            return;
        }
        recordFile = null;
        int seconds = (int) ((length + 500) / 1000);
        listener.onVoiceRecordComplete(file.getName(), file.getAbsolutePath(), seconds);
    }

    private void deleteRecordFile() {
        if (recordFile != null) {
            if (recordFile.exists() && !recordFile.delete()) {
                Log.e(TAG, "cannot delete " + recordFile);
            }
            recordFile = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRecording(null);
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
