package com.dorvinix.printtest;

import android.content.Context;

import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printtest.event.ConnectEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the app's one needle-printer configuration (transport and address) and its connection.
 * The outcome of connect and send calls is posted on the default EventBus as an Event holding a
 * VAR result code (a USB connect posts a ConnectEvent instead).
 */
public class PrinterManager {
    private static PrinterManager instance;

    private RemotePrinter remotePrinter;
    private VAR.TransType transType;
    private String address;
    /**
     * Read when the printer is set up: a two-way link also reads the printer's replies (status).
     */
    private boolean openTwoWayFlag;

    public static synchronized PrinterManager getInstance() {
        if (instance == null) {
            instance = new PrinterManager();
        }
        return instance;
    }

    public void setOpenTwoWayFlag(boolean openTwoWayFlag) {
        this.openTwoWayFlag = openTwoWayFlag;
    }

    /**
     * Sets up the printer at address (Bluetooth MAC, USB device path or "ip:port"). A connection
     * to the printer set up before is closed.
     */
    public synchronized void initRemotePrinter(VAR.TransType type, String address) {
        if (remotePrinter != null) {
            remotePrinter.close();
        }
        this.transType = type;
        this.address = address;
        remotePrinter = new RemotePrinter(type, address, openTwoWayFlag);
    }

    /**
     * Used before each print: keeps the current printer, and its open connection, when it is
     * the same one; otherwise sets up the new one as initRemotePrinter does.
     */
    public synchronized void initRemotePrinterLogin(VAR.TransType type, String address) {
        if (remotePrinter != null && type == transType && address != null && address.equals(this.address)) {
            return;
        }
        initRemotePrinter(type, address);
    }

    public synchronized void resetConfig() {
        if (remotePrinter != null) {
            remotePrinter.close();
        }
        remotePrinter = null;
        transType = null;
        address = null;
    }

    public synchronized boolean isPrinterReady() {
        return remotePrinter != null;
    }

    public synchronized VAR.TransType getTransType() {
        return transType;
    }

    public synchronized String getAddress() {
        return address;
    }

    public synchronized boolean isConnected() {
        return remotePrinter != null && remotePrinter.isConnected();
    }

    /** Null when no printer is set up. */
    public synchronized VAR.PrinterType getPrinterType() {
        return remotePrinter == null ? null : remotePrinter.getPrinterType();
    }

    public synchronized String getPrinterModel() {
        return remotePrinter == null ? "" : remotePrinter.getPrinterModel();
    }

    /**
     * Blocks until the printer answers; posts CONNECT_SUCCESS, CONNECT_EXIST, CONNECT_FAILED or
     * CONFIG_NULL. True when the printer is connected afterwards.
     */
    public boolean connect() {
        int code = openConnection();
        EventBus.getDefault().post(new Event(code));
        return code == VAR.CONNECT_SUCCESS || code == VAR.CONNECT_EXIST;
    }

    /** As connect, for a USB printer; the result is posted as a ConnectEvent. */
    public void connectUsbPrinter(Context context) {
        EventBus.getDefault().post(new ConnectEvent(openConnection()));
    }

    private synchronized int openConnection() {
        if (remotePrinter == null) {
            return VAR.CONFIG_NULL;
        }
        return remotePrinter.connect();
    }

    /** CLOSE_SUCCESS, or CLOSE_FAILED when there was no open connection. */
    public synchronized int close() {
        return remotePrinter == null ? VAR.CLOSE_FAILED : remotePrinter.close();
    }

    /**
     * Sends data to the printer, connecting first when needed. Posts CONFIG_NULL or DATA_EMPTY
     * when there is nothing to send it to or with; CONNECTING and then CONNECT_FAILED when the
     * connection cannot be made; otherwise SENDING and then SEND_SUCCESS or SEND_FAILED.
     */
    public synchronized void sendData(byte[] data, Context context) {
        EventBus bus = EventBus.getDefault();
        if (remotePrinter == null) {
            bus.post(new Event(VAR.CONFIG_NULL));
            return;
        }
        if (data == null || data.length == 0) {
            bus.post(new Event(VAR.DATA_EMPTY));
            return;
        }
        if (!remotePrinter.isConnected()) {
            bus.post(new Event(VAR.CONNECTING));
            if (remotePrinter.connect() != VAR.CONNECT_SUCCESS) {
                bus.post(new Event(VAR.CONNECT_FAILED));
                return;
            }
        }
        bus.post(new Event(VAR.SENDING));
        bus.post(new Event(remotePrinter.sendData(data)));
    }

    /**
     * The USB printer's status bytes, or null when there is no USB printer connected two-way or
     * it does not answer within timeoutMs.
     */
    public synchronized byte[] getUsbPrinterStatus(int timeoutMs, Context context) {
        if (remotePrinter == null || transType != VAR.TransType.TRANS_USB) {
            return null;
        }
        return remotePrinter.getStatus(timeoutMs);
    }
}
