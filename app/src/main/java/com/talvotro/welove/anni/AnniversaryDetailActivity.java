/*
 * Can show an anniversary at once from intent extras, then confirms it with a full list load. The
 * load picks the entry by id, or by sub type when no id is known, and then fetches its background
 * and notes. The flag `shown` records whether anything is on screen yet. It decides whether the
 * loading screen appears and whether errors replace it or only pop up a message. The background is
 * kept as a JPEG in app storage, named after the id, or the sub type when no id is known. Private
 * preferences hold the count mode, whether the mode guide has been seen, and the last background
 * URL for each id, so the same picture is not downloaded twice.
 */
package com.talvotro.welove.anni;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talvotro.welove.R;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.model.receive.anni.ModityAnniversaryReceive;
import com.talvotro.welove.model.send.ModifyAnniversaryBgSend;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.photo.upload.PhotoUploader;
import com.talvotro.welove.photo.upload.UploadConfig;
import com.talvotro.welove.photo.upload.UploadListener;
import com.talvotro.welove.rxapi.anniversary.request.AddAnniversaryPaperReq;
import com.talvotro.welove.rxapi.anniversary.request.AnniversaryListReq;
import com.talvotro.welove.rxapi.anniversary.request.AnniversaryPaperListReq;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryListResult;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryPaperListResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.xrecyclerview.progressindicator.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * One anniversary: its name and date, how long it has been (in days, or tapped: in years, months
 * and days), and the picture behind it, which the user may change (kept on the device). It is
 * opened with the anniversary's id (push_object_id or anniversary_id) or its sub type, and may
 * carry the anniversary itself (title, year, month, day) to show at once; it then loads the
 * current one from the server. Edit opens AnniversaryEditActivity; share sends its text. The
 * couple may stick notes on it: the newest five show under the date, all of them on request.
 */
public class AnniversaryDetailActivity extends ScreenLockBaseActivity {

