/*
 * Tests an EventBus whose default executor only collects runnables in a list, so a test decides
 * when they run, while "direct" runs a handler at once. Events published before flushPendingEvents
 * are held back and delivered at the flush. An event reaches only handlers subscribed to its exact
 * type, so the Object handler never sees a String. Handlers without an executor of their own go
 * through the default one, and an unsubscribed handler gets no more work.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class EventBusTest {

    private final List<String> seen = new ArrayList<>();
    private final List<Runnable> onDefaultExecutor = new ArrayList<>();
    private final EventBus bus = new EventBus(onDefaultExecutor::add);
    private final Executor direct = Runnable::run;
    private final EventHandler<String> strings = event -> seen.add("string " + event.getPayload());

    @Test
    public void eventsWaitUntilFlushThenReachHandlersOfTheirExactType() {
        bus.subscribe(String.class, strings, direct);
        bus.subscribe(Object.class, event -> seen.add("object " + event.getPayload()), direct);

        bus.publish(new Event<>(String.class, "early"));
        assertEquals(Collections.emptyList(), seen);

        bus.flushPendingEvents();
        bus.publish(new Event<>(String.class, "late"));
        assertEquals(Arrays.asList("string early", "string late"), seen);
    }

    @Test
    public void handlersRunOnTheirExecutorUntilUnsubscribed() {
        bus.flushPendingEvents();
        bus.subscribe(String.class, strings);
        bus.subscribe(Integer.class, event -> seen.add("int " + event.getPayload()), direct);

        bus.publish(new Event<>(String.class, "a"));
        bus.publish(new Event<>(Integer.class, 1));
        assertEquals(Collections.singletonList("int 1"), seen);
        // The String handler has no executor of its own, so its delivery waits in the list until
        // it is run by hand.
        assertEquals(1, onDefaultExecutor.size());
        onDefaultExecutor.get(0).run();
        assertEquals(Arrays.asList("int 1", "string a"), seen);

        bus.unsubscribe(String.class, strings);
        bus.publish(new Event<>(String.class, "b"));
        // Still one runnable: after unsubscribing, publishing "b" queues nothing new.
        assertEquals(1, onDefaultExecutor.size());
    }
}
