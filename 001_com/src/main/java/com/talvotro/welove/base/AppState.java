package com.talvotro.welove.base;

/** State of the running app: whether a video game invitation waits to be opened from the home. */
public class AppState {

    private static AppState instance;
    private boolean pendingGame;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public boolean isPendingGame() {
        return pendingGame;
    }

    public void setPendingGame(boolean pendingGame) {
        this.pendingGame = pendingGame;
    }
}
