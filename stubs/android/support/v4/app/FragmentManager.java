// Stand-in for the support library's android.support.v4.app.FragmentManager: runs transactions at once
// (the fragment's view goes into its container), keeps the back stack and passes the activity's
// lifecycle on to the fragments it holds.
package android.support.v4.app;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private static final String TAG = "FragmentManager";

    private final FragmentActivity mActivity;
    private final List<Fragment> mAdded = new ArrayList<Fragment>();
    private final List<FragmentTransaction> mBackStack = new ArrayList<FragmentTransaction>();
    private boolean mStarted;
    private boolean mResumed;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == id) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    /**
     * Undoes the last entry at once, while the support library's popBackStack only schedules the
     * pop; popBackStackImmediate is its synchronous form.
     */
    public void popBackStack() {
        if (mBackStack.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = mBackStack.remove(mBackStack.size() - 1);
        Log.d(TAG, "popBackStack " + transaction.mName);
        for (int i = transaction.mOps.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = transaction.mOps.get(i);
            removeFragment(op.fragment, true);
            for (Fragment fragment : op.removed) {
                addFragment(fragment, op.containerId);
            }
        }
    }

    /**
     * Applies the transaction as soon as it is called, whereas the support library's commit queues
     * it to run later on the main thread.
     */
    int execute(FragmentTransaction transaction) {
        for (FragmentTransaction.Op op : transaction.mOps) {
            if (op.replace) {
                for (Fragment fragment : new ArrayList<Fragment>(mAdded)) {
                    if (fragment.mContainerId == op.containerId) {
                        op.removed.add(fragment);
                        removeFragment(fragment, !transaction.mAddToBackStack);
                    }
                }
            }
            addFragment(op.fragment, op.containerId);
        }
        if (transaction.mAddToBackStack) {
            mBackStack.add(transaction);
            return mBackStack.size() - 1;
        }
        return -1;
    }

    private void addFragment(Fragment fragment, int containerId) {
        ViewGroup container = (ViewGroup) mActivity.findViewById(containerId);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId));
        }
        fragment.mActivity = mActivity;
        fragment.mManager = this;
        fragment.mContainerId = containerId;
        mAdded.add(fragment);
        if (!fragment.mCreated) {
            fragment.mCreated = true;
            // onCreate and onCreateView always get null here, whereas the support library passes
            // saved state to fragments restored after the activity is recreated.
            fragment.onCreate(null);
        }
        View view = fragment.onCreateView(mActivity.getLayoutInflater(), container, null);
        fragment.mView = view;
        if (view != null) {
            container.addView(view);
            fragment.onViewCreated(view, null);
        }
        if (mResumed) {
            fragment.onResume();
        }
    }

    // takes the fragment's view out; a fragment that leaves for good is destroyed and detached
    private void removeFragment(Fragment fragment, boolean destroy) {
        mAdded.remove(fragment);
        if (mResumed) {
            fragment.onPause();
        }
        if (mStarted) {
            fragment.onStop();
        }
        View view = fragment.mView;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        fragment.mView = null;
        if (destroy) {
            destroyFragment(fragment);
        }
    }

    private void destroyFragment(Fragment fragment) {
        fragment.onDestroy();
        fragment.mActivity = null;
        fragment.mManager = null;
    }

    /**
     * Only sets the flag: fragments get no onStart call from this stub, unlike the support
     * library, which starts every added fragment.
     */
    void dispatchStart() {
        mStarted = true;
    }

    void dispatchResume() {
        if (mResumed) {
            return;
        }
        mResumed = true;
        for (Fragment fragment : new ArrayList<Fragment>(mAdded)) {
            fragment.onResume();
        }
    }

    void dispatchPause() {
        if (!mResumed) {
            return;
        }
        mResumed = false;
        for (Fragment fragment : new ArrayList<Fragment>(mAdded)) {
            fragment.onPause();
        }
    }

    void dispatchStop() {
        mStarted = false;
        for (Fragment fragment : new ArrayList<Fragment>(mAdded)) {
            fragment.onStop();
        }
    }

    void dispatchDestroy() {
        for (Fragment fragment : new ArrayList<Fragment>(mAdded)) {
            destroyFragment(fragment);
        }
        for (FragmentTransaction transaction : mBackStack) {
            for (FragmentTransaction.Op op : transaction.mOps) {
                for (Fragment fragment : op.removed) {
                    destroyFragment(fragment);
                }
            }
        }
        mAdded.clear();
        mBackStack.clear();
    }
}
