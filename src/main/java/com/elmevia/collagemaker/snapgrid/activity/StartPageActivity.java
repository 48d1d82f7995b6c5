/*
 * Splash screen that shows an agreement sentence whose terms part is a tappable link. It also
 * starts loading the launch ads and opens the home screen five seconds after its window is first
 * laid out. The ads requested here through LaunchAdManager are shown later from the home screen,
 * so loadAds has to run first. The delayed jump is posted on a Handler whose callbacks are removed
 * in onDestroy, so leaving early does not start the home screen from a destroyed activity.
 */
package com.elmevia.collagemaker.snapgrid.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.elmevia.collagemaker.snapgrid.R;
import com.elmevia.collagemaker.snapgrid.activity.ads.LaunchAdManager;

public class StartPageActivity extends AppCompatActivity {
    private TextView textView;
    private String testLabel = "I am testing";
    private String agreementText = "By using the functions of the app,you are agreeing to Square Blur' \n";
    private String termsText = " Terms of Service and Privacy Policy";
    private String testLabel2 = "I am testing2";
    private String privacyUrl = "http://203.0.113.10/Policy/Android/PhotoEditor/PrivacyPolicy.html";

    /**
     * Set by the first goToHome call so the home screen is started at most once; later calls only
     * finish.
     */
    private boolean launched = false;
    private boolean finishedFlag = false;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        textView = findViewById(R.id.text);
        LaunchAdManager.getInstance().loadAds(StartPageActivity.this);
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // Grey colour applied over the whole agreement sentence, from index 0 to its length.
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff666666"));
        resetTestLabel();
        SpannableString spannableStringagreement = new SpannableString(agreementText);
        spannableStringagreement.setSpan(fcs, 0,agreementText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.append(spannableStringagreement);
        SpannableString spannableStringterms = new SpannableString(termsText);
        ForegroundColorSpan fgPurple = new ForegroundColorSpan(Color.parseColor("#983DBB"));
        UnderlineSpan uSpan=new UnderlineSpan ();
        // Together with LinkMovementMethod below, this URLSpan makes a tap on the terms text open
        // privacyUrl. Without the movement method, taps on the span do nothing.
        URLSpan urlSpan=new URLSpan(privacyUrl);
        spannableStringterms.setSpan(uSpan, 0,termsText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringterms.setSpan(urlSpan, 0,termsText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringterms.setSpan(fgPurple, 0,termsText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.append(spannableStringterms);
        combineTestLabels();
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The same purple as the link with alpha 0x22, shown as the pressed-link highlight.
        textView.setHighlightColor(Color.parseColor("#22983DBB"));
        textView.setText(sp);
        //加载界面完成后处理事务
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // The decor view post runs after the first layout pass, so the 5000 ms count
                // starts once the screen is drawn rather than at onCreate.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToHome();
                    }
                }, 5000);
            }
        });
    }

    private void goToHome() {
        if (!launched) {
            launched = true;
            startActivity(new Intent(StartPageActivity.this, HomeActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            finish();
        }
        finishedFlag = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, including the delayed goToHome.
        handler.removeCallbacksAndMessages(null);
    }

    private void resetTestLabel() {
        testLabel = "test 2";
    }

    private void combineTestLabels() {
        resetTestLabel();
        testLabel2 = testLabel + testLabel;
    }
}
