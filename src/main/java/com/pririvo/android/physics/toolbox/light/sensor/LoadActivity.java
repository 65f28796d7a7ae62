/*
 * Opens a delimited text file named by the "file" intent extra, reads the first two columns of
 * each line into string lists and draws them as one line chart. onCreate reads the path and calls
 * loadData, which trims the path into a display name, picks the column delimiter from the locale's
 * decimal separator, fills xValues and yValues and then calls buildChart. buildChart sizes the
 * shared renderer for the screen density and puts the chart view into the chart container. Parse
 * failures end in an error dialog instead of a chart. The menu locks orientation through the
 * "orientation" preference, opens other screens or deletes the file, and the two buttons share a
 * screenshot or the file.
 */
package com.pririvo.android.physics.toolbox.light.sensor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LoadActivity extends AppCompatActivity {

    /**
     * Display name: the path with 41 leading characters dropped and "%20" turned into spaces.
     * onCreate shows it in the x_values label, and the delete handler builds the path to remove
     * from it.
     */
    String fileName;
    TextView xValuesView;
    /**
     * Raw text of the first and second column of each line, with the header line removed. They are
     * filled in pairs, so index i of both lists comes from the same line. Under a ',' decimal
     * separator, the entries at the sampled indices are rewritten to use '.'.
     */
    ArrayList<String> xValues = new ArrayList<String>();
    ArrayList<String> yValues = new ArrayList<String>();

    ArrayList<String> xLabels = new ArrayList<String>();
    ArrayList<String> yLabels = new ArrayList<String>();


    private View chartView;

    /**
     * One renderer for the whole activity: buildChart sets its text sizes, margins, titles and
     * colours, and adds one series renderer each time it runs.
     */
    private XYMultipleSeriesRenderer chartRenderer = new XYMultipleSeriesRenderer();
    /**
     * 0 means portrait and 1 means landscape. The value is read from the "orientation" preference
     * in onCreate and written back by the two lock menu items.
     */
    int orientationLock = 0;
    /**
     * Stride through the rows, used both when converting decimals and when charting. loadData sets
     * it to 1, 5 or 7; it stays 1 if none of its ranges match.
     */
    int sampleStep = 1;
    /**
     * Untrimmed path string from the "file" extra. The share button and the delete hand-off use it
     * as given; loadData works on trimmed copies.
     */
    String filePath;


    /**
     * Builds one line series from xValues and yValues at stride sampleStep and replaces whatever
     * the chart container holds with the new chart view. Each sampled y value, and each x value
     * unless index mode is chosen, must parse with Double.parseDouble using '.' as the decimal
     * point. Otherwise NumberFormatException leaves the method before any view is added.
     */
    private void buildChart() {

        // Text size and margins follow the exact density bucket; any other density value falls to
        // the default case.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;

        switch (densityDpi) {
            case 120:
                chartRenderer.setMargins(new int[]{20, 30, 15, 0});
                chartRenderer.setAxisTitleTextSize(14.0F);
                chartRenderer.setChartTitleTextSize(14.0F);
                chartRenderer.setLabelsTextSize(14.0F);
                chartRenderer.setLegendTextSize(14.0F);
                break;
            case 240:
                chartRenderer.setMargins(new int[]{20, 30, 15, 0});
                chartRenderer.setAxisTitleTextSize(21.0F);
                chartRenderer.setChartTitleTextSize(21.0F);
                chartRenderer.setLabelsTextSize(21.0F);
                chartRenderer.setLegendTextSize(21.0F);
                break;
            case 320:
                chartRenderer.setMargins(new int[]{20, 30, 25, 0});
                chartRenderer.setAxisTitleTextSize(30.0F);
                chartRenderer.setChartTitleTextSize(30.0F);
                chartRenderer.setLabelsTextSize(30.0F);
                chartRenderer.setLegendTextSize(30.0F);
                break;
            case 480:
                chartRenderer.setMargins(new int[]{20, 38, 30, 0});

                chartRenderer.setAxisTitleTextSize(36.0F);
                chartRenderer.setChartTitleTextSize(36.0F);
                chartRenderer.setLabelsTextSize(36.0F);
                chartRenderer.setLegendTextSize(36.0F);
                break;
            case 640:
                chartRenderer.setMargins(new int[]{20, 55, 75, 0});
                chartRenderer.setAxisTitleTextSize(55.0F);
                chartRenderer.setChartTitleTextSize(55.0F);
                chartRenderer.setLabelsTextSize(55.0F);
                chartRenderer.setLegendTextSize(55.0F);
                break;
            // Densities such as 160 or 213 get size 30 here. A value strictly between 480 and 640,
            // for example 560, is overridden to size 55 with larger left and bottom margins.
            default:
                chartRenderer.setMargins(new int[]{20, 35, 25, 0});
                chartRenderer.setAxisTitleTextSize(30.0F);
                chartRenderer.setChartTitleTextSize(30.0F);
                chartRenderer.setLabelsTextSize(30.0F);
                chartRenderer.setLegendTextSize(30.0F);
                if (getResources().getDisplayMetrics().densityDpi > 480 && getResources().getDisplayMetrics().densityDpi < 640) {
                    chartRenderer.setMargins(new int[]{20, 65, 105, 0});
                    chartRenderer.setAxisTitleTextSize(55.0F);
                    chartRenderer.setChartTitleTextSize(55.0F);
                    chartRenderer.setLabelsTextSize(55.0F);
                    chartRenderer.setLegendTextSize(55.0F);
                }
                break;
        }


        // The series title is a single space, so its legend entry shows no visible name.
        XYSeries mCurrentSeries = new XYSeries(" ");
        XYSeries mCurrentSeries2 = new XYSeries("Y");
        XYSeries mCurrentSeries3 = new XYSeries("Z");

        chartRenderer.setXTitle(getString(R.string.time));

        // If any x value contains ':', the x values cannot be parsed as numbers. The x axis then
        // plots the row index instead, and its title changes to "Sample #".
        boolean ifDateWasFound = false;

        for (String date : (ArrayList<String>) xValues.clone()) {
            if (date.contains(Character.toString(':'))) {
                ifDateWasFound = true;
            }
        }
        if (ifDateWasFound) {
            chartRenderer.setXTitle("Sample #");
        }
        // With a stride of 5, rows 0, 5, 10 and so on are charted. In index mode those indices are
        // also the x values, so the spacing between points stays proportional.
        for (int i = 0; i < xValues.size(); i = i + sampleStep) {
            if (ifDateWasFound) {
                mCurrentSeries.add(i, Double.parseDouble(yValues.get(i)));
            } else {
                mCurrentSeries.add(Double.parseDouble(xValues.get(i)), Double.parseDouble(yValues.get(i)));
            }
        }

        XYMultipleSeriesDataset mCurrentDataset = new XYMultipleSeriesDataset();
        mCurrentDataset.addSeries(mCurrentSeries);

        XYSeriesRenderer mCurrentSeriesRenderer = new XYSeriesRenderer();
        mCurrentSeriesRenderer.setColor(Color.WHITE);
        mCurrentSeriesRenderer.setLineWidth(2.0F);
        chartRenderer.setChartTitle(getString(R.string.light_sensor));
        chartRenderer.setYTitle(getString(R.string.lux));
        chartRenderer.setYLabelsAlign(Paint.Align.LEFT);
        chartRenderer.setShowGrid(true);

        // Plot and margins share the same dark colour. setApplyBackgroundColor(true) is what makes
        // the renderer paint that background at all.
        chartRenderer.setBackgroundColor(Color.rgb(33, 33, 33));
        chartRenderer.setMarginsColor(Color.rgb(33, 33, 33));

        chartRenderer.setApplyBackgroundColor(true);
        chartRenderer.setZoomButtonsVisible(true);

        chartRenderer.addSeriesRenderer(mCurrentSeriesRenderer);

        LinearLayout chartContainer = (LinearLayout) findViewById(R.id.chart);
        // Removing the old views first means repeated calls show a single chart instead of
        // stacking several.
        chartContainer.removeAllViews();

        chartView = ChartFactory.getLineChartView(this, mCurrentDataset, chartRenderer);
        chartContainer.addView(chartView);
    }


    /**
     * Renders the coordinatorLayout view into a PNG named screenshot.png at the root of external
     * storage and offers it to a share chooser. The bitmap is copied from the drawing cache before
     * the cache is turned off, so the copy no longer depends on the cache. FileOutputStream
     * truncates any existing file of that name.
     */
    private void shareScreenshot() {
        View v1 = findViewById(R.id.coordinatorLayout);

        v1.setDrawingCacheEnabled(true);
        v1.buildDrawingCache(true);
        Bitmap b_re = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + "screenshot.png");
        // A write failure is printed, and nothing is shared.
        try {

            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);

            b_re.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new File("file:///sdcard/screenshot.png");

        // The shared stream URI is a fixed sdcard path string; it is not built from the file
        // object written above.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/screenshot.png"));
        startActivity(Intent.createChooser(share, getString(R.string.share_file_using)));

    }

    /**
     * Reads the file named by filePath into xValues and yValues, then charts it. A short line in
     * the '.' branch is handled here with a dialog. FileNotFoundException, the exception from an
     * empty file, any exception from the ',' branch and number parsing errors from buildChart all
     * leave this method, and onCreate handles them.
     */
    public void loadData() throws FileNotFoundException {

        // Determine OS default decimal character
        Locale defaultLocale = Locale.getDefault();
        // The default locale's decimal separator chooses the column delimiter. With '.', lines are
        // split on ','; with ',', lines are split on ';'. With any other character neither branch
        // runs and nothing is read.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        char separatorChar = symbols.getDecimalSeparator();

        // Seven leading characters are dropped. The rest becomes fileLocation, which is
        // URI-decoded and opened as the file.
        String filePathNew = this.filePath.substring(1).substring(1).substring(1).substring(1).substring(1).substring(1).substring(1);
        String fileLocation = filePathNew;

        // fileName loses 34 more characters, 41 in all. For example, a 60-character path leaves a
        // 19-character name.
        this.fileName = fileLocation;

        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);
        this.fileName = this.fileName.substring(1);

        String fileNameTest = this.fileName;

        this.fileName = this.fileName.replaceAll("%20", " ");

        // A name that contained "%20" differs once the spaces are put in, so an error dialog
        // appears. Loading still continues with the name that has spaces.
        if (fileNameTest.equals(this.fileName) == false) {

            AlertDialog.Builder builder = new AlertDialog.Builder(LoadActivity.this, R.style.FilePickerAlertDialogTheme);
            builder.setTitle(R.string.error);
            builder.setMessage(R.string.error);
            builder.setPositiveButton("OK", null);
            builder.show();


        }

        // The file is opened from a fully URI-decoded copy of fileLocation. fileName only had its
        // "%20" sequences replaced.
        String decodedPath = Uri.decode(fileLocation);
        Scanner input = new Scanner(new File(decodedPath));

        ArrayList<String[]> rows = new ArrayList<String[]>();
        // sampleStep comes from the character count of the path string, not from the file size.
        // For example, 30 characters give 1, 60 give 5 and 90 give 7. An empty string leaves the
        // current value.
        long fileLength = fileLocation.length();

        if (fileLength > 0 && fileLength <= 49) {
            sampleStep = 1;
        }
        if (fileLength >= 50 && fileLength <= 80) {
            sampleStep = 5;
        }
        if (fileLength > 80) {
            sampleStep = 7;
        }

        if (separatorChar == '.') {


            try {
                // Each line needs at least two comma-separated fields. If a line has only one,
                // reading val[1] throws and the catch below shows the dialog. Fields after the
                // second are not charted.
                while (input.hasNext()) {

                    // Tokenize the row based on the comma symbol
                    String[] val = input.nextLine().split(",");
                    xValues.add(val[0]);
                    yValues.add(val[1]);
                    rows.add(val);

                }

                // The first line is treated as a header and dropped. On an empty file remove(0)
                // throws IndexOutOfBoundsException, which this catch does not handle, so it
                // reaches onCreate.
                xValues.remove(0);
                yValues.remove(0);


                buildChart();

            } catch (ArrayIndexOutOfBoundsException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoadActivity.this, R.style.FilePickerAlertDialogTheme);
                builder.setTitle(R.string.error);
                builder.setMessage("Error opening file");
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        }

        // This branch has no catch, so a row without ';' throws out of loadData to onCreate.
        if (separatorChar == ',') {

            while (input.hasNext()) {

                // Tokenize the row based on the semicolon symbol
                String[] val = input.nextLine().split(";");
                xValues.add(val[0]);
                yValues.add(val[1]);
                rows.add(val);

            }

            // The header is dropped here too. An empty file throws out of loadData in the same
            // way.
            xValues.remove(0);
            yValues.remove(0);

            // Only the indices that buildChart will read are converted, and the stride is the
            // same, so every value it parses already uses '.'. For example, "3,5" becomes "3.5".
            for (int i = 0; i < xValues.size(); i = i + sampleStep) {
                String test = xValues.get(i);
                String testTwo = yValues.get(i);

                String replacedString = test.replace(",", ".");
                xValues.set(i, replacedString);

                replacedString = testTwo.replace(",", ".");
                yValues.set(i, replacedString);
            }
            buildChart();
        }
        input.close();
    }

    /**
     * Sets up the screen in order: layout, orientation from preferences, file path, loading, then
     * the name label and the button listeners. The label is filled after loadData because loadData
     * is what sets fileName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ImageButton shareImageButton = (ImageButton) findViewById(R.id.pause_button);

        // If the preference is missing, the field's 0 is kept, so portrait is the default.
        orientationLock = myPreferences.getInt("orientation", orientationLock);

        if (orientationLock == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);


        Intent intent = getIntent();

        intent.getExtras();

        final Bundle parameters = intent.getExtras();

        if (intent != null) {
            // The path comes from the "file" extra of the starting intent.
            filePath = parameters.getString("file");
        }

        // Load data and build chart
        try {
            loadData();
        } catch (FileNotFoundException | IndexOutOfBoundsException | NumberFormatException e) {
            // A missing or empty file, or a row that is not two numbers: nothing is charted.
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(LoadActivity.this, R.style.FilePickerAlertDialogTheme);
            builder.setTitle(R.string.error);
            builder.setMessage("Error opening file");
            builder.setPositiveButton("OK", null);
            builder.show();
        }

        // Initialize views
        TextView maxRangeTextView = (TextView) findViewById(R.id.max_range_textView);

        // fileName is shown as it stood when loadData stopped, even if loading failed after the
        // name was trimmed.
        xValuesView = (TextView) findViewById(R.id.x_values);
        xValuesView.setText(this.fileName);

        // The pause_button view serves as the screenshot share button.
        shareImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shareScreenshot();

            }
        });

        // The floating button shares the untrimmed filePath as the stream URI, with type
        // text/plain.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));

                startActivity(Intent.createChooser(share, getString(R.string.share_file_using)));

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_load, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Every handled item returns true; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(this);


        SharedPreferences.Editor editor = myPreferences.edit();

        if (id == R.id.chart) {
            Intent chartIntent = new Intent(getApplicationContext(), MyActivity.class);
            startActivity(chartIntent);
            return true;
        }
        if (id == R.id.action_settings) {


            Intent prefIntent = new Intent(getApplicationContext(), PreferencesActivity.class);
            startActivity(prefIntent);

            return true;
        }
        // Both lock items store their choice under "orientation" so onCreate can restore it.
        // commit writes synchronously, so the value is saved before the handler returns.
        if (id == R.id.menu_portrait_lock) {


            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            orientationLock = 0;
            editor.putInt("orientation", orientationLock);
            editor.commit();

            return true;
        }
        if (id == R.id.menu_landscape_lock) {


            orientationLock = 1;
            editor.putInt("orientation", orientationLock);
            editor.commit();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            return true;
        }
        if (id == R.id.delete) {

            // Before Lollipop a Holo dialog theme is used; from Lollipop on, the app's
            // FilePickerAlertDialogTheme replaces it.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoadActivity.this, android.R.style.Theme_Holo_Dialog);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialogBuilder = new AlertDialog.Builder(LoadActivity.this, R.style.FilePickerAlertDialogTheme);
            }
            alertDialogBuilder.setTitle("Delete file");
            alertDialogBuilder.setMessage("Are you sure you want to delete this .csv file?");
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // The file removed is the trimmed display name under the app's sdcard folder,
                    // not filePath. A media scanner broadcast for that path then lets media
                    // indexes update. Finally MyActivity opens with the old path in its "file"
                    // extra.
                    String str = "/sdcard/PhysicsToolboxLightSensor/" + fileName;
                    File file = new File(str);
                    file.delete();
                    getApplicationContext().sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Intent chartIntent = new Intent(LoadActivity.this, MyActivity.class);
                    chartIntent.putExtra("file", filePath);
                    startActivity(chartIntent);

                }
            });

            // Choosing "No" only closes the dialog.
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

            alertDialogBuilder.show();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
