// Stand-in for the support library's android.support.v4.app.Fragment: a plain object whose view the
// support FragmentManager puts into a container of its FragmentActivity and whose lifecycle it calls.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity mActivity;
    FragmentManager mManager;
    int mContainerId;
    View mView;
    boolean mCreated;
    private Bundle mArguments;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * With no activity attached, this stub fails with a NullPointerException, whereas the support
     * library's Fragment throws IllegalStateException.
     */
    public final Resources getResources() {
        return mActivity.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public View getView() {
        return mView;
    }

    public final FragmentManager getFragmentManager() {
        return mManager;
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        mActivity.requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
