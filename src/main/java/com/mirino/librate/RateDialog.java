/*
 * Shows a five-star rating dialog built from layout_rate_dialog and routes all its clicks through
 * one onClick. A star tap resets the stars above it, swaps the titles and highlights either the
 * feedback or the rate icon. animateStarsUpTo then fades the stars and posts one runnable per star
 * on the shared handler, so they light up one after another. Tapping the feedback or rate icon
 * opens FeedbackSender or RatePrompt, stores its "true" flag under the keys RateAgent.isRated
 * reads, dismisses, and calls onRateDone. Cancelling by back or an outside touch stores nothing,
 * so RateAgent may show the dialog again.
 */
package com.mirino.librate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import org.win.lib.util.ScreenUtil;

public class RateDialog extends android.support.v7.app.AppCompatDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    /**
     * The handler is bound to the looper of the thread that constructs the dialog, so the dialog
     * must be built on a looper thread, normally the main thread. Every star runnable is posted
     * here, so one removeCallbacksAndMessages call clears them all.
     */
    private Handler handler = new Handler();

    private View titleText;
    private View suggestionsTitle;
    private View thanksTitle;
    private View feedbackLayout, rateLayout;
    private ImageView feedbackIcon, rateIcon;

    private ImageView star1, star2, star3, star4, star5;
    private ImageView tapReminder;

    private Context context;

    /**
     * Protected, so only same-package code such as RateAgent, or a subclass, can construct it. The
     * context is later cast to Activity when the rate or feedback icon is tapped.
     */
    protected RateDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only here. Every field used by onClick and the star runnables stays
        // null until onCreate runs on first show.
        this.initViews();
    }

    public void initViews() {
        View layout = View.inflate(this.context, R.layout.layout_rate_dialog, null);
        ImageView topRightClose = layout.findViewById(R.id.iv_rate_close);
        topRightClose.setOnClickListener(this);

        this.titleText = layout.findViewById(R.id.txt_title);
        this.suggestionsTitle = layout.findViewById(R.id.iv_title_suggestions);
        this.thanksTitle = layout.findViewById(R.id.iv_title_thanks);

        this.star1 = layout.findViewById(R.id.iv_star_1);
        this.star1.setOnClickListener(this);
        this.star2 = layout.findViewById(R.id.iv_star_2);
        this.star2.setOnClickListener(this);
        this.star3 = layout.findViewById(R.id.iv_star_3);
        this.star3.setOnClickListener(this);
        this.star4 = layout.findViewById(R.id.iv_star_4);
        this.star4.setOnClickListener(this);
        this.star5 = layout.findViewById(R.id.iv_star_5);
        this.star5.setOnClickListener(this);
        this.tapReminder = layout.findViewById(R.id.iv_tap_reminder);

        this.feedbackIcon = layout.findViewById(R.id.iv_feedback);
        this.feedbackIcon.setOnClickListener(this);

        this.rateIcon = layout.findViewById(R.id.iv_rate);
        this.rateIcon.setOnClickListener(this);

        this.rateLayout = layout.findViewById(R.id.iy_rate);
        this.feedbackLayout = layout.findViewById(R.id.iy_feedback);

        // Content is set before the window attributes are changed. The 280 and 220 figures go
        // through ScreenUtil.dip2px before becoming the window width and height.
        setContentView(layout);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        attributes.width = ScreenUtil.dip2px(this.context.getApplicationContext(), 280.0f);
        attributes.height = ScreenUtil.dip2px(this.context.getApplicationContext(), 220.0f);
        window.setAttributes(attributes);

        // A back press or outside touch cancels the dialog and reaches the empty onCancel, which
        // skips onRateDone and both preference flags.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        // The close icon dismisses and calls onRateDone but writes no flag, so isRated stays
        // false.
        if (v.getId() == R.id.iv_rate_close) {
            this.dismiss();
            this.onRateDone();
        } else if (v.getId() == R.id.iv_star_1) {
            this.star2.setImageResource(R.drawable.rate_dialog_star_unchecked);
            this.star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
            this.star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
            this.star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
            this.titleText.setVisibility(View.GONE);
            this.thanksTitle.setVisibility(View.GONE);
            this.suggestionsTitle.setVisibility(View.VISIBLE);
            this.tapReminder.setVisibility(View.GONE);
            this.rateIcon.setVisibility(View.VISIBLE);
            this.feedbackIcon.setVisibility(View.VISIBLE);
            this.feedbackLayout.setVisibility(View.VISIBLE);
            this.feedbackIcon.setImageResource(R.drawable.rate_dialog_feedback);
            this.rateIcon.setImageResource(R.drawable.rate_dialog_rate_nor);
            this.rateIcon.setVisibility(View.VISIBLE);
            this.rateLayout.setVisibility(View.VISIBLE);
            this.animateStarsUpTo(1);
        } else if (v.getId() == R.id.iv_star_2) {
            this.star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
            this.star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
            this.star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
            this.tapReminder.setVisibility(View.GONE);
            this.rateIcon.setVisibility(View.VISIBLE);
            this.feedbackIcon.setVisibility(View.VISIBLE);
            this.feedbackLayout.setVisibility(View.VISIBLE);
            this.feedbackIcon.setImageResource(R.drawable.rate_dialog_feedback);
            this.rateIcon.setImageResource(R.drawable.rate_dialog_rate_nor);
            this.titleText.setVisibility(View.GONE);
            this.thanksTitle.setVisibility(View.GONE);
            this.suggestionsTitle.setVisibility(View.VISIBLE);
            this.rateIcon.setVisibility(View.VISIBLE);
            this.rateLayout.setVisibility(View.VISIBLE);
            this.animateStarsUpTo(2);
        } else if (v.getId() == R.id.iv_star_3) {
            this.star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
            this.star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
            this.tapReminder.setVisibility(View.GONE);
            this.rateIcon.setVisibility(View.VISIBLE);
            this.feedbackIcon.setVisibility(View.VISIBLE);
            this.feedbackLayout.setVisibility(View.VISIBLE);
            this.feedbackIcon.setImageResource(R.drawable.rate_dialog_feedback);
            this.rateIcon.setImageResource(R.drawable.rate_dialog_rate_nor);
            this.titleText.setVisibility(View.GONE);
            this.thanksTitle.setVisibility(View.GONE);
            this.suggestionsTitle.setVisibility(View.VISIBLE);
            this.rateIcon.setVisibility(View.VISIBLE);
            this.rateLayout.setVisibility(View.VISIBLE);
            this.animateStarsUpTo(3);
        } else if (v.getId() == R.id.iv_star_4) {
            this.star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
            this.tapReminder.setVisibility(View.GONE);
            this.feedbackIcon.setVisibility(View.VISIBLE);
            this.feedbackLayout.setVisibility(View.VISIBLE);
            this.rateIcon.setVisibility(View.VISIBLE);
            this.feedbackIcon.setImageResource(R.drawable.rate_dialog_feedback);
            this.rateIcon.setImageResource(R.drawable.rate_dialog_rate_nor);
            this.titleText.setVisibility(View.GONE);
            this.thanksTitle.setVisibility(View.GONE);
            this.suggestionsTitle.setVisibility(View.VISIBLE);
            this.rateIcon.setVisibility(View.VISIBLE);
            this.rateLayout.setVisibility(View.VISIBLE);
            this.animateStarsUpTo(4);
        } else if (v.getId() == R.id.iv_star_5) {
            this.tapReminder.setVisibility(View.GONE);
            this.feedbackIcon.setVisibility(View.VISIBLE);
            this.rateIcon.setVisibility(View.VISIBLE);
            this.feedbackIcon.setImageResource(R.drawable.rate_dialog_feedback_nor);
            this.rateIcon.setImageResource(R.drawable.rate_dialog_rate);
            this.titleText.setVisibility(View.GONE);
            this.thanksTitle.setVisibility(View.VISIBLE);
            this.suggestionsTitle.setVisibility(View.GONE);
            this.rateLayout.setVisibility(View.VISIBLE);
            this.feedbackIcon.setVisibility(View.VISIBLE);
            this.feedbackLayout.setVisibility(View.VISIBLE);
            this.animateStarsUpTo(5);
        } else if (v.getId() == R.id.iv_feedback) {
            this.sendFeedback();
        } else if (v.getId() == R.id.iv_rate) {
            // Any exception from building or showing the prompt is only printed, including a
            // ClassCastException when the context is not an Activity. The finally block still
            // marks the user as rated and closes the dialog.
            try {
                RatePrompt ratePrompt = new RatePrompt((Activity) this.context);
                ratePrompt.setMessage(this.context.getString(R.string.rate_msg));
                ratePrompt.setOkText(this.context.getString(R.string.rate_ok));
                ratePrompt.setDismissText(this.context.getString(R.string.rate_dismiss));
                ratePrompt.setTitle(this.context.getString(R.string.rate_title));
                ratePrompt.show();
            } catch (Exception e) {
                // log it
                e.printStackTrace();
            } finally {
                PreferenceStore.putString(this.context, "snapgrid_rate", "snapgrid_rate_rate", "true");
                this.dismiss();
                this.onRateDone();
            }

        }
    }

    /**
     * Empty hook called after every close path except cancel. A subclass can override it to react
     * once the dialog is done.
     */
    public void onRateDone() {
    }

    /**
     * As in the rate branch, the feedback flag is written in finally, so it is stored even when
     * sending fails.
     */
    private void sendFeedback() {
        try {
            FeedbackSender feedbackSender = new FeedbackSender((Activity) this.context);
            feedbackSender.setAppName(this.context.getString(R.string.app_name));
            feedbackSender.send();
        } catch (Exception e) {
            // log it
            e.printStackTrace();
        } finally {
            PreferenceStore.putString(this.context, "snapgrid_rate", "snapgrid_rate_feedback", "true");
            this.dismiss();
            this.onRateDone();
        }
    }

    /**
     * Example with starCount 3 and duration 186: all three stars fade over 186 ms, then star 1
     * lights at 186 ms, star 2 at 248 ms and star 3 at 310 ms. Each step is 62 ms apart and each
     * scale animation lasts 248 ms. Any value other than 1 to 4 takes the five-star branch.
     */
    private void animateStarsUpTo(int starCount) {
        long duration = 186;
        // Removes runnables still pending from an earlier tap. Without it, tapping five stars and
        // then quickly two would later check stars 3 to 5 again.
        this.handler.removeCallbacksAndMessages(null);
        if (starCount == 1) {
            this.fadeStars(duration, star1);
            this.handler.postDelayed(this.star1Runnable, duration);
        } else if (starCount == 2) {
            this.fadeStars(duration, star1, star2);
            this.handler.postDelayed(this.star1Runnable, duration);
            this.handler.postDelayed(this.star2Runnable, duration + 62);
        } else if (starCount == 3) {
            this.fadeStars(duration, star1, star2, star3);
            this.handler.postDelayed(this.star1Runnable, duration);
            this.handler.postDelayed(this.star2Runnable, duration + 62);
            this.handler.postDelayed(this.star3Runnable, duration + 124);
        } else if (starCount == 4) {
            this.fadeStars(duration, star1, star2, star3, star4);
            this.handler.postDelayed(this.star1Runnable, duration);
            this.handler.postDelayed(this.star2Runnable, duration + 62);
            this.handler.postDelayed(this.star3Runnable, duration + 124);
            this.handler.postDelayed(this.star4Runnable, duration + 186);
        } else {
            this.fadeStars(duration, star1, star2, star3, star4, star5);
            this.handler.postDelayed(this.star1Runnable, duration);
            this.handler.postDelayed(this.star2Runnable, duration + 62);
            this.handler.postDelayed(this.star3Runnable, duration + 124);
            this.handler.postDelayed(this.star4Runnable, duration + 186);
            this.handler.postDelayed(this.star5Runnable, duration + 248);
        }
    }

    /**
     * The null-or-empty guard makes a call with no stars do nothing. Each star gets its own alpha
     * animator, started at once and not stored.
     */
    private void fadeStars(long duration, ImageView... starArray) {
        if (starArray != null && starArray.length != 0) {
            for (ImageView star : starArray) {
                // the first star fades back in, the others stay hidden until their own animation
                if (star == this.star1) {
                    ObjectAnimator.ofFloat(star, "alpha", new float[]{1.0F, 0.0F, 1.0F}).setDuration(duration).start();
                } else {
                    ObjectAnimator.ofFloat(star, "alpha", new float[]{1.0F, 0.0F}).setDuration(duration).start();
                }
            }

        }
    }

    /**
     * The checked drawable and full alpha are set immediately, undoing the fade from fadeStars.
     * Meanwhile X and Y scale together from 0.9 up to 1.2 and back to 1.0 over duration
     * milliseconds.
     */
    private void animateStar(final ImageView starImageView, final long duration) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(starImageView, "scaleX", new float[]{0.9F, 1.2F, 1.0F});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(starImageView, "scaleY", new float[]{0.9F, 1.2F, 1.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(duration);
        animatorSet.start();
        starImageView.setImageResource(R.drawable.rate_dialog_star_checked);
        starImageView.setAlpha(1.0F);
    }

    /**
     * The runnables read the star fields when they run, not when they are created, so they see the
     * views assigned later in initViews. Each passes a fixed scale duration of 248 ms.
     */
    private Runnable star1Runnable = new Runnable() {
        @Override
        public void run() {
            animateStar(star1, 248);
        }
    };
    private Runnable star2Runnable = new Runnable() {
        @Override
        public void run() {
            animateStar(star2, 248);
        }
    };
    private Runnable star3Runnable = new Runnable() {
        @Override
        public void run() {
            animateStar(star3, 248);
        }
    };
    private Runnable star4Runnable = new Runnable() {
        @Override
        public void run() {
            animateStar(star4, 248);
        }
    };
    private Runnable star5Runnable = new Runnable() {
        @Override
        public void run() {
            animateStar(star5, 248);
        }
    };
}
