/*
 * Configures a GLSurfaceView for OpenGL ES 2.0 with a custom EGL config and attaches a renderer
 * that drives the given Game. The config chooser asks EGL for one config with 8-bit red, green and
 * blue, a 24-bit depth buffer and no multisampling.
 */
package com.nornevik.user.roohopper;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MyGLSurfaceView extends GLSurfaceView {

    public MyGLSurfaceView(Context context, Game game) {
        super(context);

        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2);

        // Where the device allows it, this keeps the context across pauses, so the game's textures
        // and shader survive.
        setPreserveEGLContextOnPause(true);
        setEGLConfigChooser(new MyConfigChooser());

        MyGLRenderer renderer = new MyGLRenderer(game);
        setRenderer(renderer);
    }

    class MyConfigChooser implements EGLConfigChooser {
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // EGL_LEVEL 0 asks for the main framebuffer layer, and the list must end with
            // EGL_NONE.
            int[] attributes = {
                    EGL10.EGL_LEVEL, 0,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 24,
                    EGL10.EGL_SAMPLE_BUFFERS, 0,
                    EGL10.EGL_SAMPLES, 0,
                    EGL10.EGL_NONE
            };
            EGLConfig[] config = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Only one config is requested, so EGL's own ordering of the matches decides which one
            // comes back.
            egl.eglChooseConfig(display, attributes, config, 1, numConfigs);
            if (numConfigs[0] == 0) {
                return null; // No matching config found
            } else {
                return config[0]; // Found a matching config, return it
            }
        }
    }
}
