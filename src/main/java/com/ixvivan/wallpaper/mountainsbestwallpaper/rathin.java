/*
 * Screen that reads its texts, counters and placement ids from the "lesliefather" preferences and
 * picks one of three modes: open a link, open the reforms offer list, or ask for a Play review.
 * The mode depends on the launch count, the day's show count from AdManager and the stored review
 * count, and it decides both the text shown and what the main button does. The value under
 * "jewels" is shared with other screens: each path writes a marker there, and onResume reads it
 * back to decide whether to close this screen or configure ads again. onDestroy puts back the
 * value written in onCreate.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

public class rathin extends AppCompatActivity {

    SharedPreferences prefs;
    /**
     * Read once in onCreate. savedPipes, savedFulfill and savedCulture are the three values
     * onResume treats as known, and the three placements go to AdManager together with the
     * AdConfig fields.
     */
    String dailyTotalKey, savedPipes, savedFulfill, savedCulture, firstPlacement, secondPlacement, thirdPlacement;
    /**
     * The "apache" value, written to "jewels" in onCreate and onDestroy so that key holds it while
     * this screen opens and after it closes.
     */
    String currentValue;
    Activity hostActivity;

    /**
     * Set by the review click; afterwards btn8 only finishes the activity instead of trying an ad.
     */
    boolean reviewDone =  false;


    /**
     * reviewCount is the stored "victim" count, launchCount the incremented "set_or_save_count",
     * and resumeCount counts onResume calls since onCreate.
     */
    long reviewCount, resumeCount, launchCount;
    /**
     * Exactly one of these three flags is true after onCreate; the branches below set it.
     */
    boolean requestReviewMode;
    boolean openLink;
    boolean openReforms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Reset so that the onResume right after this onCreate counts as the first and is ignored.
        resumeCount = 0;
        hostActivity = this;

        prefs = getSharedPreferences("lesliefather", 0);
        savedPipes = prefs.getString("pipes", "");
        firstPlacement = prefs.getString("payable", "");
        currentValue = prefs.getString("apache", "");
        savedFulfill = prefs.getString("fulfill", "");
        savedCulture = prefs.getString("culturally", "");
        dailyTotalKey = prefs.getString("elle", "");
        thirdPlacement = prefs.getString("folklore", "");
        secondPlacement = prefs.getString("collar", "");

        Long reviewI = prefs.getLong("set_or_save_count", 0);
        reviewCount = prefs.getLong("victim", 0);

        // Counts this creation: a stored 0 gives launchCount 1, and the new value is saved at once
        // so the next opening sees 2.
        launchCount = reviewI + 1;
        prefs.edit().putLong("set_or_save_count", launchCount).apply();

        prefs = getSharedPreferences("lesliefather", 0);
        // From here "jewels" holds currentValue until another path overwrites it; onResume
        // compares it later.
        prefs.edit().putString("jewels", currentValue).apply();

        setContentView(R.layout.shelves);

        Button btn8 = (Button)findViewById(R.id.likes);

        RatingBar rating = (RatingBar) findViewById(R.id.copied);
        // Starts hidden and is shown only in review mode.
        rating.setVisibility(View.GONE);

        TextView text1 = (TextView)findViewById(R.id.cassidy);
        text1.setText(prefs.getString("defendants", ""));

        TextView text2 = (TextView)findViewById(R.id.timed);
        text2.setText(prefs.getString("suburbs", ""));

        openReforms = false;
        openLink = false;
        requestReviewMode = false;

        // After four or more shows today, or once a review was asked for before, link and offer
        // list alternate by parity: launchCount 7 opens the link, 8 the offer list.
        if (AdManager.getShowCountToday(this, dailyTotalKey) >= 4 || reviewCount != 0) {

            if (launchCount % 2 == 1)
                openLink=true;
            else
                openReforms=true;

        } else {

            // Otherwise a cycle of four: remainders 1 and 3 ask for a review, 2 opens the link, 0
            // the offer list. For example, launchCount 6 leaves 2, so link mode.
            if (launchCount % 4 == 1)
                requestReviewMode = true;

            if (launchCount % 4 == 2)
                openLink=true;

            if (launchCount % 4 == 3)
                requestReviewMode = true;

            if (launchCount % 4 == 0)
                openReforms=true;
        }

        // With ads off and no review asked for yet, review mode replaces the choice above and the
        // ad button is hidden.
        if (!AdManager.showAds && reviewCount == 0) {
            requestReviewMode = true;
            openReforms = false;
            openLink = false;
            btn8.setVisibility(View.GONE);
        }

        if (requestReviewMode) {
            rating.setVisibility(View.VISIBLE);
            // From the fifth launch on, review mode hides the ad button until the review click
            // shows it again as BACK.
            if (launchCount > 4)
                btn8.setVisibility(View.GONE);
        }


        final TextView text3 = (TextView) findViewById(R.id.fatigue);

        // Only one flag is set, so exactly one of these strings ends up in the text view.
        if (openLink)
            text3.setText( prefs.getString("dwijain", "") );

        if (openReforms)
            text3.setText( prefs.getString("server", "") );

        if (requestReviewMode)
            text3.setText( prefs.getString("sapiens", "") );


        prefs = getSharedPreferences("lesliefather", 0);
        String json_settings = prefs.getString("dirty", "");
        // Parses the AdConfig JSON stored under "dirty"; its three fields pair with the three
        // placements read above.
        AdConfig settings = new Gson().fromJson(json_settings, AdConfig.class);

        // Prepares the placements here so the ad button can try to show one later; the last
        // argument is false here and in onResume.
        AdManager.configure(hostActivity, firstPlacement, settings.pathology21, secondPlacement, settings.pathology22, thirdPlacement, settings.pathology23, false);

        Button btn7 = (Button)findViewById(R.id.scrolls);
        btn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                hostActivity.finish();
            }
        });


        btn8.setText(prefs.getString("seemanta", ""));
        btn8.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // After the review click this is the BACK button and only finishes. Before
                        // it, an ad is tried with the AdConfig read again from "dirty", so later
                        // changes are used; if no ad is shown, the screen closes.
                        if (reviewDone) {

                            hostActivity.finish();

                        } else {

                            prefs = getSharedPreferences("lesliefather", 0);
                            String json_settings = prefs.getString("dirty", "");
                            AdConfig settings = new Gson().fromJson(json_settings, AdConfig.class);

                            boolean adShown = AdManager.tryShowAd(hostActivity, firstPlacement, settings.pathology21, secondPlacement, settings.pathology22, thirdPlacement, settings.pathology23);
                            if (!adShown) {
                                hostActivity.finish();
                            }
                        }
                    }
                }
        );


        Button btn9 = (Button)findViewById(R.id.invoke);
        btn9.setText(prefs.getString("taraprashad", ""));
        btn9.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // Link mode writes savedCulture to "jewels" before leaving, so onResume
                        // finishes this screen on return.
                        if (openLink) {
                            prefs = getSharedPreferences("lesliefather", 0);
                            prefs.edit().putString("jewels", savedCulture).apply();

                            String url = prefs.getString("scandal", "");
                            openUrl(url);
                        }

                        if (openReforms) {
                            // Offer-list mode leaves "jewels" alone here; reforms writes its
                            // "pipes" value there, which equals savedPipes.
                            hostActivity.startActivity(new Intent(hostActivity, reforms.class));
                        }

                        if (requestReviewMode) {

                            prefs = getSharedPreferences("lesliefather", 0);
                            // Writes the same marker as link mode, then stores reviewCount plus
                            // one under "victim", so later launches take the parity branch above.
                            // The in-memory reviewCount does not change.
                            prefs.edit().putString("jewels", savedCulture).apply();

                            prefs = getSharedPreferences("lesliefather", 0);
                            prefs.edit().putLong("victim", reviewCount+1).apply();

                            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            // The in-app review is tried only on API 21 and above. Older versions
                            // go straight to openStoreLink.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                requestReview(appPackageName);
                            } else {
                                openStoreLink(hostActivity,appPackageName);
                            }


                            //Hide stars and texts, show the back button
                            btn8.setVisibility(View.VISIBLE);
                            // Turns the screen into a single BACK button: reviewDone below makes
                            // btn8 finish, and the rating, the text and this button are hidden, so
                            // the review click runs only once per screen.
                            btn8.setText("BACK");
                            btn8.setBackgroundResource(R.drawable.foreigners);
                            rating.setVisibility(View.GONE);
                            text3.setVisibility(View.GONE);
                            btn9.setVisibility(View.GONE);

                            reviewDone = true;
                        }
                    }
                }
        );
    }

    /**
     * Requests a Play review flow and ignores the result of the flow. If the request is
     * unsuccessful, the error message is toasted and openStoreLink opens the package link instead.
     */
    private void requestReview(String appPackageName) {
        ReviewManager manager = ReviewManagerFactory.create(hostActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // The request completes asynchronously, and launchReviewFlow needs the ReviewInfo it
        // yields, so the launch is chained inside this listener.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(hostActivity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished; the result is not used.
                });
            } else {
                // There was some problem: show it and fall back to the store page.
                Toast.makeText(hostActivity, Objects.requireNonNull(task.getException()).getMessage(), Toast.LENGTH_SHORT).show();
                openStoreLink(hostActivity,appPackageName);
            }
        });
    }


    @Override
    protected void onDestroy() {

        prefs = getSharedPreferences("lesliefather", 0);
        // Puts back the onCreate value, so a marker left by a link, a review or the offer list
        // does not outlast this screen.
        prefs.edit().putString("jewels", currentValue).apply();

        super.onDestroy();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Only react from the second resume on: finish unless the stored value was changed
        // by a screen other than the known ones.
        resumeCount = resumeCount + 1;

        // Count 1 is the resume right after onCreate; later counts come from returning to this
        // screen.
        if (resumeCount > 1) {

            boolean unchanged = true;

            prefs = getSharedPreferences("lesliefather", 0);
            // This local variable shadows the field and holds what "jewels" contains now.
            String currentValue = prefs.getString("jewels", "");

            // unchanged becomes false only when the value matches none of the three. After the
            // review click it holds savedCulture, so the screen finishes. If it still holds the
            // onCreate value and that differs from all three, ads are configured again and the
            // screen stays.
            if (!currentValue.equals(savedPipes))
                if (!currentValue.equals(savedFulfill))
                    if (!currentValue.equals(savedCulture))
                        unchanged = false;

            if (!unchanged) {
                String json_settings = prefs.getString("dirty", "");
                AdConfig settings = new Gson().fromJson(json_settings, AdConfig.class);
                AdManager.configure(hostActivity, firstPlacement, settings.pathology21, secondPlacement, settings.pathology22, thirdPlacement, settings.pathology23, false);
            }

            if (unchanged) {
                finish();
            }

        }

    }


    private void openUrl(String url) {

        SharedPreferences prefs = getSharedPreferences("lesliefather", 0);

        // Digits-only ids get the "ants" prefix and anything else gets the "sophie" prefix; the
        // result is opened with ACTION_VIEW.
        if (TextUtils.isDigitsOnly(url)) {
            url = prefs.getString("ants", "") + url;
        } else {
            url = prefs.getString("sophie", "") + url;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    /**
     * Builds the "five" prefix plus appId and starts it in a handler from the "surrounded" package
     * if one resolves. Otherwise it opens the "deed" prefix plus appId through default resolution.
     * Each call reads these three values again.
     */
    public void openStoreLink(Context context, String appId){

        boolean itWorked = false;

        SharedPreferences prefs = getSharedPreferences("lesliefather", 0);
        String fallbackPrefix = prefs.getString("deed", "");
        String targetPackage = prefs.getString("surrounded", "");
        String primaryPrefix = prefs.getString("five", "");

        // Prefer the configured package for the link, otherwise open the fallback address
        Intent intentN = new Intent(Intent.ACTION_VIEW, Uri.parse(primaryPrefix + appId));
        // Flag 0 returns every matching activity; the loop stops at the first one from
        // targetPackage.
        List<ResolveInfo> activityList = context.getPackageManager().queryIntentActivities(intentN, 0);
        for (ResolveInfo app : activityList) {
            if ((app.activityInfo.applicationInfo.packageName).equals(targetPackage)) {
                ActivityInfo activity = app.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK lets the start work from any Context passed in; the other two flags
                // reset or clear that task's existing stack.
                intentN.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentN.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intentN.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentN.setComponent(name);
                context.startActivity(intentN);
                itWorked = true;
                break;
            }
        }
        // Reached when the list is empty or no entry belongs to targetPackage.
        if (!itWorked) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackPrefix + appId));
            context.startActivity(in);
        }
    }

}
