package com.google.firebase.events;

/**
 * Stand-in for Firebase's Publisher: publishes events to their subscribers.
 */
public interface Publisher {
  void publish(Event<?> event);
}
