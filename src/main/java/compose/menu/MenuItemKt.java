/*
 * Draws a menu row by passing U.a_2.b three things: a title-text lambda, a tinted leading-icon
 * lambda and the click handler. Each of the five parameters is first folded into a 3-bit slot of
 * dirty. When every slot reads unchanged, the body is skipped. Otherwise the default modifier and
 * tint are filled in and the row is built. In both cases Recompose is then registered, which calls
 * MenuItem again with the same arguments.
 */
package compose.menu;

import H0.G_2;

import J.K_2;
import J.V_2;

import M0.x_2;

import S0.n;

import U.s0_2;

import X.i_2;
import X.k_2;

import X0.r_2;

import f3.c_2;

import h0.g_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import m0.j0_2;
import m0.k0_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuItemKt {
    /**
     * Parameter k owns bits 3k+1 to 3k+3 of changed and dirty (masks 0xe, 0x70, 0x380, 0x1c00,
     * 0xe000), and bit k of defaults means the caller omitted it; bit 0, which Recompose sets,
     * makes the skip test fail.
     */
    public static final void MenuItem(int icon, @Nullable g_2 modifier, long tint, @NotNull String title,
            @NotNull Function0<Unit> onClick, @Nullable i_2 outerComposer, int changed, int defaults) {
        int dirty = changed;
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        // 681852208 is the same key passed to k_2.Z below.
        i_2 composer = outerComposer.j(681852208);
        // Collect per-parameter change flags so an unchanged call can be skipped
        if ((defaults & 1) != 0) {
            // A defaulted parameter gets pattern 6 in its slot (6, 0x30, 0x180, 0xc00, 0x6000),
            // which the skip test accepts; a slot the caller already filled keeps the caller's
            // flags.
            dirty = changed | 6;
        } else if ((changed & 0xe) == 0) {
            // The composer's check picks 4, which makes the skip test fail, or 2, which lets it
            // pass; the same choice, shifted three bits per slot, repeats for the other
            // parameters.
            dirty = (composer.d(icon) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        g_2 actualModifier;
        if (modifierDefault != 0) {
            dirty |= 0x30;
            // The caller's modifier is kept for now; a defaulted one is swapped for g_2.H5 only
            // after the skip test.
            actualModifier = modifier;
        } else if ((changed & 0x70) == 0) {
            actualModifier = modifier;
            dirty |= composer.P(modifier) ? 32 : 16;
        } else {
            actualModifier = modifier;
        }
        int tintDefault = defaults & 4;
        if (tintDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x380) == 0) {
            dirty |= composer.e(tint) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0x1c00) == 0) {
            dirty |= composer.P(title) ? 2048 : 1024;
        }
        if ((defaults & 0x10) != 0) {
            dirty |= 0x6000;
        } else if ((0xe000 & changed) == 0) {
            dirty |= composer.P(onClick) ? 16384 : 8192;
        }
        // 0xb6db keeps bit 0 plus the low and high bit of each slot, and 9362 (0x2492) is just the
        // five low bits, so an unchanged icon, title and onClick with defaulted modifier and tint
        // give dirty 0x25b2, which masks to 0x2492 and skips.
        if ((0xb6db & dirty) == 9362 && composer.k()) {
            composer.H();
        } else {
            // Resolved after the skip test, so a skipped call never reads g_2.H5 or j0_2.b.f().
            if (modifierDefault != 0) {
                actualModifier = g_2.H5;
            }
            if (tintDefault != 0) {
                tint = j0_2.b.f();
            }
            // k_2.Z and the k_2.Y at the end are both gated on k_2.O(), keeping them paired.
            if (k_2.O()) {
                k_2.Z(681852208, dirty, -1, "example.app.compose.menu.MenuItem (MenuItem.kt:33)");
            }
            // Draws title via s0_2.c; its skip test (innerChanged & 0xb) == 2 passes only when bit
            // 1 is set and bits 0 and 3 are clear.
            final class TitleContent extends Lambda implements Function2 {
                TitleContent() {
                    super(2);
                }

                public final void invoke(@Nullable i_2 innerComposer, int innerChanged) {
                    if ((innerChanged & 0xb) == 2 && innerComposer.k()) {
                        innerComposer.H();
                    } else {
                        if (k_2.O()) {
                            k_2.Z(-2044567296, innerChanged, -1,
                                    "example.app.compose.menu.MenuItem.<anonymous> (MenuItem.kt:45)");
                        }
                        g_2 textModifier = K_2.m(g_2.H5, X0.g_2.i(20), 0.0F, 0.0F, 0.0F, 14, null);
                        G_2 textStyle = new G_2(g3.a_2.x(), r_2.e(14), x_2.s.e(), null, null, null, null, 0L, null,
                                null, null, 0L, null, null, null, null, 0L, null, c_2.a(), null, 786424, null);
                        int overflow = n.a.b();
                        // Defaults mask 22524 (0x57fc) sets bits 2-10, 12 and 14, so only
                        // parameters 0, 1, 11, 13 and 15 (title, textModifier, overflow, the
                        // literal 1, textStyle) are used as given.
                        s0_2.c(title, textModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, overflow, false, 1,
                                null, textStyle, innerComposer, 48, 3120, 22524);
                        if (k_2.O()) {
                            k_2.Y();
                        }
                    }
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    // Function2 entry point: unboxes the Integer, delegates, and returns
                    // Unit.INSTANCE.
                    invoke((i_2) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            // Wrapped under key -2044567296, the same key TitleContent passes to k_2.Z.
            e0.a_2 titleContent = e0.c_2.b(composer, -2044567296, true, new TitleContent());
            // tint is reassigned above, so a local class cannot capture it; this copy carries the
            // resolved tint into LeadingIcon.
            long iconTint = tint;
            // Draws what E0.c_2.d returns for icon, with V_2.w and 24 on the modifier and iconTint
            // in the colour argument; defaults mask 56 (0x38) leaves parameters 3, 4 and 5 at
            // their defaults.
            final class LeadingIcon extends Lambda implements Function2 {
                LeadingIcon() {
                    super(2);
                }

                public final void invoke(@Nullable i_2 innerComposer, int innerChanged) {
                    if ((innerChanged & 0xb) == 2 && innerComposer.k()) {
                        innerComposer.H();
                    } else {
                        if (k_2.O()) {
                            k_2.Z(327141571, innerChanged, -1,
                                    "example.app.compose.menu.MenuItem.<anonymous> (MenuItem.kt:37)");
                        }
                        F.x_2.a(E0.c_2.d(icon, innerComposer, 0), null, V_2.w(g_2.H5, X0.g_2.i(24)), null, null, 0.0F,
                                k0_2.a_2.b(k0_2.b, iconTint, 0, 2, null), innerComposer, 440, 56);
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
            // dirty >> 9 & 0x70 moves onClick's slot (bits 13-15) into slot 1, dirty << 3 & 0x380
            // moves modifier's slot (bits 4-6) into slot 2, and 0xc06 puts pattern 6 in slots 0
            // and 3 for the two lambdas; 496 (0x1f0) defaults parameters 4-8, the null and false
            // arguments.
            U.a_2.b((Function2) titleContent, onClick, actualModifier,
                    (Function2) e0.c_2.b(composer, 327141571, true, new LeadingIcon()), null, false, null, null, null,
                    composer, dirty >> 9 & 0x70 | 0xc06 | dirty << 3 & 0x380, 496);
            if (k_2.O()) {
                k_2.Y();
            }
        }
        // Taken whether or not the body was skipped; when m() returns null no re-run is
        // registered.
        X.j0_2 scope = composer.m();
        if (scope != null) {
            // As with iconTint, actualModifier and tint are reassigned, so these copies are what
            // Recompose captures.
            g_2 recomposeModifier = actualModifier;
            long recomposeTint = tint;
            final class Recompose extends Lambda implements Function2 {
                Recompose() {
                    super(2);
                }

                public final void invoke(@Nullable i_2 innerComposer, int innerChanged) {
                    // changed | 1 sets bit 0, so the re-run never skips; defaults is passed as is,
                    // so a defaulted modifier or tint is resolved again instead of reusing the
                    // captured copy.
                    MenuItemKt.MenuItem(icon, recomposeModifier, recomposeTint, title, onClick, innerComposer,
                            changed | 1, defaults);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    invoke((i_2) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }
            }
            scope.a(new Recompose());
        }
    }
}
