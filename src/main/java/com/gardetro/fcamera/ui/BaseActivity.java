package com.gardetro.fcamera.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.gardetro.fcamera.event.LifecycleEvent;
import com.gardetro.fcamera.util.RxTransforms;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Base of every screen: publishes its lifecycle, so that streams bound to it deliver only while
 * it is visible, and gives it a back button.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A BehaviorSubject replays the latest event, so a stream bound after onCreate still learns
     * the current state.
     */
    private final BehaviorSubject<LifecycleEvent> lifecycle = BehaviorSubject.create();

    /**
     * Subscribes to source once the screen first shows, holds back values while it is hidden and
     * unsubscribes when it is destroyed. May be called before onCreate.
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> bindLifecycle(Observable<T> source) {
        // The source is handed over lazily and is subscribed only once the lifecycle allows it.
        return Observable.create(new RxTransforms.LifecycleSubscriber<T>(() -> source,
                lifecycle.compose(RxTransforms.lifecycleTransformer())));
    }

    public ActionBar showBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        return actionBar;
    }

    public void setTitleText(int resId) {
        setTitle(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's back button closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.onNext(LifecycleEvent.AfterCreate);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.onNext(LifecycleEvent.Start);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.onNext(LifecycleEvent.Resume);
    }

    @Override
    protected void onPause() {
        // Pause, Stop and Destroy are published before the super call, so bound streams hold back
        // before the screen hides. Create, Start and Resume are published after it.
        lifecycle.onNext(LifecycleEvent.Pause);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.onNext(LifecycleEvent.Stop);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.onNext(LifecycleEvent.Destroy);
        // Completing ends every bound stream, so no event follows Destroy.
        lifecycle.onCompleted();
        super.onDestroy();
    }
}
