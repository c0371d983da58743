package com.talvotro.welove.mvp.maingame;

/**
 * Wires the game tab to its presenter: makes a {@link MainGamePresenter} over the fragment and its
 * (already attached) context and hands it to the fragment through setPresenter.
 */
public final class GameFragmentInjector {

    private GameFragmentInjector() {
    }

    public static void inject(MainGameFragment fragment) {
        MainGamePresenter presenter = new MainGamePresenter(fragment, fragment.getContext());
        fragment.setPresenter(presenter);
    }
}
