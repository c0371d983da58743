package com.talvotro.welove.lifescratch;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.life.newlife.NewLifeActivity;
import com.talvotro.welove.life.newlife.NewLifeUserCenterActivity;
import com.talvotro.welove.life.newlife.NewLifeUserListActivity;
import com.talvotro.welove.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class LifeBoardScratchTest extends BackendTest {

    private static String post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + path.substring(1)).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void scratch() throws Exception {
        String token = loggedIn("life-a@example.com", "Ann");
        token = UserSession.getInstance().getAccessToken();
        System.out.println("PUB " + post("/v5/bbs/feed/publish", "access_token=" + token + "&title=Hello+board&content=First+post+text&tab_id=2&tell=0"));
        System.out.println("LIST " + post("/v5/bbs/feed/list", "access_token=" + token + "&tab_id=2&top=1&type=0&order=0&time=0"));
        NewLifeActivity board = Robolectric.buildActivity(NewLifeActivity.class).setup().get();
        ViewPager pager = board.findViewById(R.id.viewpager_life);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        RecyclerView hot = board.findViewById(R.id.rv_new_life);
        waitUntil(() -> hot != null && hot.getAdapter() != null && hot.getAdapter().getItemCount() > 3);
        System.out.println("HOT items " + hot.getAdapter().getItemCount());
        pager.setCurrentItem(2);
        NewLifeUserCenterActivity center = Robolectric.buildActivity(NewLifeUserCenterActivity.class).setup().get();
        Intent intent = new Intent().putExtra("section_type", 102);
        NewLifeUserListActivity list = Robolectric.buildActivity(NewLifeUserListActivity.class, intent.setClassName("com.talvotro.welove", NewLifeUserListActivity.class.getName())).setup().get();
        RecyclerView mine = list.findViewById(R.id.rv_new_life_user_center);
        waitUntil(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() > 2);
        System.out.println("MINE items " + mine.getAdapter().getItemCount());
    }
}
