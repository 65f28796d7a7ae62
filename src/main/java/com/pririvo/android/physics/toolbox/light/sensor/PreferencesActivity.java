/*
 * Shows the settings screen built from the preferencescreen XML resource and wires its entries.
 * Four entries open outside targets: the store listing for a package id, a community page, an
 * email chooser and a website. The remaining handlers turn groups of check boxes into
 * single-choice sets: the checkboxPrefLocal/checkboxPref0 pair, the four rate boxes, the three
 * line-size boxes and the graph/readaout pair. Each group handler sets every box in its group
 * itself, so exactly one box in a group ends up checked after any tap.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class PreferencesActivity extends PreferenceActivity {

    /**
     * References to the check boxes, looked up by key in onCreate. The change handlers use them to
     * set every box of a group together.
     */
    CheckBoxPreference localPref;
    CheckBoxPreference altPref;
    CheckBoxPreference smallLinePref;
    CheckBoxPreference mediumLinePref;
    CheckBoxPreference largeLinePref;
    CheckBoxPreference fastestRatePref;
    CheckBoxPreference gameRatePref;
    CheckBoxPreference normalRatePref;
    CheckBoxPreference uiRatePref;
    CheckBoxPreference commaPref;

    CheckBoxPreference graphPref;
    CheckBoxPreference readoutPref;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, so it comes before
        // addPreferencesFromResource.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // Every key looked up below must exist in this XML with a matching preference type.
        // Otherwise findPreference returns null, or the cast fails, and the next call throws.
        addPreferencesFromResource(R.xml.preferencescreen);

        Preference rateAppPref = findPreference("rate_app");
        rateAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {

                // A market: URI with details?id= opens the store app's page for the given package
                // id.
                Uri uri = Uri.parse("market://details?id=" + "com.example.physics.toolbox.light.sensor");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                return true;
            }
        });

        Preference communityPref = findPreference("community");
        communityPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://plus.google.com/communities/COMMUNITY_ID"));
                startActivity(i);

                return true;
            }
        });

        Preference emailPref = findPreference("email_developer");
        emailPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {


                // EXTRA_EMAIL takes an array of recipient addresses. The chooser lets the user
                // pick which app sends the mail.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Physics Toolbox Light Sensor");
                PreferencesActivity.this.startActivity(Intent.createChooser(intent, "Share via"));

                return true;
            }
        });


        // This pair acts as one choice: tapping either box checks it and clears the other.
        localPref = (CheckBoxPreference) findPreference("checkboxPrefLocal");
        altPref = (CheckBoxPreference) findPreference("checkboxPref0");

        // The listener runs before the box takes newValue. Each handler sets the boxes itself and
        // returns false so that newValue is not applied afterwards: tapping the checked box
        // leaves it checked.
        altPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                altPref.setChecked(true);
                localPref.setChecked(false);

                return false;
            }
        });

        localPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                localPref.setChecked(true);
                altPref.setChecked(false);

                return false;
            }
        });

        fastestRatePref = (CheckBoxPreference) findPreference("fastest");
        gameRatePref = (CheckBoxPreference) findPreference("game");
        normalRatePref = (CheckBoxPreference) findPreference("normal");
        uiRatePref = (CheckBoxPreference) findPreference("ui");
        commaPref = (CheckBoxPreference) findPreference("comma");

        // The four rate boxes form one group. Tapping any of them checks it and clears the other
        // three, whatever newValue says. For example, tapping game while fastest is checked leaves
        // only game checked.
        fastestRatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                fastestRatePref.setChecked(true);
                gameRatePref.setChecked(false);
                normalRatePref.setChecked(false);
                uiRatePref.setChecked(false);

                return false;
            }
        });

        gameRatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                fastestRatePref.setChecked(false);
                gameRatePref.setChecked(true);
                normalRatePref.setChecked(false);
                uiRatePref.setChecked(false);

                return false;
            }
        });

        normalRatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                fastestRatePref.setChecked(false);
                gameRatePref.setChecked(false);
                normalRatePref.setChecked(true);
                uiRatePref.setChecked(false);

                return false;
            }
        });

        uiRatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                fastestRatePref.setChecked(false);
                gameRatePref.setChecked(false);
                normalRatePref.setChecked(false);
                uiRatePref.setChecked(true);

                return false;
            }
        });

        Preference websitePref = findPreference("website");
        websitePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference arg0) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.developer-site.example"));
                startActivity(i);

                return true;
            }
        });

        // The three line-size boxes follow the same rule: the tapped box is checked and the other
        // two are cleared.
        smallLinePref = (CheckBoxPreference) findPreference("linesmall");
        mediumLinePref = (CheckBoxPreference) findPreference("linemedium");
        largeLinePref = (CheckBoxPreference) findPreference("linelarge");

        smallLinePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                smallLinePref.setChecked(true);
                mediumLinePref.setChecked(false);
                largeLinePref.setChecked(false);

                return false;
            }
        });

        mediumLinePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                smallLinePref.setChecked(false);
                mediumLinePref.setChecked(true);
                largeLinePref.setChecked(false);

                return false;
            }
        });

        largeLinePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                smallLinePref.setChecked(false);
                mediumLinePref.setChecked(false);
                largeLinePref.setChecked(true);

                return false;
            }
        });


        // graph and readaout form the last pair. The lookup key is the string "readaout", exactly
        // as written.
        graphPref = (CheckBoxPreference) findPreference("graph");
        readoutPref = (CheckBoxPreference) findPreference("readaout");


        graphPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                graphPref.setChecked(true);
                readoutPref.setChecked(false);

                return false;
            }
        });

        readoutPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            // The parameter is the same preference that was tapped. The body uses the fields, so
            // the parameter's name has no effect.
            @Override
            public boolean onPreferenceChange(Preference readaoutPref, Object newValue) {

                graphPref.setChecked(false);
                readoutPref.setChecked(true);

                return false;
            }
        });

    }
}
