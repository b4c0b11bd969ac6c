// Stand-in for the support library's android.support.v7.app.AppCompatActivity: a FragmentActivity
// whose support action bar is the framework action bar (the theme is a NoActionBar one).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
