// Stand-in for the support library's android.support.v4.app.FragmentActivity: an Activity with a
// support FragmentManager; passes its lifecycle, the back key and permission results to the fragments.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this);
    private Fragment mPermissionFragment;
    private int mPermissionRequestCode;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    public void onBackPressed() {
        if (mFragments.getBackStackEntryCount() > 0) {
            mFragments.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This stub keeps one pending fragment request at a time, so a second request before the
     * result arrives replaces the first; the support library encodes the fragment into the request
     * code so each result reaches its own fragment.
     */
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
