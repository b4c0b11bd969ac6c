// Stand-in for the support library's android.support.v4.app.FragmentTransaction: add/replace into a
// container, optionally on the back stack; commit runs at once.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    static class Op {
        final int containerId;
        final Fragment fragment;
        final boolean replace;
        // fragments the replace took out of the container, put back when the back stack is popped
        final List<Fragment> removed = new ArrayList<Fragment>();

        Op(int containerId, Fragment fragment, boolean replace) {
            this.containerId = containerId;
            this.fragment = fragment;
            this.replace = replace;
        }
    }

    private final FragmentManager mManager;
    final List<Op> mOps = new ArrayList<Op>();
    boolean mAddToBackStack;
    String mName;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mOps.add(new Op(containerViewId, fragment, false));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(new Op(containerViewId, fragment, true));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    /**
     * Runs the transaction now; the support library's commit only schedules it on the main thread.
     */
    public int commit() {
        return mManager.execute(this);
    }
}
