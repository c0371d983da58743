/*
 * Shows the result and ranking screen for one ball game. It reads a game id, a mode and two avatar
 * paths from the launching intent, then sets the title image and sends a rank request for that id
 * and mode. When the response arrives, the subscriber stores the rank list, best score and beaten
 * percentage in fields. It then fills the text views and the list adapter and enables sharing.
 * Until then the share button stays disabled, so sharing always uses values from the server.
 */
package com.talvotro.welove.games.kissXkiss;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.config.ApiConfigHolder;
import com.talvotro.welove.model.receive.game.ball.RankItem;
import com.talvotro.welove.rxapi.game.request.BallRankReq;
import com.talvotro.welove.rxapi.game.response.BallRankResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

import java.util.List;

public class KissGameRankActivity extends ScreenLockBaseActivity {
    private ImageView titleImage;
    private TextView resultLabel;
    private TextView scoreValue;
    private TextView scoreUnit;
    private TextView winLabel;
    private TextView percentValue;
    private TextView suffixLabel;
    private ImageView backButton;
    private Button shareButton;
    private ListView rankListView;

    /**
     * The game id from the extras. A value of 2 picks the kiss title image and any other value the
     * punch image. It is also sent as the request's game id and passed on to sharing.
     */
    private int gameName;
    /**
     * The mode from the extras. A value of 1 shows the score as points; any other value treats it
     * as milliseconds and shows seconds and hundredths.
     */
    private int gameType;

    /**
     * The score, percentage and rank list below are set only by the rank response, so they stay 0
     * or null if the request never succeeds.
     */
    private int score;
    private int beatenPercent;
    private List<RankItem> rankItems;

    private RankAdapter rankAdapter;

    private String myAvatarPath;
    private String oppoAvatarPath;

    private int defaultCode = 123;

    /**
     * Returns the mode read in onCreate, or 0 before onCreate has run.
     */
    public int getGameType(){
        return gameType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are set before the layout is inflated, so the window starts full screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The adapter is created empty and attached to the list further down; the rank response
        // fills it later.
        rankAdapter = new RankAdapter(this);

        //加载数据
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras. Missing int keys read as 0 and missing string
        // keys as null.
        this.gameName = bundle.getInt("gameName");
        this.gameType = bundle.getInt("gameType");
        this.myAvatarPath = bundle.getString("myAvatarPath");
        this.oppoAvatarPath = bundle.getString("oppoAvatarPath");

        setContentView(R.layout.game_ball_rank_activity);

        this.titleImage = (ImageView)findViewById(R.id.game_title);
        if(this.gameName == 2){
            this.titleImage.setImageResource(R.drawable.game_ball_title_kiss);
        }else{
            this.titleImage.setImageResource(R.drawable.game_ball_title_punch);
        }

        this.resultLabel = (TextView)findViewById(R.id.game_info_line1_1);
        this.scoreValue = (TextView)findViewById(R.id.game_info_line1_2);
        this.scoreUnit = (TextView)findViewById(R.id.game_info_line1_3);
        this.winLabel = (TextView)findViewById(R.id.game_info_line2_1);
        this.percentValue = (TextView)findViewById(R.id.game_info_line2_2);
        this.suffixLabel = (TextView)findViewById(R.id.game_info_line2_3);

        this.backButton = (ImageView)findViewById(R.id.back_btn);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        this.shareButton = (Button)findViewById(R.id.share_btn);
        // Sharing stays off until the rank response has supplied score and percentage, so share
        // never sends the zero defaults.
        this.shareButton.setEnabled(false);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameShareHelper.share(
                        KissGameRankActivity.this,
                        gameName, //游戏名字  1-拳打老婆；2-吻老婆
                        gameType, //游戏类型  模式 1--次数模式； 2--时间模式
                        score, //游戏的分数,次数模式单位是分，时间模式单位是豪秒
                        beatenPercent, //打败的全国人数百分比
                        Bitmap.CompressFormat.JPEG, //图片类型
                        myAvatarPath, //我的头像
                        oppoAvatarPath) ;//他的头像
            }
        });

        this.rankListView = (ListView)this.findViewById(R.id.game_rank_list);
        this.rankListView.setAdapter(rankAdapter);

        BallRankReq ballRankReq = new BallRankReq(
                new ApiSubscriber<BallRankResult>() {
                    @Override
                    public void onNext(BallRankResult ballRankResult) {
                        updateRankResult(ballRankResult);
                    }

                    public void updateRankResult(BallRankResult ballRankResult){
                        // Stores the response into fields because the share click listener reads
                        // them later.
                        rankItems = ballRankResult.getRank();
                        score = ballRankResult.getScore();
                        beatenPercent = ballRankResult.getBeated();

                        shareButton.setEnabled(true);     //有分享就可以分享
                        rankAdapter.setItems(rankItems);  //设置排行列表

                        resultLabel.setText("你的最高成绩是");
                        if(gameType == 1){
                            scoreValue.setText(score+"");   //设置得分
                            scoreUnit.setText("分");
                        }else{
                            // Score is in milliseconds here; 12345 gives 12 seconds and 34
                            // hundredths, shown as 12"34. The hundredths are zero padded, so
                            // 12045 shows as 12"04.
                            int seconds = score/1000;
                            int microSeconds = score%1000/10;
                            scoreValue.setText(seconds+"\""+(microSeconds < 10 ? "0" : "")+microSeconds);   //设置得分
                            scoreUnit.setText("秒");
                        }
                        winLabel.setText("打败了全国");
                        percentValue.setText(beatenPercent+"%");   //%多少
                        suffixLabel.setText("的情侣！");
                        // Refreshes the list after the adapter was handed the new items above.
                        rankAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only delegates to the base subscriber, so on failure the labels stay
                        // empty and the share button stays disabled.
                        super.onError(e);
                    }
                }, ApiConfigHolder.getInstance().getAppContext());
        //请求数据
        ballRankReq.setGameId(gameName);   //游戏id，1是拳打老婆 2是吻老婆
        ballRankReq.setMode(gameType);     //模式 1--次数模式； 2--时间模式
        // The game id and mode must be set before execute, because the request carries them to the
        // server.
        RequestManager.getInstance().execute(ballRankReq);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }

}
