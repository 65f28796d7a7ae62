// Stand-in for the support library's fragment base.
// Subclasses make their view in onCreateView, as with the framework's Fragment that does the work.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
