/*
 * Holds the whole state of an endless runner and draws it: a player that jumps while the screen is
 * touched, enemies that scroll in from the right, and a score plus a high score kept in a file.
 * The renderer calls openGLSetup when the GL surface is created and surfaceChanged on resize, then
 * render and update every frame. The activity calls start and forwards touches to input. update
 * and input are synchronized on the Game, so touch flags and game physics do not interleave. A
 * collision pauses play until a tap arrives after a 120-update idle countdown.
 */
package com.nornevik.user.roohopper;

import android.content.Context;
import android.renderscript.Matrix4f;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

import static android.opengl.GLES20.*;

public class Game {
    public Context context;
    public MainActivity activity;

    // ~~~ OPENGL ~~~ //
    boolean adEnabled = true;
    public Shader shader;
    private Matrix4f perspective, ortho, model, view;
    public SurfaceView glSurfaceView;

    private Mesh spriteMesh, groundMesh;
    public FontRenderer fontRenderer;
    /**
     * Set only when the shader links. Until then the activity keeps the splash up, showing
     * errorLog.
     */
    boolean finishedLoading = false;
    int fpsCounter = 0;
    long fpsTimer;
    /**
     * Number of updates counted in the last window of just over a second, refreshed by update.
     */
    int fps = 0;
    public int screenWidth = 0, screenHeight = 0;
    private float screenRatio = 0;
    private volatile ArrayList<Enemy> enemies;

    private Thread gameLoopThread;

    // ~~~ DUMPSTER FIRE ~~~ //
    private Texture[] playerTexture = new Texture[2];
    private Texture echidna, croc, cactus, magpie, groundTexture;

    int difficulty = 0;
    long systemTimer = 0;
    private Random random;
    private Vector2f viewPos;

    String errorLog = "";

    /**
     * Animation phase that runs from 0 up to 2 in steps of 0.1. Its integer part picks the player
     * texture, and it also shifts the ground left by up to 100 units.
     */
    float frame = 0.0f;

    // ~~~ GAME ~~~ //
    boolean jumpButtonDown = false;
    /**
     * posY is the player's height above the ground line in model units, with 0 meaning standing.
     * playerYVel is added to it once per update.
     */
    float posY = 0.0f, playerYVel = 0.0f;
    /**
     * gameIdle drops by one every update, and a tap resumes play only once it is 0 or below.
     * enemySpawnCooldown is the minimum number of updates between spawns.
     */
    int score = 0, gameIdle = 0, enemySpawnCooldown = 20;
    int highscore = 0;
    /**
     * Upper bound for the spawn roll in update. The roll must hit one value, so once the cooldown
     * ends each update has a 1 in spawnFrequency chance of spawning.
     */
    float spawnFrequency = 110.0f;
    boolean paused = false;

    public Game (Context context, MainActivity activity) {
        this.context = context;
        this.activity = activity;

        random = new Random();

        perspective = new Matrix4f();
        ortho = new Matrix4f();
        model = new Matrix4f();
        model.loadIdentity();

        view = new Matrix4f();
        view.loadIdentity();

        fontRenderer = new FontRenderer();
        enemies = new ArrayList<>();

        systemTimer = System.currentTimeMillis();
    }

    /**
     * ortho maps 0..width and 0..height to clip space, so positions given to the shader are in
     * surface pixels before render adds its extra scale.
     */
    public void surfaceChanged (int width, int height) {
        screenWidth = width;
        screenHeight = height;

        glViewport(0, 0, width, height);
        ortho.loadOrtho(0f, width, 0f, height, 5.0f, -5.0f);
    }

