/*
 * Holds two composable lambdas built once at class load, each wrapped by e0.c_2.c under the key
 * its lambda passes to k_2.Z (23283057 for the text, 1232203602 for the layout node). Both getters
 * return those shared static instances.
 */
package sitesettings;

import X.i_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class SiteSettingsScreenSingletons {
    @NotNull
    public static final SiteSettingsScreenSingletons INSTANCE = new SiteSettingsScreenSingletons();
    @NotNull
    public static Function2<i_2, Integer, Unit> lambda1 = (Function2<i_2, Integer, Unit>) (Function2) e0.c_2.c(23283057,
            false, SiteSettingsTextLambda.INSTANCE);
    @NotNull
    public static Function2<i_2, Integer, Unit> lambda2 = (Function2<i_2, Integer, Unit>) (Function2) e0.c_2.c(
            1232203602, false, SiteSettingsBoxLambda.INSTANCE);

    @NotNull
    public final Function2<i_2, Integer, Unit> getLambda1() {
        return lambda1;
    }

    @NotNull
    public final Function2<i_2, Integer, Unit> getLambda2() {
        return lambda2;
    }
}
