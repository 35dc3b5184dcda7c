package com.app.radio.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

/** Plays a GIF resource in a loop. */
@Suppress("DEPRECATION")
class GifImageView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var movie: Movie? = null
    private var start = 0L

    fun setGifImageResource(resId: Int) {
        movie = resources.openRawResource(resId).use { Movie.decodeStream(it) }
        start = SystemClock.uptimeMillis()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val movie = movie ?: return
        val duration = movie.duration().coerceAtLeast(1)
        movie.setTime(((SystemClock.uptimeMillis() - start) % duration).toInt())
        canvas.scale(width.toFloat() / movie.width().coerceAtLeast(1), height.toFloat() / movie.height().coerceAtLeast(1))
        movie.draw(canvas, 0f, 0f)
        invalidate()
    }
}