    public void openGLSetup () {

        // The display size read here is replaced by the real surface size when surfaceChanged
        // follows creation.
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();


        glEnable(GL_TEXTURE_2D);
        glEnable(GL_BLEND);
        glEnable(GL_DEPTH_TEST);
        glBlendFunc(GL_SRC_ALPHA,GL_ONE_MINUS_SRC_ALPHA);

        String vs = Util.readAsset(activity, "myshader.vs");
        String fs = Util.readAsset(activity, "myshader.fs");
        shader = new Shader(vs, fs);
        shader.bind();
        // The sampler reads texture unit 0. That is the unit made active below, so every later
        // Texture.bind targets it.
        glUniform1i(glGetUniformLocation(shader.getShaderProgram(), "u_Texture"), 0);

        glActiveTexture(GL_TEXTURE0);

        playerTexture[0] = new Texture(context, R.drawable.kangaroo);
        playerTexture[1] = new Texture(context, R.drawable.kangaroo2);
        echidna = new Texture(context, R.drawable.echidna);
        croc = new Texture(context, R.drawable.croc);
        cactus = new Texture(context, R.drawable.cactus);
        magpie = new Texture(context, R.drawable.magpie);
        groundTexture = new Texture(context, R.drawable.ground);

        // Enemies created before this call are re-pointed at the textures just loaded.
        for (Enemy enemy : enemies) {
            enemy.openGLSetup();
        }

        viewPos = new Vector2f(-screenWidth / 2, -screenHeight / 2 + 400.0f);


        // An 80x80 quad centred on the origin, shared by the player and every enemy.
        float[] vertices = new float[] {
                -40f, -40f, 0f,
                40f, -40f, 0f,
                -40f, 40f, 0f,

                -40f, 40f, 0f,
                40f, 40f, 0f,
                40f, -40f, 0f
        };

        float[] texCoord = new float[] {
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,

                0.0f, 0.0f,
                1.0f, 0.0f,
                1.0f, 1.0f
        };
        spriteMesh = new Mesh(vertices, texCoord);

        // A 1300x70 strip used for the ground.
        vertices = new float[] {
                -650f, -35f, 0f,
                650f, -35f, 0f,
                -650f, 35f, 0f,

                -650f, 35f, 0f,
                650f, 35f, 0f,
                650f, -35f, 0f
        };
        texCoord = new float[] {
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,

                0.0f, 0.0f,
                1.0f, 0.0f,
                1.0f, 1.0f
        };
        groundMesh = new Mesh(vertices, texCoord);

        fontRenderer.openGLSetup(context);

        errorLog = "";

        // A failed link leaves finishedLoading false, so the splash stays up and shows this log.
        if (!shader.success) {
            errorLog += "Shader compilation errors.\n";
            errorLog += "Shader 1: " + shader.errorLog;
            errorLog += "\n\nI HAVE FAILED YOU SORRY FOR BEING SHIT AT PROGRAMMING *FEELSBADMAN* *commits die*";
        } else finishedLoading = true;
    }



    /**
     * Any finger going down holds the jump. Only ACTION_UP, the last finger lifting, releases it;
     * a secondary finger lifting keeps the jump held. Any lift after gameIdle has run out unpauses
     * the game and hides the ad.
     */
    public synchronized void input (MotionEvent event) {
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                jumpButtonDown = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (action == MotionEvent.ACTION_UP) jumpButtonDown = false;
                if (gameIdle <= 0) {
                    paused = false;
                    adEnabled = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;

            default:
                break;
        }
    }

    /**
     * Loads the high score from its file, or creates the file holding 0 when it is empty. Content
     * that is not an integer makes parseInt throw.
     */
    public void start() {
        adEnabled = true;
        systemTimer = System.currentTimeMillis();
        String filename = "highscore.txt";
        String fileContent = Util.readFile(context, filename);
        if (!fileContent.isEmpty()) {
            highscore = Integer.parseInt(fileContent);
        } else {
            Util.writeFile(context, filename, Integer.toString(0));
            highscore = 0;
        }
    }

    public synchronized void update() {
        fpsCounter++;
        long currentTime = System.currentTimeMillis();
        // fpsTimer starts at 0, so the first call closes a window at once.
        if (currentTime - fpsTimer > 1000) {
            fps = fpsCounter;
            fpsCounter = 0;
            fpsTimer = currentTime;
        }

        // The countdown also keeps running during play, going negative, so a tap after a long run
        // resumes at once.
        gameIdle--;

        if (!paused) {
            score += 1;

            frame += 0.1f;
            if(frame >= 2.0f) frame = 0.0f;

            // A jump can start only from the ground. Velocity starts at 15 and loses 1 per update
            // while airborne, so the player peaks at 120 units after 15 updates and lands about 15
            // updates later. Holding the touch re-jumps on landing.
            if (posY < 0.01f && jumpButtonDown) playerYVel = 15f;
            posY += playerYVel;

            if (posY > 0.0f) playerYVel -= 1.0f;
            else posY = 0.0f;

            enemySpawnCooldown -= 1;
            // An enemy spawns only when the cooldown has run out and the roll hits 5. Each spawn
            // resets the cooldown to 18 updates and lowers spawnFrequency by 3 while it is above
            // 30. For example, 110 reaches its floor of 29 after 27 spawns.
            if (random.nextInt((int)spawnFrequency) == 5 && enemySpawnCooldown <= 0) {
                // New enemies start 500 pixels past the right edge, at the player's ground height,
                // with a type from 1 to 4.
                enemies.add(new Enemy(new Vector2f(screenWidth + 500.0f, screenHeight / 2.0f), random.nextInt(4) + 1));
                enemySpawnCooldown = 18;
                if (spawnFrequency > 30) spawnFrequency -= 3.0f;
            }

            for (Enemy e : enemies) {
                e.update();
            }

            for (int eb = 0; eb < enemies.size(); eb++) {
                Enemy e = enemies.get(eb);
                // A hit is any enemy closer than 35 by Util.distance to the player's centre, which
                // is the same point render draws the player at. On a hit, the game clears the
                // enemies, saves any new high score, and resets the score and spawn rate. It then
                // pauses for 120 updates before a tap can restart play.
                if (Util.distance(new Vector2f(screenWidth / 2.5f, (screenHeight / 2f) + posY), e.pos) < 35) {
                    enemies.clear();
                    if (score > highscore) {
                        highscore = score;
                        Util.writeFile(context, "highscore.txt", Integer.toString(highscore));
                    }
                    score = 0;
                    spawnFrequency = 110.0f;
                    gameIdle = 60 * 2;
                    paused = true;
                    adEnabled = true;
                    // clear emptied the list, so the loop has to stop here.
                    break;

                }
            }
        }
    }

