/*
 * Calls game.update roughly every 16 ms after a one-second start delay. The time the update itself
 * took is subtracted from each sleep, so an update of 16 ms or more gets no sleep at all.
 */
package com.nornevik.user.roohopper;

public class GameLoopThread extends Thread {
    private boolean running = true;
    Game game;
    GameLoopThread(Game game) {
        this.game = game;
    }

    @Override
    public void run() {
        try {
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        while(running) {
            long loopStart = System.currentTimeMillis();

            game.update();
            int msLoopTook = (int)(System.currentTimeMillis() - loopStart);
            // Clamping keeps the sleep argument at zero or above.
            if (msLoopTook > 16) msLoopTook = 16;
            try {
                sleep(16 - msLoopTook);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
