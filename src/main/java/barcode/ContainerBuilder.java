/*
 * Passes Container.DEFAULT_INSTANCE to the X0_2 constructor and, unlike the other builders here,
 * names X0_2's type arguments.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.X0_2;

public final class ContainerBuilder extends X0_2<Container, ContainerBuilder> implements F1_2 {
    ContainerBuilder() {
        super(Container.DEFAULT_INSTANCE);
    }

}
