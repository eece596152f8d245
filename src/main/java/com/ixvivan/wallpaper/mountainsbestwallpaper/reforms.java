/*
 * Offer-list screen opened from rathin. It reads the link prefixes and target package once, then
 * fills eight cards with a title from preferences and hooks each card's image to openStoreLink
 * with its own stored id. While it is open, and again when it is destroyed, "jewels" holds the
 * "pipes" value, which rathin.onResume treats as known and answers by finishing.
 */
package com.ixvivan.wallpaper.mountainsbestwallpaper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * A list of other offers. Each image opens an id stored in preferences through openStoreLink, and
 * every card shares the subtitle stored under "ceramics".
 */
public class reforms extends AppCompatActivity {

    SharedPreferences prefs;
    /**
     * primaryPrefix ("five"), fallbackPrefix ("deed") and targetPackage ("surrounded") are fixed
     * for this screen's life; savedValue is the "pipes" value used as the "jewels" marker.
     */
    String primaryPrefix, fallbackPrefix, targetPackage, empty, savedValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.nursing);

        ((Button) findViewById(R.id.pounds))
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                finish();
                            }
                        }
                );

        prefs = getSharedPreferences("lesliefather", 0);
        empty = "";
        primaryPrefix = prefs.getString("five", "");
        targetPackage = prefs.getString("surrounded", empty);
        savedValue = prefs.getString("pipes", empty);
        fallbackPrefix = prefs.getString("deed", empty);

        prefs = getSharedPreferences("lesliefather", 0);
        // This is the same value rathin reads as savedPipes, so rathin finishes when it resumes
        // after this screen.
        prefs.edit().putString("jewels", savedValue).apply();


        ((TextView) findViewById(R.id.kishore)).setText(prefs.getString("offices", empty));
        ((TextView) findViewById(R.id.finishing)).setText(prefs.getString("name", empty));
        ((TextView) findViewById(R.id.tablet)).setText(prefs.getString("ceramics", empty));

        ((ImageView) findViewById(R.id.announcing))
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // The id is read at click time, so a change under "mahaj" after
                                // onCreate is used, while the prefixes stay as read in onCreate.
                                openStoreLink(reforms.this, prefs.getString("mahaj", empty));
                            }
                        }
                );

        ((TextView) findViewById(R.id.pramod)).setText(prefs.getString("glance", empty));
        ((TextView) findViewById(R.id.athens)).setText(prefs.getString("ceramics", empty));

        ((ImageView) findViewById(R.id.achyut))
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Each card follows the same pattern: its image opens the id under
                                // its own key, here "beverly".
                                openStoreLink(reforms.this, prefs.getString("beverly", empty));
                            }
                        }
                );


        ((TextView) findViewById(R.id.epsilon)).setText(prefs.getString("deepan", empty));
        ((TextView) findViewById(R.id.wider)).setText(prefs.getString("ceramics", empty));

        ((ImageView) findViewById(R.id.linda))
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Third card, id under "posting".
                                openStoreLink(reforms.this, prefs.getString("posting", empty));
                            }
                        }
                );


        ((TextView) findViewById(R.id.jagan)).setText(prefs.getString("south", empty));
        ((TextView) findViewById(R.id.them)).setText(prefs.getString("ceramics", empty));

        ((ImageView) findViewById(R.id.reseller))
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Fourth card, id under "iraqis".
                                openStoreLink(reforms.this, prefs.getString("iraqis", empty));
                            }
                        }
                );

        ((TextView) findViewById(R.id.meal)).setText(prefs.getString("thirty", empty));
        ((TextView) findViewById(R.id.adaptec)).setText(prefs.getString("ceramics", empty));

        ((ImageView) findViewById(R.id.toby))
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Fifth card, id under "aerospace".
                                openStoreLink(reforms.this, prefs.getString("aerospace", empty));
                            }
                        }
                );


        ((TextView) findViewById(R.id.cisco)).setText(prefs.getString("learn", empty));
        ((TextView) findViewById(R.id.confess)).setText(prefs.getString("ceramics", empty));

        ((ImageView) findViewById(R.id.herman))
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Sixth card, id under "subscribe".
                                openStoreLink(reforms.this, prefs.getString("subscribe", empty));
                            }
                        }
                );


        ((TextView) findViewById(R.id.fayette)).setText(prefs.getString("gangol", empty));
        ((TextView) findViewById(R.id.blink)).setText(prefs.getString("ceramics", empty));

        ((ImageView) findViewById(R.id.paramananda))
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Seventh card, id under "paramount".
                                openStoreLink(reforms.this, prefs.getString("paramount", empty));
                            }
                        }
                );


        ((TextView) findViewById(R.id.cent)).setText(prefs.getString("cherokee", empty));
        ((TextView) findViewById(R.id.dart)).setText(prefs.getString("ceramics", empty));

        ((ImageView) findViewById(R.id.attainment))
                .setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Eighth card, id under "counters".
                                openStoreLink(reforms.this, prefs.getString("counters", empty));
                            }
                        }
                );

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLL);
        // Color.rgb(0,0,0) is opaque black, painted on the root layout.
        int pink = Color.rgb(0,0,0);
        layout.setBackgroundColor(pink);

    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        prefs = getSharedPreferences("lesliefather", 0);
        // Writes the marker again on the way out, so rathin still sees "pipes" even if something
        // changed "jewels" while this screen was open.
        prefs.edit().putString("jewels", savedValue).apply();

        super.onDestroy();
    }

    @Override
    protected void onResume() {

      super.onResume();

    }

    /**
     * Finishes the screen, the same as the pounds button.
     */
    public void exits(View view){
    finish();
    }

    /**
     * Same lookup as rathin.openStoreLink, but the prefixes and package are read once in onCreate.
     * primaryPrefix plus the id goes to targetPackage when it can handle it. Otherwise
     * fallbackPrefix plus the id goes to the default handler.
     */
    public void openStoreLink(Context context, String appId){

        // Prefer the configured package for the link, otherwise open the fallback address
        Intent intentN = new Intent(Intent.ACTION_VIEW, Uri.parse(primaryPrefix + appId));
        boolean itWorked = false;
        final PackageManager pm = context.getPackageManager();
        // Every activity that can view primaryPrefix plus appId is listed; only one from
        // targetPackage is used.
        final List<ResolveInfo> activityList = pm.queryIntentActivities(intentN, 0);
        for (ResolveInfo app : activityList) {
            if ((app.activityInfo.applicationInfo.packageName).equals(targetPackage)) {
                final ActivityInfo activity = app.activityInfo;
                // An explicit component makes that package's activity handle the intent, even when
                // several could.
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK allows starting from the Context passed in; the other two flags reset
                // or clear that task's existing stack.
                intentN.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentN.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intentN.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentN.setComponent(name);
                context.startActivity(intentN);
                itWorked = true;
                break;
            }
        }
        // Covers both an empty list and a list without targetPackage; the fallback intent goes
        // through default resolution.
        if (!itWorked) {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackPrefix + appId));
            context.startActivity(in);
        }
    }

}
