/*
 * Supplies RxJava 1 helpers: a transformer that subscribes on io and observes on the Android main
 * thread, and one that reduces lifecycle events to (visible, terminal) pairs. LifecycleSubscriber
 * is an OnSubscribe that gates a source by those pairs. When a downstream subscribes, it
 * subscribes to the pair stream and creates the upstream from its factory on the first visible
 * pair. It forwards values while visible and, while hidden, holds only the latest value to replay
 * on the next visible pair. Unsubscribing the downstream disposes both inner subscriptions.
 */
package com.gardetro.fcamera.util;

import android.util.Pair;

import com.gardetro.fcamera.event.LifecycleEvent;

import rx.schedulers.Schedulers;

public final class RxTransforms {
    public static <T> rx.Observable.Transformer<T, T> ioMainTransformer() {
        // A method reference serves as the Transformer, since its single call method takes and
        // returns an Observable.
        return RxTransforms::ioMainCompose;
    }

    private static rx.Observable ioMainCompose(rx.Observable downstream) {
        // Subscription and the work it triggers run on io threads, and emissions are delivered on
        // the main thread.
        return downstream.subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static rx.Observable.Transformer<LifecycleEvent, Pair<Boolean, Boolean>> lifecycleTransformer() {
        return RxTransforms::lifecycleCompose;
    }

    private static rx.Observable lifecycleCompose(rx.Observable lifecycles) {
        // Only Start, Resume, Stop, DestroyView, Destroy and Finish pass; Resume maps to (true,
        // false) and Stop to (false, false), since isTerminal is false for every event.
        return lifecycles.filter((rx.functions.Func1<LifecycleEvent, Boolean>) RxTransforms::isBindingEvent)
                .map((rx.functions.Func1<LifecycleEvent, Pair>) RxTransforms::toVisibilityPair);
    }

    private static Boolean isBindingEvent(LifecycleEvent event) {
        return event == LifecycleEvent.Start || event == LifecycleEvent.Resume
                || event == LifecycleEvent.Stop || event == LifecycleEvent.DestroyView
                || event == LifecycleEvent.Destroy || event == LifecycleEvent.Finish;
    }

    private static Pair toVisibilityPair(LifecycleEvent event) {
        return new Pair<>(event.isVisible, event.isTerminal);
    }

    public static final class LifecycleSubscriber<T> implements rx.Observable.OnSubscribe {
        private final rx.Observable<Pair<Boolean, Boolean>> pairSource;
        final rx.functions.Func0<rx.Observable<T>> sourceFactory;
        /**
         * Null until the first visible pair creates the upstream.
         */
        rx.Subscription upstreamSub;
        rx.Subscription pairSub;
        /**
         * While true, upstream values are stored in latest instead of being sent downstream.
         */
        boolean paused;
        /**
         * Holds only the newest value seen while paused; earlier held values are overwritten.
         */
        T latest;
        /**
         * Set once the upstream is created so later visible pairs do not create it again; it is
         * also set when the pair stream completes, which blocks any later creation.
         */
        boolean completed;
        /**
         * Set when the upstream completes while a value is held, so completion follows that
         * value's replay.
         */
        boolean pendingComplete;

        public LifecycleSubscriber(rx.functions.Func0<rx.Observable<T>> upstreamFactory,
                                   rx.Observable<Pair<Boolean, Boolean>> pairSource) {
            latest = null;
            this.sourceFactory = upstreamFactory;
            this.pairSource = pairSource;
        }

        @Override
        public final void call(final Object downstreamObj) {
            final rx.Subscriber downStream = (rx.Subscriber) downstreamObj;
            // The pair stream drives everything, and nothing reaches the downstream before its
            // first visible pair.
            pairSub =
                    pairSource.subscribe(
                            new rx.Subscriber() {
                                /**
                                 * Receives a lifecycle visibility pair; subscribes the upstream once and
                                 * holds back or replays its latest value while hidden or visible.
                                 */
                                @Override
                                public final void onNext(Object pairObj) {
                                    Pair pair = (Pair) pairObj;

                                    // The created-once check: only the first visible pair calls
                                    // the factory.
                                    if (((Boolean) pair.first) && !completed) {
                                        completed = true;
                                        rx.Observable upstream = sourceFactory.call();
                                        upstreamSub =
                                                upstream.subscribe(
                                                        new rx.Subscriber() {
                                                            /**
                                                             * Error terminal method for the given upstream subscription.
                                                             * It is called by an upstream.
                                                             */
                                                            @Override
                                                            public final void onError(Throwable e) {
                                                                latest = null;
                                                                downStream.onError(e);
                                                            }

                                                            /**
                                                             * Completion method for the given upstream subscription. It is
                                                             * called by an upstream.
                                                             */
                                                            @Override
                                                            public final void onCompleted() {
                                                                // With no held value the completion is passed on at
                                                                // once; otherwise it waits for the next visible
                                                                // pair.
                                                                if (latest == null) {
                                                                    downStream.onCompleted();
                                                                } else pendingComplete = true;
                                                            }

                                                            /**
                                                             * Receiver method for the given upstream subscription. It is
                                                             * called by an upstream.
                                                             *
                                                             * @param t the value to be observed by this subscriber
                                                             */
                                                            @Override
                                                            public final void onNext(Object t) {
                                                                // paused starts false, so values emitted
                                                                // synchronously during the upstream's subscription
                                                                // go straight downstream.
                                                                if (paused) {
                                                                    latest = (T) t;
                                                                    return;
                                                                } else {
                                                                    try {
                                                                        downStream.onNext(t);
                                                                    } catch (Exception e) {
                                                                        // An exception thrown by the downstream's onNext
                                                                        // goes to this onError, which clears the held value
                                                                        // and errors the downstream.
                                                                        onError(e);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        );
                                    }

                                    // isUnsubscribed here refers to this inner pair subscriber,
                                    // not the downstream; once it is unsubscribed, both
                                    // subscriptions are released.
                                    if (isUnsubscribed()) {
                                        disposeSubscriptions();
                                        return;
                                    }

                                    if (((Boolean) pair.first)) {
                                        paused = false;
                                        // For a value v held while hidden, the next visible pair
                                        // sends v, then completion if pendingComplete is set, and
                                        // clears latest.
                                        if (latest != null) {
                                            if (!isUnsubscribed()) {
                                                downStream.onNext(latest);
                                                if (pendingComplete) {
                                                    downStream.onCompleted();
                                                }
                                            }
                                            latest = null;
                                            return;
                                        }
                                    } else {
                                        // On a hidden pair with the terminal flag the upstream is
                                        // cancelled; otherwise it keeps running and only its
                                        // output is held.
                                        paused = true;
                                        if (((Boolean) pair.second) && upstreamSub != null && !upstreamSub.isUnsubscribed()) {
                                            upstreamSub.unsubscribe();
                                        }
                                    }
                                }

                                /**
                                 * Completion method for the lifecycle source.
                                 */
                                @Override
                                public final void onCompleted() {
                                    // When the pair stream completes, the held value is dropped
                                    // and the upstream cancelled, but the downstream receives no
                                    // terminal event.
                                    latest = null;
                                    RxTransforms.LifecycleSubscriber subscriber = RxTransforms.LifecycleSubscriber.this;
                                    if (subscriber.upstreamSub != null && !subscriber.upstreamSub.isUnsubscribed()) {
                                        subscriber.upstreamSub.unsubscribe();
                                    }

                                    subscriber = RxTransforms.LifecycleSubscriber.this;
                                    subscriber.completed = true;
                                }

                                /**
                                 * Error terminal method for the lifecycle source.
                                 */
                                @Override
                                public final void onError(Throwable e) {
                                    latest = null;
                                    downStream.onError(e);
                                }
                            }
                    );
            final RxTransforms.LifecycleSubscriber self = this;
            // Downstream unsubscription runs disposeSubscriptions, which cancels both inner
            // subscriptions.
            downStream.add(rx.subscriptions.Subscriptions.create(self::disposeSubscriptions));
        }

        /**
         * Safe to run more than once, since each subscription is checked before unsubscribing and
         * then set to null.
         */
        final void disposeSubscriptions() {
            latest = null;
            if (upstreamSub != null && !upstreamSub.isUnsubscribed()) {
                upstreamSub.unsubscribe();
            }

            upstreamSub = null;
            if (pairSub != null && !pairSub.isUnsubscribed()) {
                pairSub.unsubscribe();
            }

            pairSub = null;
        }
    }


}
