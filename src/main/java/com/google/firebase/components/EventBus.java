package com.google.firebase.components;

import android.support.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * An implementation of {@link Publisher} and {@link Subscriber} that supports all-to-all
 * communication.
 */
class EventBus implements Publisher, Subscriber {

  /**
   * Keyed by the exact event class; each inner map sends a handler to its executor.
   */
  @GuardedBy("this")
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlersByType;

  /**
   * Non-null until the first flush; null means events are delivered immediately.
   */
  @GuardedBy("this")
  private Queue<Event<?>> pendingEvents;

  private final Executor defaultExecutor;

  /**
   * Creates a new event bus that uses the given executor by default.
   */
  EventBus(Executor defaultExecutor) {
    // Starts queuing, so nothing is delivered before flushPendingEvents is called.
    handlersByType = new HashMap<>();
    pendingEvents = new ArrayDeque<>();
    this.defaultExecutor = defaultExecutor;
  }

  // Handlers registered for the exact type of the event
  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(
      Event<?> event) {
    // Only the event's exact type is looked up; handlers for supertypes are not notified.
    Map<EventHandler<Object>, Executor> handlers = handlersByType.get(event.getType());
    // Returns the live entry set; ConcurrentHashMap iteration outside the lock does not throw if
    // handlers change meanwhile.
    return handlers == null ? Collections.<Map.Entry<EventHandler<Object>, Executor>>emptySet()
        : handlers.entrySet();
  }

  /**
   * Publishes all queued events and stops queuing, so that later events are delivered at once.
   */
  void flushPendingEvents() {
    Queue<Event<?>> oldEvents;
    // Synchronize to make a local copy of pending events
    synchronized (this) {
      if (pendingEvents != null) {
        oldEvents = pendingEvents;
        pendingEvents = null;
      } else {
        oldEvents = null;
      }
    }

    // A second flush finds null and does nothing.
    if (oldEvents != null) {
      for (Event<?> event : oldEvents) {
        publish(event);
      }
    }
  }

  /**
   * Publishes an event to subscribers.
   *
   * <p>Until {@link #flushPendingEvents()} is called, events are queued; afterwards each
   * subscriber is notified on its executor.
   *
   * @param event The event to be published.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);

    // Only the queue check holds the lock; handlers are dispatched after it is released.
    synchronized (this) {
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    for (final Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
      // Each handler runs on its own executor, so no order between handlers is guaranteed.
      entry.getValue().execute(() -> entry.getKey().handle((Event<Object>) event));
    }
  }

  /**
   * Registers an event handler for a given type of events using the default executor.
   *
   * @param type The class of event that the handler will handle.
   * @param handler The event handler to register.
   */
  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, handler, defaultExecutor);
  }

  /**
   * Registers an event handler for a given type of events and supplies a custom {@link Executor}
   * for invoking the handler.
   *
   * @param type The class of event that the handler will handle.
   * @param handler The event handler to register.
   * @param executor The executor with which the handler will be invoked.
   */
  @Override
  public synchronized <T> void subscribe(
      Class<T> type, EventHandler<? super T> handler, Executor executor) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);

    if (!handlersByType.containsKey(type)) {
      handlersByType.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
    }
    @SuppressWarnings("unchecked")
    EventHandler<Object> objHandler = (EventHandler<Object>) handler;
    // Subscribing the same handler again only replaces its executor; it is still called once per
    // event.
    handlersByType.get(type).put(objHandler, executor);
  }

  /** Removes a handler for events of a given type. */
  @Override
  public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    if (handlersByType.containsKey(type)) {
      ConcurrentHashMap<EventHandler<Object>, Executor> handlers = handlersByType.get(type);
      handlers.remove(handler);
      // Drops the type once its last handler is gone, so no empty maps remain.
      if (handlers.isEmpty()) {
        handlersByType.remove(type);
      }
    }
  }
}
