// Stand-in for the support library's activity base.
// The code uses only what android.app.Activity has, so the framework does the work.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
