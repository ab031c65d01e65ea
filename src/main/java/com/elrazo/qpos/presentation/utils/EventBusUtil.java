/*
 * Wraps the default EventBus so screens can register, unregister and post EventMessage objects
 * that carry an int code and an optional Bundle. init must run before any other call, because
 * register, unregister and post all use the static bus and only init sets it.
 */
package com.elrazo.qpos.presentation.utils;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    private static EventBus bus;

    public static void init() {
        createBus();
    }

    private static void createBus() {
        bus = EventBus.getDefault();
    }

    public static void register(Object obj) {
        bus.register(obj);
    }

    public static void unregister(Object object) {
        bus.unregister(object);
    }

    public static void post(int code) {
        EventMessage message = new EventMessage(code);
        post(message);
    }

    public static void post(int code, Bundle bundle) {
        EventMessage message = new EventMessage(code, bundle);
        post(message);
    }

    public static void post(EventMessage message) {
        bus.post(message);
    }


    /**
     * Subscribers tell events apart by code. bundle stays null when only a code is posted.
     */
    public static class EventMessage {
        public int code;
        public Bundle bundle;

        public EventMessage() {

        }

        public EventMessage(int code) {
            this.code = code;
        }

        public EventMessage(int code, Bundle bundle) {
            this.code = code;
            this.bundle = bundle;
        }

    }
}
