package com.nornevik.user.roohopper;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start. Robolectric launches MainActivity as the launcher would, and this does the rest of a
 * phone's part: it calls the renderer that MyGLSurfaceView registered as the GL thread does, one
 * frame each 16 ms of the main looper, and puts a finger down through the activity's own touch
 * handling on each frame of -Dtaps, lifting it on the next. It prints what the screen shows as it
 * changes. Run it with: mvn test -Dtest=Play -Dframes=600 -Dtaps=40,120
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() {
        int frames = Integer.getInteger("frames", 600);
        List<String> taps = Arrays.asList(System.getProperty("taps", "").split(","));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Game game = game(activity);
        GLSurfaceView.Renderer renderer = startSurface(activity);

        String splash = null;
        boolean banner = false;
        boolean paused = false;
        for (int frame = 0; frame <= frames; frame++) {
            if (frame > 0) {
                if (taps.contains(Integer.toString(frame - 1))) touch(activity, MotionEvent.ACTION_UP);
                if (taps.contains(Integer.toString(frame))) touch(activity, MotionEvent.ACTION_DOWN);
                frame(renderer);
            }
            String shown = activity.errorLog.isShown() ? activity.errorLog.getText().toString() : null;
            if (shown != null && !shown.equals(splash)) System.out.println("frame " + frame + ": splash: " + shown);
            if (shown == null && splash != null) System.out.println("frame " + frame + ": loading done");
            splash = shown;
            if (game.paused && !paused) {
                System.out.println("frame " + frame + ": GAME OVER  SCORE: " + game.score + "  HIGH SCORE: " + game.highscore);
            }
            paused = game.paused;
            if ((activity.adView.getVisibility() == View.VISIBLE) != banner) {
                banner = !banner;
                System.out.println("frame " + frame + ": banner " + (banner ? "shown" : "hidden"));
            }
        }
        System.out.println("SCORE: " + game.score);
        System.out.println("HIGH SCORE: " + game.highscore);
    }

    static Game game(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "game");
    }

    /**
     * Takes the renderer from the activity's GL view and calls it as a new surface of the
     * display's size does.
     */
    static GLSurfaceView.Renderer startSurface(MainActivity activity) {
        GLSurfaceView view = ReflectionHelpers.getField(activity, "glSurfaceView");
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        Display display = activity.getWindowManager().getDefaultDisplay();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, display.getWidth(), display.getHeight());
        return renderer;
    }

    static void frame(GLSurfaceView.Renderer renderer) {
        renderer.onDrawFrame(null);
        idle(16);
    }

    /** Lets the main looper run for that many milliseconds, so posted work such as the poll runs. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(MainActivity activity, int action) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 100, 0));
    }
}