    /**
     * Request codes that tell the edit result from the picked-picture result in onActivityResult.
     */
    private static final int REQUEST_EDIT = 1;
    private static final int REQUEST_BACKGROUND = 2;
    /** Background style of a picture of the couple's own (bg_img). */
    private static final int BG_STYLE_PICTURE = 1;
    /**
     * One preferences file shared by the count mode, the guide flag and the per-id background
     * URLs.
     */
    private static final String PREFS = "anniversary_detail";

    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.back_btn)
    RelativeLayout backBtn;
    @BindView(R.id.edit_btn)
    RelativeLayout editBtn;
    @BindView(R.id.share_btn)
    RelativeLayout shareBtn;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_paper_1)
    TextView tvPaper1;
    @BindView(R.id.rl_paper_1)
    RelativeLayout rlPaper1;
    @BindView(R.id.tv_paper_2)
    TextView tvPaper2;
    @BindView(R.id.rl_paper_2)
    RelativeLayout rlPaper2;
    @BindView(R.id.tv_paper_3)
    TextView tvPaper3;
    @BindView(R.id.rl_paper_3)
    RelativeLayout rlPaper3;
    @BindView(R.id.tv_paper_4)
    TextView tvPaper4;
    @BindView(R.id.rl_paper_4)
    RelativeLayout rlPaper4;
    @BindView(R.id.tv_paper_5)
    TextView tvPaper5;
    @BindView(R.id.rl_paper_5)
    RelativeLayout rlPaper5;
    @BindView(R.id.display_mode_2)
    LinearLayout displayMode2;
    @BindView(R.id.display_mode_1)
    RelativeLayout displayMode1;
    @BindView(R.id.year_num)
    TextView yearNum;
    @BindView(R.id.year_unit)
    TextView yearUnit;
    @BindView(R.id.month_num)
    TextView monthNum;
    @BindView(R.id.month_unit)
    TextView monthUnit;
    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.day_unit)
    TextView dayUnit;
    @BindView(R.id.tv_days_count)
    TextView tvDaysCount;
    @BindView(R.id.show_day_layout)
    RelativeLayout showDayLayout;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.mode_guide)
    ImageView modeGuide;
    @BindView(R.id.iv_paper)
    ImageView ivPaper;
    @BindView(R.id.iv_album)
    ImageView ivAlbum;
    @BindView(R.id.rl_album_no_photo)
    RelativeLayout rlAlbumNoPhoto;
    @BindView(R.id.iv_album_first)
    ImageView ivAlbumFirst;
    @BindView(R.id.rl_album_photo)
    RelativeLayout rlAlbumPhoto;
    @BindView(R.id.album_btn)
    RelativeLayout albumBtn;
    @BindView(R.id.iv_change_bg)
    ImageView ivChangeBg;
    @BindView(R.id.change_bg_btn)
    RelativeLayout changeBgBtn;
    @BindView(R.id.btn_layout)
    LinearLayout btnLayout;
    @BindView(R.id.tv_all_paper)
    TextView tvAllPaper;
    @BindView(R.id.cv_all_paper)
    CardView cvAllPaper;
    @BindView(R.id.bg_loading)
    AVLoadingIndicatorView bgLoading;
    @BindView(R.id.bg_loading_layout)
    LinearLayout bgLoadingLayout;
    @BindView(R.id.iv_loading_image)
    ImageView ivLoadingImage;
    @BindView(R.id.tv_loading_des)
    TextView tvLoadingDes;
    @BindView(R.id.tv_loading_btn)
    TextView tvLoadingBtn;
    @BindView(R.id.rl_loading_layout)
    RelativeLayout rlLoadingLayout;
    @BindView(R.id.rl_loading_error)
    RelativeLayout rlLoadingError;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.rl_add_paper)
    RelativeLayout rlAddPaper;

    /**
     * Released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Stays 0 while the id is unknown, and the load then matches by sub type. It is set from the
     * match once the load succeeds.
     */
    private long anniversaryId;
    private int subType;
    private String title;
    private LocalDate date;
    /**
     * True once show() has run. Later loads then stay silent, and errors only pop up a message.
     */
    private boolean shown;
    /**
     * Replaced on each notes load and kept in the server's order. The first five fill the slots
     * under the date.
     */
    private final List<AnniversaryPaperListResult.Paper> papers = new ArrayList<>();
    /** How many notes show under the date. */
    private static final int SHOWN_PAPERS = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anniversary_detail_layout);
        unbinder = ButterKnife.bind(this);

        // An empty bundle makes every read below fall back to its default when the intent has no
        // extras.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // anniversary_id wins, then push_object_id, else 0.
        anniversaryId = extras.getLong("anniversary_id", extras.getLong("push_object_id", 0));
        subType = extras.getInt("sub_type", 0);
        int year = extras.getInt("year", 0);
        int month = extras.getInt("month", 0);
        int day = extras.getInt("day", 0);
        // Shows at once only when all three date parts are positive. LocalDate.of still throws for
        // an impossible date such as 2023-02-30.
        if (year > 0 && month > 0 && day > 0) {
            show(extras.getString("title", ""), LocalDate.of(year, month, day));
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEdit();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        showDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap switches between the day count and years, months and days. It also marks
                // the guide as seen, then redraws the counts.
                prefs().edit().putBoolean("show_ymd", !prefs().getBoolean("show_ymd", false))
                        .putBoolean("mode_guide_seen", true).apply();
                showCounts();
            }
        });
        changeBgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any image can be picked. The result comes back under REQUEST_BACKGROUND.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_BACKGROUND);
            }
        });
        rlAddPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPaper();
            }
        });
        cvAllPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAllPapers();
            }
        });
        tvLoadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error screen.
                load();
            }
        });
        // Loads even when extras already showed the anniversary, so the server's current text,
        // date, background and notes replace them.
        load();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        // The loading screen appears only when nothing is shown yet. Otherwise the refresh happens
        // behind the current content.
        if (!shown) {
            rlLoadingLayout.setVisibility(View.VISIBLE);
            rlLoadingError.setVisibility(View.GONE);
            bgLoadingLayout.setVisibility(View.VISIBLE);
            bgLoading.show();
        }
        RequestManager.getInstance().execute(new AnniversaryListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                for (AnniversaryDetailResult item : ((AnniversaryListResult) result).getAnniversaries()) {
                    // Matches by id when one is known, otherwise takes the first entry with the
                    // same sub type. For example, an intent carrying only sub_type 20006 finds the
                    // together day.
                    boolean match = anniversaryId > 0 ? item.getAnniversaryId() == anniversaryId : item.getSubType() == subType;
                    if (match) {
                        // Adopting the match's id and sub type makes the background file, the
                        // notes request and the edit screen use the real id from here on.
                        anniversaryId = item.getAnniversaryId();
                        subType = item.getSubType();
                        show(item.getText(), LocalDate.of(item.getYear(), item.getMonth(), item.getDay()));
                        loadBackground(item.getBgImg());
                        loadPapers();
                        return;
                    }
                }
                // The list loaded but held no matching anniversary.
                showError(R.string.anni_not_found);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showError(R.string.anni_load_failed);
            }
        }, this));
    }

    private void showError(int messageRes) {
        bgLoading.hide();
        // With content already shown, a message is enough and the screen stays as it is.
        if (shown) {
            ResourceUtil.showMsg(messageRes);
            return;
        }
        // Swaps the spinner for the error text and the retry button.
        bgLoadingLayout.setVisibility(View.GONE);
        tvLoadingDes.setText(messageRes);
        rlLoadingError.setVisibility(View.VISIBLE);
    }

    private void show(String name, LocalDate anniversaryDate) {
        shown = true;
        title = name;
        date = anniversaryDate;
        bgLoading.hide();
        rlLoadingLayout.setVisibility(View.GONE);
        tvTitle.setText(name);
        // LocalDate prints as yyyy-MM-dd.
        tvSubTitle.setText(date.toString());
        showCounts();
        // Shows the locally kept picture, or the default one, until loadBackground replaces it.
        showBackground();
    }

    private void loadPapers() {
        // Without an error override, a failed notes load leaves the notes already shown in place.
        RequestManager.getInstance().execute(new AnniversaryPaperListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                papers.clear();
                papers.addAll(((AnniversaryPaperListResult) result).getPapers());
                showPapers();
            }
        }, this, anniversaryId));
    }

    /** The newest notes in the five slots, "All N notes" when there are more. */
    private void showPapers() {
        RelativeLayout[] slots = {rlPaper1, rlPaper2, rlPaper3, rlPaper4, rlPaper5};
        TextView[] texts = {tvPaper1, tvPaper2, tvPaper3, tvPaper4, tvPaper5};
        // Slots without a note are hidden. Two notes, for example, show slots one and two only.
        for (int i = 0; i < SHOWN_PAPERS; i++) {
            if (i < papers.size()) {
                texts[i].setText(paperText(papers.get(i)));
                slots[i].setVisibility(View.VISIBLE);
            } else {
                slots[i].setVisibility(View.GONE);
            }
        }
        ivPaper.setVisibility(papers.isEmpty() ? View.GONE : View.VISIBLE);
        // The add-note button appears only after the first notes load.
        rlAddPaper.setVisibility(View.VISIBLE);
        // More than five notes shows a card with the total count that opens the full list.
        if (papers.size() > SHOWN_PAPERS) {
            tvAllPaper.setText(getString(R.string.anni_all_papers, papers.size()));
            cvAllPaper.setVisibility(View.VISIBLE);
        } else {
            cvAllPaper.setVisibility(View.GONE);
        }
    }

    /** "Me: text" or "Sweetheart: text". */
    private String paperText(AnniversaryPaperListResult.Paper paper) {
        // A note counts as "mine" when its user id equals the session user's id. Any other note is
        // the partner's.
        boolean mine = paper.getUserId() == UserSession.getInstance().getUserId();
        return getString(mine ? R.string.anni_paper_mine : R.string.anni_paper_lovers, paper.getText());
    }

    private void askPaper() {
        final EditText edit = new EditText(this);
        edit.setHint(R.string.anni_paper_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.anni_add_paper)
                .setView(edit)
                .setPositiveButton(R.string.anni_paper_stick, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = edit.getText().toString().trim();
                        // Blank text closes the dialog without sending anything.
                        if (!TextUtils.isEmpty(text)) {
                            addPaper(text);
                        }
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    private void addPaper(String text) {
        RequestManager.getInstance().execute(new AddAnniversaryPaperReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                // Reload so the new note appears in its server position.
                loadPapers();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ResourceUtil.showMsg(R.string.anni_paper_failed);
            }
        }, this, anniversaryId, text));
    }

    private void showAllPapers() {
        // Lists every note, not just the first five.
        String[] items = new String[papers.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = paperText(papers.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.anni_all_papers, papers.size()))
                .setItems(items, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Days since the date (the date itself is day 1), or years, months and days, as chosen. */
    private void showCounts() {
        // Nothing to count until show() has set a date.
        if (date == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        boolean ymd = prefs().getBoolean("show_ymd", false);
        // The guide shows until the count area has been tapped once.
        modeGuide.setVisibility(prefs().getBoolean("mode_guide_seen", false) ? View.GONE : View.VISIBLE);
        long days = ChronoUnit.DAYS.between(date, today);
        // Past dates count the date itself as day 1: yesterday gives 2 and today gives 1. Future
        // dates show the days left without the extra one: five days ahead gives 5.
        tvDaysCount.setText(getString(R.string.anni_days_total, days < 0 ? -days : days + 1));
        // The earlier date always goes first, so the period is never negative. For example,
        // 2020-01-15 to 2023-03-10 is 3 years, 1 month and 23 days.
        Period period = date.isAfter(today) ? Period.between(today, date) : Period.between(date, today);
        yearNum.setText(String.valueOf(period.getYears()));
        monthNum.setText(String.valueOf(period.getMonths()));
        dayNum.setText(String.valueOf(period.getDays()));
        // Exactly one of the two layouts is visible, chosen by the stored mode.
        displayMode1.setVisibility(ymd ? View.GONE : View.VISIBLE);
        displayMode2.setVisibility(ymd ? View.VISIBLE : View.GONE);
    }

    private File backgroundFile() {
        // The folder is created on first use. The file is named after the id, or the sub type
        // while no id is known, for example 12.jpg.
        File dir = new File(getFilesDir(), "anni_bg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, (anniversaryId > 0 ? anniversaryId : subType) + ".jpg");
    }

    private void showBackground() {
        File file = backgroundFile();
        // A missing or undecodable file falls back to the default picture.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            background.setImageBitmap(bitmap);
        } else {
            background.setImageResource(R.drawable.homesvc_anni_bg_default);
        }
    }

    private void openEdit() {
        // Edit stays inactive until a date is shown.
        if (date == null) {
            return;
        }
        Intent intent = new Intent(this, AnniversaryEditActivity.class);
        intent.putExtra("anniversary_id", anniversaryId);
        intent.putExtra("sub_type", subType);
        intent.putExtra("title", title);
        intent.putExtra("year", date.getYear());
        intent.putExtra("month", date.getMonthValue());
        intent.putExtra("day", date.getDayOfMonth());
        startActivityForResult(intent, REQUEST_EDIT);
    }

    private void share() {
        if (date == null) {
            return;
        }
        // Uses the same day-1 counting as the count view. A future date gives zero or less, so it
        // is raised to 0: three days ahead gives -3 + 1 = -2, shown as 0.
        long days = ChronoUnit.DAYS.between(date, LocalDate.now()) + 1;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getString(R.string.anni_share_text, title, Math.max(days, 0), date.toString()));
        startActivity(Intent.createChooser(send, getString(R.string.anni_share)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the edit screen ends with RESULT_FINISH, this screen closes as well.
        if (requestCode == REQUEST_EDIT && resultCode == AnniversaryEditActivity.RESULT_FINISH) {
            finish();
        } else if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // A saved edit reloads so the new text and date show.
            load();
        } else if (requestCode == REQUEST_BACKGROUND && resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (saveBackground(data.getData())) {
                showBackground();
                uploadBackground();
            } else {
                ResourceUtil.showMsg(R.string.anni_bg_failed);
            }
        }
    }

    /** Uploads the kept background and stores it as the anniversary's on the server, for the partner too. */
    private void uploadBackground() {
        // The same local path goes in as both of the uploader's first two arguments.
        final String path = backgroundFile().getAbsolutePath();
        new PhotoUploader(new UploadConfig.Builder().setConnectTimeout(10).setReadTimeout(60).build())
                .upload(path, path, 0, "anniversary_bg", new UploadListener() {
                    @Override
                    public void uploadSucceed(String key, long photoId, int width, int height, String fileName, String url,
                                              String fromDevice, String version, String medium, Object flag) {
                        ModifyAnniversaryBgSend send = new ModifyAnniversaryBgSend("/v5/anniversary/bg/modify");
                        send.setAnniversaryId(anniversaryId);
                        // Marks the background as a picture of the couple's own, pointing at the
                        // uploaded URL.
                        send.setBgStyle(BG_STYLE_PICTURE);
                        send.setBgImg(url);
                        HttpManager.getInstance(AnniversaryDetailActivity.this).request(send, ModityAnniversaryReceive.class,
                                new HttpManager.HttpCallback() {
                                    @Override
                                    public void onHttpRequestSuccess(BaseReceive receive) {
                                        // Remembering the uploaded URL lets loadBackground skip
                                        // downloading the picture that is already on disk.
                                        prefs().edit().putString("bg_" + anniversaryId, url).apply();
                                    }

                                    @Override
                                    public void onHttpRequestFailed(HttpError error) {
                                        ResourceUtil.showMsg(R.string.anni_bg_failed);
                                    }
                                });
                    }

                    @Override
                    public void uploadFailed(String message, Object flag) {
                        // The local picture stays shown even when the upload fails.
                        ResourceUtil.showMsg(R.string.anni_bg_failed);
                    }

                    @Override
                    public void progress(String progressKey, double percentage, Object flag) {
                    }
                }, false);
    }

    /** Fetches the anniversary's background from the server when it is not the one kept here. */
    private void loadBackground(final String bgImg) {
        // Nothing to fetch when the server has no picture, or when its URL is the one already
        // stored here.
        if (TextUtils.isEmpty(bgImg) || bgImg.equals(prefs().getString("bg_" + anniversaryId, null))) {
            return;
        }
        HttpManager.getInstance(this).loadBitmap(bgImg, new HttpManager.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The local file is overwritten. The URL is recorded only after the write, so a
                // failed write lets a later load try again.
                try (FileOutputStream out = new FileOutputStream(backgroundFile())) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    prefs().edit().putString("bg_" + anniversaryId, bgImg).apply();
                } catch (IOException e) {
                    return;
                }
                // After onDestroy the view bindings are cleared to null, so a picture that arrives
                // late is saved but not drawn.
                if (background != null) {
                    showBackground();
                }
            }

            @Override
            public void onBitmapFailed() {
            }
        }, "anniversary_bg");
    }

    /** Keeps the chosen picture (scaled down to at most 1280 px) as this anniversary's background. */
    private boolean saveBackground(Uri uri) {
        try {
            // The first pass reads only the image size, without decoding pixels.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // Doubles the sample size until the longer side is at most 1280. For example, 4000 x
            // 3000 needs 4, giving about 1000 x 750.
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1280) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            // A second stream is opened because the first was used up by the size pass.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(backgroundFile())) {
                // Reports whether the JPEG was written.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException | SecurityException e) {
            // An unreadable URI or a missing permission counts as failure, and the caller shows a
            // message.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding clears the bound views once the screen is destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
