/*
 * Declares two callbacks, printSuccess and printFail, neither taking any argument.
 */
package com.calnoto.managercloud.util.printutil;

public interface PrintCallBack {
    void printSuccess();

    void printFail();
}
