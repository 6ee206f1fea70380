package com.dallarix.users

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.squareup.picasso.Transformation

import kotlin.math.min

/**
 * Picasso transformation that crops the centre square of a bitmap to a circle (avatars and
 * company logos). The corners outside the circle are transparent.
 */
class ImageCircleTransform : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val size = min(source.width, source.height)
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(source, x, y, size, size)
        // Picasso requires the source to be recycled when a new bitmap is returned;
        // createBitmap hands back the source itself when it is already that square.
        if (squared != source) {
            source.recycle()
        }

        // ARGB_8888 whatever the source config, so the corners can be transparent.
        val circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val radius = size / 2f
        Canvas(circle).drawCircle(radius, radius, radius, paint)

        squared.recycle()
        return circle
    }

    /**
     * Picasso keys its memory cache on this, so the circular and the plain image of one URL are
     * cached apart.
     */
    override fun key(): String {
        return "circle"
    }
}
