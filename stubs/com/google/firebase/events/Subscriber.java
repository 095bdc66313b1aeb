package com.google.firebase.events;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase's Subscriber, with the members that EventBus overrides: registers and
 * removes event handlers by event type.
 */
public interface Subscriber {

  <T> void subscribe(Class<T> type, EventHandler<? super T> handler);

  <T> void subscribe(Class<T> type, EventHandler<? super T> handler, Executor executor);

  <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler);
}
