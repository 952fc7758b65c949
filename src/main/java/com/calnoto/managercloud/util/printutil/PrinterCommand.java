/*
 * Enumerates exactly two printer command set values, ESC and TSC.
 */
package com.calnoto.managercloud.util.printutil;

public enum PrinterCommand {
    ESC,
    TSC
}