    public void render() {
        glClearColor(0.85f, 0.85f, 0.75f, 1.0f);
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        view.loadIdentity();
        shader.bind();
        glUniformMatrix4fv(glGetUniformLocation(shader.getShaderProgram(),"view"), 1, false, view.getArray(), 0);
        Matrix4f projection = new Matrix4f();
        // Combines a scale of width/700 with the pixel ortho, so sprites grow with screen width.
        // For example, a 1400-pixel-wide screen gives a factor of 2.
        float scaleFactor = screenWidth / 700.0f;
        projection.loadScale(scaleFactor, scaleFactor, 1.0f);
        projection.multiply(ortho);
        glUniformMatrix4fv(glGetUniformLocation(shader.getShaderProgram(), "projection"), 1, false, projection.getArray(), 0);

        model.loadTranslate(screenWidth / 2.5f, (screenHeight / 2f) + posY, 0f);

        glUniformMatrix4fv(glGetUniformLocation(shader.getShaderProgram(), "model"), 1, false, model.getArray(), 0);

        // frame stays below 2, so this index is 0 or 1.
        playerTexture[(int)frame].bind();
        spriteMesh.render(shader);


        for (Enemy e : enemies) {
            e.render();
        }
        // The ground slides left by 50*frame and snaps back when frame wraps, which gives a
        // looping scroll. It sits 10 units below the sprite line.
        model.loadTranslate((screenWidth / 2f) - (50 * frame),  (screenHeight / 2f) - 10.0f, 0f);
        glUniformMatrix4fv(glGetUniformLocation(shader.getShaderProgram(), "model"), 1, false, model.getArray(), 0);
        groundTexture.bind();
        groundMesh.render(shader);
        shader.bind();
        // Text uses the plain ortho, so its positions are screen pixels. The GAME OVER size is
        // multiplied by scaleFactor to match the scaled scene.
        glUniformMatrix4fv(glGetUniformLocation(shader.getShaderProgram(), "projection"), 1, false, ortho.getArray(), 0);

        // renderText drops the first line by 50*size = 15, so the high score lands near height-45
        // and the score near height-25.
        fontRenderer.renderText("HIGH SCORE: " + Integer.toString(highscore), shader, new Vector2f(20.0f, screenHeight - 30.0f), 0.3f, false);

        fontRenderer.renderText("SCORE: " + Integer.toString(score), shader, new Vector2f(20.0f, screenHeight - 10.0f), 0.3f, false);

        if (paused) {
            fontRenderer.renderText("GAME OVER", shader, new Vector2f(screenWidth / 2.0f, screenHeight / 2.0f), 1.0f * scaleFactor, true);
        }
    }

    /**
     * An obstacle that moves left on every update. Its type picks the texture, and type 4 moves
     * faster.
     */
    public class Enemy {
        public Vector2f pos;
        int type;

        Texture texture;

        public Enemy(Vector2f pos, int type) {
            this.pos = pos;
            this.type = type;
        }

        /**
         * update creates enemies with nextInt(4)+1, so type is always 1 to 4.
         */
        void openGLSetup () {
            switch (type) {
                case 1:
                    texture = echidna;
                    break;
                case 2:
                    texture = cactus;
                    break;
                case 3:
                    texture = croc;
                    break;
                case 4:
                    texture = magpie;
                    break;
            }
        }

        void update() {
            // Enemies move 5 units per update, or 7.5 units for type 4.
            pos.x -= 5.0f;
            if (type == 4) pos.x -= 2.5f;
        }

        void render() {
            // Enemies spawned after openGLSetup get their texture here, lazily, on the GL thread.
            if (texture == null) openGLSetup();
            shader.bind();
            model.loadTranslate(pos.x, pos.y, 0f);
            glUniformMatrix4fv(glGetUniformLocation(shader.getShaderProgram(), "model"), 1, false, model.getArray(), 0);
            texture.bind();
            spriteMesh.render(shader);
        }
    }
}
