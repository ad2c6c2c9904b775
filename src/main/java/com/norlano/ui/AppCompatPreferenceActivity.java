package com.norlano.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

/**
 * A {@link PreferenceActivity} that delegates to AppCompat so it can
 * use a toolbar and the support action bar.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created lazily by getDelegate and reused for the life of the activity, so every override
     * below talks to the same delegate.
     */
    private AppCompatDelegate mDelegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().d(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().m();
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().n();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().p();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().q(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate calls run before super.onCreate so AppCompat is set up before the framework
        // activity builds its window.
        getDelegate().o();
        getDelegate().r(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Teardown order is reversed: the framework activity finishes first, then the delegate is
        // released.
        super.onDestroy();
        getDelegate().s();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().t(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().u();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().x();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int colorId) {
        super.onTitleChanged(title, colorId);
        // Forwards the title so the support action bar shows the same text as the framework title.
        getDelegate().G(title);
    }

    /**
     * All setContentView overloads go through the delegate so the layout is placed inside the
     * AppCompat decor rather than the plain activity window.
     */
    @Override
    public void setContentView(int layoutResId) {
        getDelegate().B(layoutResId);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().C(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().D(view, params);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getDelegate().E(toolbar);
    }

    /**
     * Not thread-safe; intended for use on the main thread only.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.g(this, null);
        }
        return mDelegate;
    }
}
