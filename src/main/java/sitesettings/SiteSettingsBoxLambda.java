/*
 * Emits one layout node whose measure policy comes from h_2.h, stores the density, layout
 * direction and configuration read from the composer on it, then composes a single T2.c_2.a call
 * inside with two strings fetched through E0.e_2.b. SiteSettingsScreenSingletons wraps INSTANCE as
 * lambda2 under key 1232203602, the key used for tracing here.
 */
package sitesettings;

import A0.F_2;
import A0.v_2;

import F.Q_2;

import J.K_2;
import J.h_2;
import J.j_2;

import kotlin.jvm.functions.Function3;

import X.G0_2;
import X.e_2;
import X.i_2;
import X.k_2;
import X.l0_2;

import X0.d_2;

import androidx.compose.ui.node.f_2;
import androidx.compose.ui.platform.P_2;
import androidx.compose.ui.platform.u1_2;
import androidx.compose.ui.unit.LayoutDirection;

import h0.g_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;

final class SiteSettingsBoxLambda extends Lambda implements Function2 {
    public static final SiteSettingsBoxLambda INSTANCE = new SiteSettingsBoxLambda();

    SiteSettingsBoxLambda() {
        super(2);
    }

    public final void invoke(@Nullable i_2 composer, int changed) {
        // Skips only when bit 1 of changed is set, bits 0 and 3 are clear, and composer.k() holds.
        if ((changed & 0xb) == 2 && composer.k()) {
            composer.H();
        } else {
            if (k_2.O()) {
                k_2.Z(1232203602, changed, -1,
                        "example.app.sitesettings.ComposableSingletons$SiteSettingsScreenKt.lambda-2.<anonymous> (SiteSettingsScreen.kt:57)");
            }
            g_2 modifier = K_2.i(Q_2.d(g_2.H5, Q_2.a(0, composer, 0, 1), false, null, false, 14, null),
                    X0.g_2.i(16));
            composer.y(733328855);
            // Everything the node needs is read here, before it is emitted, so the G0_2.c calls
            // can apply it right after E().
            F_2 measurePolicy = h_2.h(h0.b_2.a.o(), false, composer, 0);
            composer.y(-1323940314);
            d_2 density = composer.f(P_2.g());
            LayoutDirection direction = composer.f(P_2.m());
            u1_2 configuration = composer.f(P_2.q());
            f_2.a_2 nodeCompanion = f_2.v5;
            Function0<f_2> factory = nodeCompanion.a();
            Function3<l0_2<f_2>, i_2, Integer, Unit> materializer = v_2.b(modifier);
            // The layout node may only be emitted into a matching applier
            if (!(composer.l() instanceof e_2)) {
                X.h_2.c();
            }
            composer.D();
            // factory is handed over only on the h() branch; the other branch calls q() instead.
            if (composer.h()) {
                composer.G(factory);
            } else {
                composer.q();
            }
            composer.E();
            i_2 updater = G0_2.a(composer);
            // Each G0_2.c call pairs one value read above with the matching setter from
            // nodeCompanion.
            G0_2.c(updater, measurePolicy, nodeCompanion.d());
            G0_2.c(updater, density, nodeCompanion.b());
            G0_2.c(updater, direction, nodeCompanion.c());
            G0_2.c(updater, configuration, nodeCompanion.f());
            composer.c();
            // The modifier reaches the node through the materializer from v_2.b, invoked only
            // after composer.c().
            materializer.invoke(l0_2.a(l0_2.b(composer)), composer, 0);
            composer.y(2058660585);
            composer.y(-2137368960);
            j_2 scope = j_2.a;
            // Defaults mask 114 (0x72) sets bits 1, 4, 5 and 6, matching the three nulls and the
            // false; only l4.a_2.r0 and the two strings are used as given.
            T2.c_2.a(l4.a_2.r0, null, E0.e_2.b(e6.b_2.x6, composer, 0), E0.e_2.b(e6.b_2.Xb, composer, 0), null, null,
                    false, composer, 0, 114);
            // The closing calls mirror the opening ones: four O() for the four y() keys, and s()
            // for the D()/E() node block.
            composer.O();
            composer.O();
            composer.s();
            composer.O();
            composer.O();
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
