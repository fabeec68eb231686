/*
 * Lifecycle observer that keeps a public reference to a MainActivity, exposes that activity's
 * Resources, and declares handlers for create, start, resume, pause, stop and destroy whose bodies
 * are empty.
 */
package com.selrevio.imagetransmission.components;

import android.content.res.Resources;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.selrevio.imagetransmission.MainActivity;

public class MainObserver implements LifecycleObserver {
    public MainActivity activity;


    public MainObserver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Delegates to the stored activity on every call, so it needs a non-null activity and reflects
     * that activity's configuration at call time.
     */
    public Resources getResources() {
        return activity.getResources();

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

}
