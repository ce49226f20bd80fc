/*
 * Forwards the GL thread's callbacks to Game: setup on surface creation, viewport and projection
 * on resize, and on each frame a render followed by an update. Each drawn frame therefore shows
 * the state from before that frame's update.
 */
package com.nornevik.user.roohopper;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRenderer implements GLSurfaceView.Renderer {
    private Game game;

    public MyGLRenderer(Game game) {
        this.game = game;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        game.openGLSetup();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        game.render();
        game.update();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        game.surfaceChanged(width, height);
    }
}
