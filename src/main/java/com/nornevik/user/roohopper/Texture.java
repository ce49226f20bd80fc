package com.nornevik.user.roohopper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import static android.opengl.GLES20.*;

/**
 * One drawable uploaded as a GL texture. A sprite sheet is sampled with nearest filtering, so
 * each cell keeps clear of its neighbours; anything else is filtered linearly.
 */
public class Texture {
    private int texture;

    public Texture(Context context, int resourceId) {
        this(context, resourceId, false);
    }

    public Texture(Context context, int resourceId, boolean nearestFiltering) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps the image at its own pixel size instead of scaling it for the screen's density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);

        final int[] textures = new int[1];
        glGenTextures(1, textures, 0);
        texture = textures[0];
        bind();

        int filter = nearestFiltering ? GL_NEAREST : GL_LINEAR;
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, filter);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, filter);
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    public void bind() {
        glBindTexture(GL_TEXTURE_2D, texture);
    }
}
