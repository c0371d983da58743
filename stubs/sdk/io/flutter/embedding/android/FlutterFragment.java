package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the Flutter engine's FlutterFragment (io.flutter:flutter_embedding, a whole engine
 * with native code that this build does not have): the fragment a screen embeds to show a Dart
 * route. Built with withNewEngine().initialRoute(route).build(); instead of running Dart it shows
 * a page that names its route.
 */
public class FlutterFragment extends Fragment {

    private static final String ARG_INITIAL_ROUTE = "initial_route";

    /** Builds a FlutterFragment that runs on an engine of its own. */
    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    /** The builder withNewEngine returns. */
    public static class NewEngineFragmentBuilder {
        private String initialRoute = "/";

        public NewEngineFragmentBuilder initialRoute(String route) {
            this.initialRoute = route;
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_INITIAL_ROUTE, initialRoute);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(getArguments() == null ? "/" : getArguments().getString(ARG_INITIAL_ROUTE, "/"));
        return view;
    }
}
