// Stand-in for the support library's android.support.v4.app.FragmentActivity: an Activity with a
// support FragmentManager; passes its lifecycle, the back key and permission results to the fragments.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class FragmentActivity extends Activity {
    private static final String KEY_FRAGMENTS = "android:support:fragments";

    private final FragmentManager mFragments = new FragmentManager(this);
    private ArrayList<Bundle> mSavedFragments;
    private Fragment mPermissionFragment;
    private int mPermissionRequestCode;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSavedFragments = savedInstanceState.getParcelableArrayList(KEY_FRAGMENTS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the subclass's onCreate has set the content view: the containers exist now
        if (mSavedFragments != null) {
            mFragments.restoreState(mSavedFragments);
            mSavedFragments = null;
        }
        mFragments.dispatchStart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        mFragments.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(KEY_FRAGMENTS, mFragments.saveState());
    }

    @Override
    public void onBackPressed() {
        if (mFragments.getBackStackEntryCount() > 0) {
            mFragments.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        mPermissionFragment = fragment;
        mPermissionRequestCode = requestCode;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = mPermissionFragment;
        if (fragment != null && requestCode == mPermissionRequestCode) {
            mPermissionFragment = null;
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
