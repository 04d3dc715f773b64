/*
 * Plays one looping music asset through a MediaPlayer that is prepared asynchronously. load stores
 * the asset path, and reload throws away any old player and builds a fresh one each time. When
 * preparation finishes, onPrepared marks the player ready, then starts or stops it according to
 * mPlaying and reapplies the stored volume. Until then, start, stop, pause and setVolume only
 * record state for onPrepared to act on, because they touch the player only while mInited is true.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class MusicPlayer implements MediaPlayer.OnPreparedListener {

    private final String TAG = "MUSIC";

    private MediaPlayer mMediaPlayer;
    private AudioManager mAudioMgr;
    private Context mContext;
    private String mMusicPath = null;
    private boolean mInited = false;
    /**
     * Defaults to true, so the first load starts playing once prepared without any start() call.
     */
    private boolean mPlaying = true;
    /**
     * Kept apart from the player so that a rebuilt player gets the same volume back in onPrepared.
     */
    private float mVolume = 1.0f;

    public MusicPlayer(Context context){
        mContext = context;
        mAudioMgr = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void load(String path){
        mMusicPath = path;
        reload();
    }

    /**
     * Nothing happens until load has given a path. Errors from opening the asset or setting the
     * source are only logged.
     */
    public void reload(){
        if(mMusicPath != null) {
            try {
                if (mMediaPlayer != null)
                    release();
                Log.i(TAG, "load music:" + mMusicPath);
                AssetFileDescriptor afd = mContext.getAssets().openFd(mMusicPath);
                mMediaPlayer = new MediaPlayer();

                mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
                );

                mMediaPlayer.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength()
                );
                // The descriptor is the caller's to close once setDataSource has returned.
                afd.close();
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(this);
                // Stays false until onPrepared runs, so calls made while preparing only update
                // mPlaying and mVolume.
                mInited = false;
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    public void release(){
        if(mMediaPlayer != null){
            if(mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        mInited = false;
    }

    public void start(){
        // The player is left alone while other audio is active on the device, but mPlaying is
        // still set below, so a pending prepare will start it.
        if(mAudioMgr != null && !mAudioMgr.isMusicActive()){
            if(mMediaPlayer != null && mInited){
                mMediaPlayer.start();
            } else {
                // An unprepared, stopped or missing player is rebuilt, and onPrepared starts it
                // because mPlaying is true.
                reload();
            }
            Log.i(TAG, "music start:" + mMusicPath);
        }
        mPlaying = true;
    }

    public void stop(){
        mPlaying = false;
        // A stopped player has to be prepared again, so start() rebuilds it.
        if(mMediaPlayer != null && mInited) {
            mMediaPlayer.stop();
            mInited = false;
        }
        Log.i(TAG, "music stop");
    }

    /**
     * Unlike stop, pausing keeps the player prepared, so a later start() resumes it without
     * reloading.
     */
    public void pause(){
        mPlaying = false;
        if(mMediaPlayer != null && mInited)
            mMediaPlayer.pause();
    }

    /**
     * Before preparation only mVolume is stored, and onPrepared applies it. The same value is used
     * for both channels.
     */
    public void setVolume(final float value){
        try {
            if (mMediaPlayer != null && mInited) {
                mMediaPlayer.setVolume(value, value);
            }
            mVolume = value;
        } catch (Exception e) {
            Log.w("Music Player", e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // If stop or pause came in while preparing, stop() below halts the player and clears
        // mInited again, so the next start() reloads it.
        mInited = true;
        if(mPlaying)
            mMediaPlayer.start();
        else
            stop();
        setVolume(mVolume);
    }

    public boolean isPlaying(){
        return mPlaying;
    }

    public float getVolume(){
        return mVolume;
    }

}
