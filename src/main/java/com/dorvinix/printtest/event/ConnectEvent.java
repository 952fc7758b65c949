package com.dorvinix.printtest.event;

/**
 * Posted on the default EventBus when a USB connect attempt ends; msg is one of the VAR result
 * codes.
 */
public class ConnectEvent {
    public int msg;

    public ConnectEvent(int msg) {
        this.msg = msg;
    }
}
