/*
 * Declares an empty final class with no fields or methods.
 */
package androidx.core.hardware.display;

public final class DisplayManagerCompat$$ExternalSyntheticApiModelOutline0 {
}
