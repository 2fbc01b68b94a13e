package co.qualerex.onboarding

import scaffold.ScaffoldAppearance
import theme.SurfaceColor

/** The looks of the onboarding screens. */
enum class ScreenAppearance {
    Default;

    fun create(): ScaffoldAppearance = ScaffoldAppearance(backgroundColor = SurfaceColor)
}
