/*
 * Lists lifecycle stages in order, each flagged visible (Attach through Resume) or not visible;
 * isTerminal is false for every constant, since the constructor sets it so.
 */
package com.gardetro.fcamera.event;

public enum LifecycleEvent {
    Attach(true),
    AfterCreate(true),
    AfterCreateView(true),
    Start(true),
    Resume(true),
    Pause(false),
    Stop(false),
    DestroyView(false),
    Destroy(false),
    Detach(false),
    Finish(false);

    public final boolean isVisible;
    public final boolean isTerminal;

    LifecycleEvent(boolean visible) {
        this.isVisible = visible;
        this.isTerminal = false;
    }

}
