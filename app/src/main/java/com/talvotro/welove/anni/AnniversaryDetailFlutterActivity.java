/*
 * Shows one anniversary in a Flutter screen hosted as a fragment inside this activity. The
 * lifecycle callback is registered before the fragment is added, so the creation of the fragment's
 * view is always heard and the loading animation is hidden then. After a recreation, the fragment
 * manager already holds the tagged fragment, so nothing is added and the animation is hidden at
 * once.
 */
package com.talvotro.welove.anni;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.flutter.embedding.android.FlutterFragment;

/**
 * An anniversary's page drawn by Flutter: the Flutter fragment of the route "/anniversaryDetail"
 * (with the anniversary's id, extra anniversary_id or push_object_id) fills the container; the
 * loading animation shows until the fragment's view is there.
 */
public class AnniversaryDetailFlutterActivity extends ScreenLockBaseActivity {

    public static final String ROUTE = "/anniversaryDetail";
    private static final String FLUTTER_TAG = "flutter_fragment";

    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.lav_loading)
    LottieAnimationView lavLoading;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anniversary_detail_flutter_layout);
        unbinder = ButterKnife.bind(this);

        FragmentManager manager = getSupportFragmentManager();
        // Registered before the add transaction so the first view creation is caught; false limits
        // it to fragments of this manager, not nested ones.
        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // The null check covers a callback arriving after onDestroy, when unbind has
                // cleared the bound views.
                if (f instanceof FlutterFragment && lavLoading != null) {
                    lavLoading.setVisibility(View.GONE);
                }
            }
        }, false);
        // A restored fragment keeps its tag, so adding another here would stack two Flutter
        // screens in the container.
        if (manager.findFragmentByTag(FLUTTER_TAG) == null) {
            // anniversary_id wins; push_object_id is the fallback, then 0. With only
            // push_object_id 42 the route becomes "/anniversaryDetail?anniversary_id=42".
            long id = getIntent().getLongExtra("anniversary_id", getIntent().getLongExtra("push_object_id", 0));
            FlutterFragment fragment = FlutterFragment.withNewEngine()
                    .initialRoute(ROUTE + "?anniversary_id=" + id)
                    .build();
            manager.beginTransaction().add(R.id.fl_container, fragment, FLUTTER_TAG).commit();
        } else {
            lavLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate failed before binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
