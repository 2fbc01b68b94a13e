/*
 * Declares a package-private final class that implements f1_2 and has no members.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f1_2;

final class UnusedChecker implements f1_2 {
}
