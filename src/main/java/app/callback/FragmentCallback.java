/*
 * Single-method callback that hands a Fragment instance to the implementing class.
 */
package app.callback;

import androidx.fragment.app.Fragment;

public interface FragmentCallback {
    void onFragmentAttached(Fragment fragment);
}
