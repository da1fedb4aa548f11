/*
 * Singleton that plays one voice file at a time with MediaPlayer on the music stream through the
 * loudspeaker. playVoice stops any current playback first, which fires the previous listener's
 * onMusicPlayDone, then prepares synchronously, starts, and stores the new listener. Playback ends
 * either through stopPlayVoice or through the completion callback, which releases the player and
 * then calls stopPlayVoice. isPlaying gates stopPlayVoice, so each started playback reports done
 * at most once, after which the listener is cleared.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.listener.OnMusicPlayListener;

import java.io.File;

/***
 * 用来统一管理播放语音的类
 */
public class VoiceHelper
{
    private static VoiceHelper instance;
    /**
     * Set to null after completion or a failed start, so stopPlayVoice knows not to stop or
     * release it again.
     */
    private MediaPlayer mediaPlayer = null;
    
    private OnMusicPlayListener playListener;
    private String filePath;
    /**
     * Set only after start has been called, and cleared when playback stops.
     */
    private boolean isPlaying = false;

    public static VoiceHelper getInstance()
    {
        if (instance == null)
        {
            instance = new VoiceHelper();
        }
        return instance;
    }

    public void setOnMusicPlayListener(OnMusicPlayListener listener)
    {
        playListener = listener;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public boolean isPlaying()
    {
        return isPlaying;
    }
    
    public void stopPlayVoice()
    {
        // Does nothing when no playback is active, so repeated calls notify no listener.
        if (isPlaying)
        {
            if (mediaPlayer != null)
            {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            isPlaying = false;
            if (playListener != null)
            {
                playListener.onMusicPlayDone();
                playListener = null;
            }
        }
    }

    public void playVoice(String path, OnMusicPlayListener listener)
    {
        // The path is recorded even when the file is missing, in which case nothing plays and no
        // listener is called.
        filePath = path;
        File file = new File(filePath);
        if (file.exists() && file.isFile())
        {
            if (isPlaying)
            {
                stopPlayVoice();
            }
            {
                AudioManager audioManager = (AudioManager) Tcysdk.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
                mediaPlayer = new MediaPlayer();
                // Normal mode with the speakerphone on routes playback to the loudspeaker instead
                // of the earpiece.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try
                {
                    mediaPlayer.setDataSource(filePath);
                    // Synchronous prepare blocks the calling thread until the file is ready.
                    mediaPlayer.prepare();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        public void onCompletion(MediaPlayer mp)
                        {
                            // The player is released and nulled first, so the stopPlayVoice call
                            // that follows only resets the flag and fires onMusicPlayDone.
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice();
                        }
                    });
                    isPlaying = true;
                    mediaPlayer.start();
                    // The listener is stored after start and must be non-null; an exception here
                    // is handled by the catch block.
                    playListener = listener;
                    listener.onMusicPlayStart();
                } catch (Exception e)
                {
                    e.printStackTrace();
                    // On a failed setup the player is released and nulled. If the failure came
                    // before isPlaying was set, no listener is called.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }
}
