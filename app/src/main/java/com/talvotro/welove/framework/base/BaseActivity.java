package com.talvotro.welove.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;

/**
 * Base of the app's screens. A screen that sets its own content view uses it as a plain
 * AppCompatActivity. A screen that names its main layout in getMainLayoutId gets a frame instead:
 * a top bar (left button, logo or centre text, right button) over the main layout, held by a
 * fragment; once the frame's views are in place (after onCreate) onFragmentInit is called, and the
 * bar's buttons report to onFragmentBarLeftBtnClicked / onFragmentBarRightBtnClicked.
 */
public class BaseActivity extends RxAppCompatActivity {

    private static final String FRAME_TAG = "base_frame";

    /** Set by initBackToolbar: the toolbar's back arrow closes the screen. */
    private boolean backToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored frame fragment is put back by the fragment manager itself.
        if (getMainLayoutId() != 0 && getSupportFragmentManager().findFragmentByTag(FRAME_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FrameFragment(), FRAME_TAG)
                    .commit();
        }
    }

    /**
     * Makes the layout's toolbar (R.id.toolbar) the action bar, with the title and a back arrow
     * that closes the screen.
     */
    protected void initBackToolbar(int titleRes) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(titleRes);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        backToolbar = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (backToolbar && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The layout under the top bar, or 0 for a screen that sets its own content view. */
    protected int getMainLayoutId() {
        return 0;
    }

    /** Called once the top bar and the main layout are in place; the screen sets them up here. */
    public void onFragmentInit() {
    }

    /** The top bar's left button was tapped. */
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {
    }

    /**
     * The screen's title text: the top bar's centre text of a framed screen, else a title view
     * placed once in the layout's toolbar (R.id.toolbar); null when the screen has neither.
     */
    public TextView getTitleView() {
        View center = findViewById(R.id.base_top_bar_center_text);
        if (center instanceof TextView) {
            center.setVisibility(View.VISIBLE);
            return (TextView) center;
        }
        View bar = findViewById(R.id.toolbar);
        if (!(bar instanceof Toolbar)) {
            return null;
        }
        Toolbar toolbar = (Toolbar) bar;
        TextView title = (TextView) toolbar.getTag(R.id.toolbar);
        if (title == null) {
            title = new TextView(this);
            title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 18);
            toolbar.addView(title, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            toolbar.setTag(R.id.toolbar, title);
        }
        return title;
    }

    /** The top bar's right button was tapped. */
    public void onFragmentBarRightBtnClicked(Fragment fragment) {
    }

    /** Shows the text in the middle of the top bar, in the colour, the size unit (TypedValue) and size. */
    public void setCustomCenterText(int textRes, int color, int sizeUnit, float size) {
        TextView centerText = (TextView) findViewById(R.id.base_top_bar_center_text);
        centerText.setText(textRes);
        centerText.setTextColor(color);
        centerText.setTextSize(sizeUnit, size);
        centerText.setVisibility(View.VISIBLE);
    }

    /** Shows the text (e.g. a folder's name) in the middle of the top bar. */
    public void setCustomCenterText(CharSequence text, int color, int sizeUnit, float size) {
        TextView centerText = (TextView) findViewById(R.id.base_top_bar_center_text);
        centerText.setText(text);
        centerText.setTextColor(color);
        centerText.setTextSize(sizeUnit, size);
        centerText.setVisibility(View.VISIBLE);
    }

    /** Shows the image in the middle of the top bar. */
    public void setLogoImage(int drawableRes) {
        ImageView logo = (ImageView) findViewById(R.id.base_top_bar_logo);
        logo.setImageResource(drawableRes);
        logo.setVisibility(View.VISIBLE);
    }

    /** The background of the top bar's left button. */
    public void setLeftBtnImage(int drawableRes) {
        findViewById(R.id.fragment_bar_btn_left).setBackgroundResource(drawableRes);
    }

    /** The text of the top bar's left button, in the colour, the size unit (TypedValue) and size. */
    public void setLeftBtnText(int textRes, int color, int sizeUnit, float size) {
        setButtonText((TextView) findViewById(R.id.fragment_bar_btn_left), textRes, color, sizeUnit, size);
    }

    /** The text of the top bar's right button, in the colour, the size unit (TypedValue) and size. */
    public void setRightBtnText(int textRes, int color, int sizeUnit, float size) {
        setButtonText((TextView) findViewById(R.id.fragment_bar_btn_right), textRes, color, sizeUnit, size);
    }

    private static void setButtonText(TextView button, int textRes, int color, int sizeUnit, float size) {
        button.setText(textRes);
        button.setTextColor(color);
        button.setTextSize(sizeUnit, size);
    }

    /** The background of the top bar's right button. */
    public void setRightBtnImage(int drawableRes) {
        findViewById(R.id.fragment_bar_btn_right).setBackgroundResource(drawableRes);
    }

    /** The top bar's background. */
    public void setBarBackground(int drawableRes) {
        ((View) findViewById(R.id.fragment_bar_btn_left).getParent()).setBackgroundResource(drawableRes);
    }

    /** Pictures around the text of the top bar's left button (left, top, right, bottom; null for none). */
    public void setLeftBtnCompoundDrawables(android.graphics.drawable.Drawable left, android.graphics.drawable.Drawable top,
                                            android.graphics.drawable.Drawable right, android.graphics.drawable.Drawable bottom) {
        ((TextView) findViewById(R.id.fragment_bar_btn_left)).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /** Pictures around the text of the top bar's right button (left, top, right, bottom; null for none). */
    public void setRightBtnCompoundDrawables(android.graphics.drawable.Drawable left, android.graphics.drawable.Drawable top,
                                             android.graphics.drawable.Drawable right, android.graphics.drawable.Drawable bottom) {
        ((TextView) findViewById(R.id.fragment_bar_btn_right)).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /** Shows or hides the top bar (with its buttons). */
    public void setBarVisibility(boolean visible) {
        ((View) findViewById(R.id.fragment_bar_btn_left).getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the top bar's left button. */
    public void setLeftBtnVisibility(boolean visible) {
        findViewById(R.id.fragment_bar_btn_left).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the top bar's right button (hidden at first). */
    public void setRightBtnVisibility(boolean visible) {
        findViewById(R.id.fragment_bar_btn_right).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The skin changed (e.g. the night skin): the screen is drawn again with it. */
    protected void onThemeUpdate() {
        recreate();
    }

    /** The frame of a screen with a main layout: the top bar over that layout. */
    public static class FrameFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final BaseActivity activity = (BaseActivity) requireActivity();
            View frame = inflater.inflate(R.layout.base_frame_fragment, container, false);
            inflater.inflate(activity.getMainLayoutId(), (ViewGroup) frame.findViewById(R.id.base_frame_content), true);
            Button leftButton = (Button) frame.findViewById(R.id.fragment_bar_btn_left);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onFragmentBarLeftBtnClicked(FrameFragment.this);
                }
            });
            Button rightButton = (Button) frame.findViewById(R.id.fragment_bar_btn_right);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onFragmentBarRightBtnClicked(FrameFragment.this);
                }
            });
            return frame;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The frame is in the activity's window now, so the screen can find its views.
            ((BaseActivity) requireActivity()).onFragmentInit();
        }
    }
}
