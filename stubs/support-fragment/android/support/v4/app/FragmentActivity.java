package android.support.v4.app;

/**
 * Stand-in for the old support library's FragmentActivity (com.android.support:support-fragment,
 * not used by this app). Ion 2.2.1's Ion class names it in an overload of Ion.with, so the JVM
 * needs the class to load Ion at all. Nothing creates it.
 */
public class FragmentActivity extends android.app.Activity {
}
