package com.netease.nim.team;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

/**
 * A chat screen: the subclass names its layout and the message fragment that goes into it.
 */
public abstract class BaseMessageActivity extends AppCompatActivity {
    // the other account, or the team id
    protected String sessionId;

    protected abstract MessageFragment fragment();

    protected abstract int getContentViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MessageFragment messageFragment = fragment();
        getSupportFragmentManager().beginTransaction()
                .replace(messageFragment.getContainerId(), messageFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected View findView(int resId) {
        return findViewById(resId);
    }
}
