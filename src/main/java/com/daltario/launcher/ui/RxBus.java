/*
 * A process-wide singleton around an RxJava PublishSubject. sendMotionEvent pushes each touch
 * together with its CustomScrollView. Subscribers from toObservable receive only events sent after
 * they subscribe; nothing is buffered or replayed.
 */
package com.daltario.launcher.ui;

import android.view.MotionEvent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Relays the touches of the top sheet's scroll view to the views inside it that listen.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();

    private final PublishSubject<Event> bus = PublishSubject.create();

    public static RxBus getInstance() {
        return instance;
    }

    /**
     * Passes the event, with the scroll view it came from, to every current subscriber.
     */
    public void sendMotionEvent(MotionEvent event, CustomScrollView parent) {
        // Unless a subscriber moves to another scheduler, onNext calls it synchronously on the
        // sending thread, before sendMotionEvent returns.
        bus.onNext(new Event(event, parent));
    }

    public Observable<Event> toObservable() {
        return bus;
    }

    /**
     * A relayed touch and the scroll view that received it.
     */
    public static class Event {
        public final MotionEvent event;
        public final CustomScrollView parent;

        public Event(MotionEvent event, CustomScrollView parent) {
            this.event = event;
            this.parent = parent;
        }
    }
}
