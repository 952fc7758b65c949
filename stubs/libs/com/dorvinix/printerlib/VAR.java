// Stand-in for the dorvinix printerlib printer SDK (a vendor library no registry serves): its
// connection types, printer types and the result codes its calls return.
package com.dorvinix.printerlib;

public class VAR {

    /** How the printer is reached. */
    public enum TransType { TRANS_BT, TRANS_USB, TRANS_WIFI }

    /** The stand-in device is a 24-pin needle (dot-matrix) printer. */
    public enum PrinterType { NEEDLE_24 }

    public static final int CONNECTING = 290;
    public static final int CONNECT_SUCCESS = 291;
    public static final int CONNECT_FAILED = 292;
    public static final int CONNECT_EXIST = 293;
    public static final int CONFIG_NULL = 294;
    public static final int SEND_SUCCESS = 295;
    public static final int SEND_FAILED = 296;
    public static final int CLOSE_SUCCESS = 313;
    public static final int CLOSE_FAILED = 320;
    public static final int DATA_EMPTY = 324;
    public static final int SENDING = 325;
}
