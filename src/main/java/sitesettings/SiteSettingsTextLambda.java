/*
 * Shows one string, fetched through e_2.b from e6.b_2.M9, with s0_2.c, skipping when bit 1 of
 * changed is set and bits 0 and 3 are clear.
 */
package sitesettings;

import E0.e_2;

import U.s0_2;

import X.i_2;
import X.k_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;

final class SiteSettingsTextLambda extends Lambda implements Function2 {
    public static final SiteSettingsTextLambda INSTANCE = new SiteSettingsTextLambda();

    SiteSettingsTextLambda() {
        super(2);
    }

    public final void invoke(@Nullable i_2 composer, int changed) {
        if ((changed & 0xb) == 2 && composer.k()) {
            composer.H();
        } else {
            if (k_2.O()) {
                k_2.Z(23283057, changed, -1,
                        "example.app.sitesettings.ComposableSingletons$SiteSettingsScreenKt.lambda-1.<anonymous> (SiteSettingsScreen.kt:45)");
            }
            // Defaults mask 65534 (0xfffe) sets bits 1-15, so only parameter 0, the string, is
            // used as given; each later argument is replaced by its default.
            s0_2.c(e_2.b(e6.b_2.M9, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, null,
                    null, composer, 0, 0, 65534);
            if (k_2.O()) {
                k_2.Y();
            }
        }
    }

    @Override
    public Object invoke(Object o, Object o1) {
        invoke((i_2) o, ((Number) o1).intValue());
        return Unit.INSTANCE;
    }
}
