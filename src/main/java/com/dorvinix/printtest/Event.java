package com.dorvinix.printtest;

/**
 * Posted on the default EventBus by PrinterManager; msg is one of the VAR result codes.
 */
public class Event {
    public int msg;

    public Event(int msg) {
        this.msg = msg;
    }
}
