/*
 * Plays a raw resource in a VideoView and keeps it running by restarting on completion; pause,
 * resume and stop act directly on that view and expect playVideo to have set the URI first.
 */
package com.dormenex.theme.changer.util

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView

class VideoUtil(private val context: Context, val mVideoView: VideoView) {

    private var isPrepared = false

    fun playVideo(rawId: Int) {
        // Builds an android.resource URI from the package name and raw resource id, which
        // VideoView can open directly.
        val uri = Uri.parse("android.resource://" + context.packageName + "/" + rawId)
        mVideoView.setVideoURI(uri)

        mVideoView.setOnPreparedListener { mp ->
            isPrepared = true
            mp.isLooping = true
        }

        // Restarting here on each completion makes the clip loop.
        mVideoView.setOnCompletionListener {
            mVideoView.start()
        }

        mVideoView.setOnPreparedListener {
            it.setOnInfoListener { mp, what, extra ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    mVideoView.setBackgroundColor(Color.TRANSPARENT) // 第一帧渲染后取消背景
                }

                true
            }

        }

        mVideoView.setOnErrorListener { _, _, _ ->
            false
        }
    }

    fun pause() {
        mVideoView.pause()
    }

    fun resume() {
        mVideoView.start()
    }

    fun stop() {
        mVideoView.stopPlayback()
    }
}
