// Stand-in for the design library's Snackbar: its text is shown to the user as a Toast.
package android.support.design.widget;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final Context context;
    private final CharSequence text;
    private final int duration;
    private CharSequence actionText;
    private View.OnClickListener actionListener;

    private Snackbar(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    /** Makes a snackbar with the text of a string resource. */
    public static Snackbar make(View view, int text, int duration) {
        return make(view, view.getResources().getText(text), duration);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view.getContext(), text, duration);
    }

    /** Sets the action. */
    public Snackbar setAction(int text, View.OnClickListener listener) {
        return setAction(context.getText(text), listener);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        // The action is stored but never shown or run in this stub, unlike the design library,
        // whose snackbar shows it as a button that calls the listener.
        actionText = text;
        actionListener = listener;
        return this;
    }

    /** Shows the text; an indefinite one shows long. */
    public void show() {
        Toast.makeText(context, text, duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
