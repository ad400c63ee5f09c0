package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment (com.android.support:support-fragment, not used
 * by this app). Compile only: Ion 2.2.1's Ion.with has an overload taking this type, and javac needs
 * the class to choose among Ion.with's overloads. Nothing creates it.
 */
public class Fragment {
}
