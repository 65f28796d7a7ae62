// Stand-in for the NoNonsense file picker: lists the files of the start folder; a tap ends it
// with RESULT_OK and the file's file:// Uri as the result's data, and Back ends it cancelled.
package com.nononsenseapps.filepicker;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

public class FilePickerActivity extends ListActivity {

    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    public static final String EXTRA_MODE = "nononsense.intent.MODE";
    public static final String EXTRA_ALLOW_CREATE_DIR = "nononsense.intent.ALLOW_CREATE_DIR";
    public static final String EXTRA_ALLOW_MULTIPLE = "android.intent.extra.ALLOW_MULTIPLE";
    public static final String EXTRA_PATHS = "nononsense.intent.PATHS";
    public static final int MODE_FILE = 0;

    private File folder;
    private String[] names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folder = new File(getIntent().getStringExtra(EXTRA_START_PATH));
        names = folder.list();
        if (names == null) {
            names = new String[0];
        }
        Arrays.sort(names);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Mode, folder creation and multiple choice are ignored in this stub, and a tapped folder
        // is returned rather than opened, unlike the library's picker, which lets the user browse
        // into folders.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder, names[position]))));
        finish();
    }
}
