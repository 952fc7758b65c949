// Stand-in for the dorvinix printerlib printer SDK (a vendor library no registry serves): the
// callback of a Wi-Fi printer search.
package com.dorvinix.printerlib.util;

import com.dorvinix.printerlib.DeviceInfo;

public class WifiPrinterIPUtil {

    public interface RefleshHandler {
        void searchFinish();

        void deviceFound(DeviceInfo device);
    }
}
