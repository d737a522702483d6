package com.gardetro.fcamera.util;

import android.util.Pair;

import com.gardetro.fcamera.event.LifecycleEvent;

import rx.schedulers.Schedulers;

public final class RxTransforms {
    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    public static <T> rx.d_2.c_2<T, T> ioMainTransformer() {
        return RxTransforms::ioMainCompose;
    }

    private static rx.d_2 ioMainCompose(rx.d_2 downstream) {
        return downstream.b(Schedulers.io()).a(rx.a.b.a_2.a());
    }

    /**
     * Maps lifecycle events to (visible, terminal) pairs. Only Start, Resume, Stop, DestroyView,
     * Destroy and Finish pass, so Pause never pauses delivery.
     */
    public static rx.d_2.c_2<LifecycleEvent, Pair<Boolean, Boolean>> lifecycleTransformer() {
        return RxTransforms::lifecycleCompose;
    }

    private static rx.d_2 lifecycleCompose(rx.d_2 lifecycles) {
        return lifecycles.a((rx.c.e_2<LifecycleEvent, Boolean>) RxTransforms::isBindingEvent)
                .b((rx.c.e_2<LifecycleEvent, Pair>) RxTransforms::toVisibilityPair);
    }

    private static Boolean isBindingEvent(LifecycleEvent event) {
        return event == LifecycleEvent.Start || event == LifecycleEvent.Resume
                || event == LifecycleEvent.Stop || event == LifecycleEvent.DestroyView
                || event == LifecycleEvent.Destroy || event == LifecycleEvent.Finish;
    }

    private static Pair toVisibilityPair(LifecycleEvent event) {
        return new Pair<>(event.isVisible, event.isTerminal);
    }

    /**
     * Starts the upstream on the first visible pair, holds only the latest value while hidden and
     * sends it once visible again, and can cancel the upstream on a terminal pair.
     */
    public static final class LifecycleSubscriber<T> implements rx.d_2.a_2 {
        private final rx.d_2<Pair<Boolean, Boolean>> pairSource;
        final rx.c.d_2<rx.d_2<T>> sourceFactory;
        rx.k upstreamSub;
        rx.k pairSub;
        boolean paused;
        T latest;
        boolean completed;
        /**
         * This is set when the upstream completes while a value is held back, so completion goes
         * out after the replay.
         */
        boolean pendingComplete;

        public LifecycleSubscriber(rx.c.d_2<rx.d_2<T>> upstreamFactory,
                                   rx.d_2<Pair<Boolean, Boolean>> pairSource) {
            latest = null;
            this.sourceFactory = upstreamFactory;
            this.pairSource = pairSource;
        }

        @Override
        public final void call(final Object downstreamObj) {
            final rx.j downStream = (rx.j) downstreamObj;
            pairSub =
                    rx.d_2.a(
                            new rx.j() {
                                /**
                                 * Receives a lifecycle visibility pair; subscribes the upstream once and
                                 * holds back or replays its latest value while hidden or visible.
                                 */
                                @Override
                                public final void a(Object pairObj) {
                                    Pair pair = (Pair) pairObj;

                                    // completed acts as a start-once flag, so the factory is
                                    // called at most once, on the first visible event. Later
                                    // visible pairs reuse the same subscription.
                                    if (((Boolean) pair.first) && !completed) {
                                        completed = true;
                                        rx.d_2 upstream = (rx.d_2) sourceFactory.call();
                                        upstreamSub =
                                                rx.d_2.a(
                                                        new rx.j() {
                                                            /**
                                                             * Error terminal method for the given upstream subscription.
                                                             * It is called by an upstream.
                                                             */
                                                            @Override
                                                            public final void a(Throwable e) {
                                                                latest = null;
                                                                downStream.a(e);
                                                            }

                                                            /**
                                                             * Completion method for the given upstream subscription. It is
                                                             * called by an upstream.
                                                             */
                                                            @Override
                                                            public final void a() {
                                                                // Completion is delayed while a held value is
                                                                // waiting, so the value is not lost.
                                                                if (latest == null) {
                                                                    downStream.a();
                                                                } else pendingComplete = true;
                                                            }

                                                            /**
                                                             * Receiver method for the given upstream subscription. It is
                                                             * called by an upstream.
                                                             *
                                                             * @param t the value to be observed by this subscriber
                                                             */
                                                            @Override
                                                            public final void a(Object t) {
                                                                // Only the newest value is kept while paused. A null
                                                                // value is not remembered, because null means
                                                                // nothing is held.
                                                                if (paused) {
                                                                    latest = (T) t;
                                                                    return;
                                                                } else {
                                                                    try {
                                                                        downStream.a(t);
                                                                    } catch (Exception e) {
                                                                        // A downstream failure is routed to the error path,
                                                                        // which clears latest.
                                                                        a(e);
                                                                    }
                                                                }
                                                            }
                                                        },
                                                        upstream);
                                    }

                                    // Once the downstream has unsubscribed, both subscriptions are
                                    // released and no more pairs are handled.
                                    if (c.b) {
                                        disposeSubscriptions();
                                        return;
                                    }

                                    if (((Boolean) pair.first)) {
                                        paused = false;
                                        // A held value is replayed once and then cleared. When
                                        // nothing is held, the method just keeps going.
                                        if (latest != null) {
                                            if (!c.b) {
                                                downStream.a(latest);
                                                if (pendingComplete) {
                                                    downStream.a();
                                                }
                                            }
                                            latest = null;
                                            return;
                                        }
                                    } else {
                                        paused = true;
                                        // isTerminal is always false, so this cancel never fires
                                        // with the current enum.
                                        if (((Boolean) pair.second) && upstreamSub != null && !upstreamSub.b()) {
                                            upstreamSub.g_();
                                        }
                                    }
                                }

                                /**
                                 * Completion method for the lifecycle source.
                                 */
                                @Override
                                public final void a() {
                                    // When the lifecycle source ends, the upstream is cancelled
                                    // and completed is set, so no later start can happen. The
                                    // downstream is not completed.
                                    latest = null;
                                    RxTransforms.LifecycleSubscriber subscriber = RxTransforms.LifecycleSubscriber.this;
                                    if (subscriber.upstreamSub != null && !subscriber.upstreamSub.b()) {
                                        subscriber.upstreamSub.g_();
                                    }

                                    subscriber = RxTransforms.LifecycleSubscriber.this;
                                    subscriber.completed = true;
                                }

                                /**
                                 * Error terminal method for the lifecycle source.
                                 */
                                @Override
                                public final void a(Throwable e) {
                                    latest = null;
                                    downStream.a(e);
                                }
                            }, pairSource
                    );
            final RxTransforms.LifecycleSubscriber self = this;
            // Unsubscribing downstream releases both inner subscriptions.
            downStream.a(rx.h.e_2.a(self::disposeSubscriptions));
        }

        /**
         * Idempotent: each subscription is cancelled only if it is still live and is then set to
         * null.
         */
        final void disposeSubscriptions() {
            latest = null;
            if (upstreamSub != null && !upstreamSub.b()) {
                upstreamSub.g_();
            }

            upstreamSub = null;
            if (pairSub != null && !pairSub.b()) {
                pairSub.g_();
            }

            pairSub = null;
        }
    }


}
