/*
 * Robolectric tests that launch MainActivity and use Play to drive its renderer as the GL thread
 * would. They check the splash, the banner, jumping, game over and the stored high score. A GLES20
 * shadow records every shader source and answers the link status the test chooses, so a failed
 * link can be forced. Every test starts with a fresh activity, and the shadow's static state is
 * reset first.
 */
package com.nornevik.user.roohopper;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Launches MainActivity and drives its renderer and touch handling the way Play does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.ShadowLinkGLES20.class)
public class GameTest {

    /** Keeps the shader sources that the game hands to GL, and answers the link status. */
    @Implements(GLES20.class)
    public static class ShadowLinkGLES20 {
        /**
         * Grows in call order, so index 0 holds the first source handed to GL.
         */
        static List<String> sources = new ArrayList<>();
        /**
         * Read on every glGetProgramiv call whatever pname asks, so false makes any status query
         * answer GL_FALSE.
         */
        static boolean links = true;

        @Implementation
        protected static void glShaderSource(int shader, String string) {
            sources.add(string);
        }

        @Implementation
        protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
            params[offset] = links ? GLES20.GL_TRUE : GLES20.GL_FALSE;
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Game game;

    @Before
    public void launch() {
        // Static fields outlive a single test, so both are reset before the activity is built and
        // can reach GL.
        ShadowLinkGLES20.sources.clear();
        ShadowLinkGLES20.links = true;
        // setup() takes the activity through create, start, resume and visible, so the views and
        // the game exist before any test step.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The field value is the activity's own instance, the one its renderer and touch handling
        // also use.
        game = Play.game(activity);
    }

    private void tap() {
        // Both events go through the activity's touch dispatch at (100, 100), and the tests count
        // the pair as one tap.
        Play.touch(activity, MotionEvent.ACTION_DOWN);
        Play.touch(activity, MotionEvent.ACTION_UP);
    }

    private String stored() throws Exception {
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "highscore.txt").toPath()), "UTF-8");
    }

    /** Runs frames until an enemy reaches the player, and returns the score that run ended on. */
    private int playUntilGameOver(GLSurfaceView.Renderer renderer) {
        int score = 0;
        // Capped at 5000 frames, so a run that never ends fails the assertion below instead of
        // hanging.
        for (int frame = 0; frame < 5000 && !game.paused; frame++) {
            // Taken before each frame because the ending frame resets the score to 0; with one
            // point a frame, a score of 40 before that frame returns 41.
            score = game.score + 1;
            Play.frame(renderer);
        }
        assertTrue(game.paused);
        return score;
    }

    @Test
    public void startShowsSplashUntilLoaded() {
        ViewGroup layout = (ViewGroup) activity.errorLog.getParent().getParent();
        // Holds the GL view, the splash layout around errorLog and the banner; after loading, only
        // two remain.
        assertEquals(3, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof MyGLSurfaceView);
        assertTrue(layout.getChildAt(1) instanceof LinearLayout);
        assertSame(activity.adView, layout.getChildAt(2));

        Play.startSurface(activity);
        assertTrue(ShadowLinkGLES20.sources.get(0).contains("gl_Position = projection * view * model"));
        assertTrue(ShadowLinkGLES20.sources.get(1).contains("texture2D(u_Texture"));
        // A second of main-looper time lets posted work see that loading has finished.
        Play.idle(1000);
        assertEquals(2, layout.getChildCount());
        assertFalse(activity.errorLog.isShown());

        // The poll ends with the activity: after destroy it no longer hides the banner.
        controller.pause().stop().destroy();
        game.adEnabled = false;
        Play.idle(1000);
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }

    @Test
    public void failedLinkKeepsSplashWithLog() {
        // Set before the surface starts, so the first link-status query already fails.
        ShadowLinkGLES20.links = false;
        Play.startSurface(activity);
        Play.idle(1000);
        assertTrue(activity.errorLog.isShown());
        // Only the first line is checked, so the text after it may vary.
        assertTrue(activity.errorLog.getText().toString().startsWith("Shader compilation errors.\n"));
    }

    @Test
    public void jumpPeaksAt120AndClearsAnEnemy() {
        GLSurfaceView.Renderer renderer = Play.startSurface(activity);
        // Forty percent of the width: for a width of 500 this is 200, and the enemy starts at 300.
        float playerX = game.screenWidth / 2.5f;
        Game.Enemy enemy = game.new Enemy(new Vector2f(playerX + 100, game.screenHeight / 2f), 1);
        // The list returned is the game's own, so adding to it puts the enemy into the next
        // frames.
        ArrayList<Game.Enemy> enemies = ReflectionHelpers.getField(game, "enemies");
        enemies.add(enemy);

        Play.touch(activity, MotionEvent.ACTION_DOWN);
        // Fifteen frames held down reach the peak of 120, an average of 8 per frame.
        for (int i = 0; i < 15; i++) Play.frame(renderer);
        assertEquals(120f, game.posY, 0f);
        Play.touch(activity, MotionEvent.ACTION_UP);
        // Sixteen frames after release bring the player back to 0; 15 + 16 gives the 31 points
        // checked below.
        for (int i = 0; i < 16; i++) Play.frame(renderer);
        assertEquals(0f, game.posY, 0f);
        assertEquals(31, game.score);
        // The enemy passed under the player without a hit.
        assertFalse(game.paused);
        assertTrue(enemy.pos.x < playerX - 35);
    }

    @Test
    public void gameOverSavesHighScore() throws Exception {
        GLSurfaceView.Renderer renderer = Play.startSurface(activity);
        int score = playUntilGameOver(renderer);
        ArrayList<Game.Enemy> enemies = ReflectionHelpers.getField(game, "enemies");
        assertTrue(enemies.isEmpty());
        assertEquals(0, game.score);
        assertEquals(score, game.highscore);
        // The file holds the bare decimal number and nothing else.
        assertEquals(Integer.toString(score), stored());

        // A frame while paused must not start scoring again.
        Play.frame(renderer);
        assertEquals(0, game.score);
        // A new Game reads the file back when it starts, so the high score outlives the first
        // instance.
        Game next = new Game(activity, activity);
        next.start();
        assertEquals(score, next.highscore);
    }

    @Test
    public void liftAfterWaitRestartsAndHidesBanner() {
        GLSurfaceView.Renderer renderer = Play.startSurface(activity);
        tap();
        Play.idle(1000);
        assertEquals(View.GONE, activity.adView.getVisibility());

        playUntilGameOver(renderer);
        // With the frame that ended the run, this makes 120 frames since game over.
        for (int i = 1; i < 120; i++) Play.frame(renderer);
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        tap();
        assertTrue(game.paused);

        // One more frame passes the wait, and only after it does a tap restart.
        Play.frame(renderer);
        tap();
        assertFalse(game.paused);
        for (int i = 0; i < 10; i++) Play.frame(renderer);
        // The score starts again from 0, so 10 frames give 10.
        assertEquals(10, game.score);
        assertEquals(View.GONE, activity.adView.getVisibility());
    }

    @Test
    public void noStoredScoreStartsAtZero() throws Exception {
        assertEquals(0, game.highscore);
        // Even a first start with no stored score writes "0".
        assertEquals("0", stored());
    }

    @Test
    public void keyUpLogsLetter() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("myTag")) {
            // The |= keeps a match once found, so other myTag entries and their order don't
            // matter.
            logged |= item.msg.equals("User pressed lettera on keyboard!");
        }
        assertTrue(logged);
    }
}
