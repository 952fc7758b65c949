// Stand-in for the HDX terminal SDK (a device library no registry serves): switches the 12 V line
// that powers the cash drawer. The stand-in keeps the last value set, so a test can read it.
package hdx;

public class HdxUtil {

    /** Last value given to SetV12Power (1 = on, drawer opens). */
    public static volatile int v12Power;

    public static void SetV12Power(int on) {
        v12Power = on;
    }
}
