/*
 * Draws a pulsing placeholder list to stand in for content while it loads. LoadingSkeletonColumn
 * runs one infinite transition whose alpha swings between 1 and 0.4, and it hands the current
 * value to itemContent for every row. The default row, LoadingSkeletonItem, fades a square leading
 * box and two bar-shaped lines by that alpha. An itemCount of Int.MAX_VALUE selects a lazily
 * composed list; any other count composes exactly that many rows in a plain Column.
 */
package skeleton

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.appShapes

/**
 * Backdrop painted behind the whole list in both the eager and the lazy branch.
 */
private val skeletonColor = Color.Gray
/**
 * Vertical gap between consecutive rows, used by both branches.
 */
private val itemPadding = 16.dp
/**
 * Used as both the side of the leading box and the height of the text column, so the lines are
 * centered against the box.
 */
private val rowHeight = 52.dp

/**
 * A single 8 dp tall bar; RoundedCornerShape(50) gives a 4 dp radius on this height, so each end
 * is a half-circle.
 */
@Composable
private fun skeletonLine(width: Dp) {
    Box(
        modifier = Modifier
            .size(width = width, height = 8.dp)
            .background(
                color = Color(0xFFEDEDED),
                shape = RoundedCornerShape(50)
            )
    )
}

@Composable
fun LoadingSkeletonItem(
    alpha: Float,
    modifier: Modifier = Modifier
) {
    // Alpha is set on the whole row, so the box and both lines fade together.
    Row(
        modifier = modifier.alpha(alpha),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Fixed-size leading placeholder
        Box(
            modifier = Modifier
                .size(rowHeight)
                .background(
                    color = Color(0xFFEDEDED),
                    shape = appShapes.placeholder
                )
        )

        // Text lines
        Column(
            modifier = Modifier
                .height(rowHeight)
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start
        ) {
            // Two 8 dp bars with a 16 dp gap take 32 dp, centered in the 52 dp column, which
            // leaves 10 dp above and 10 dp below.
            skeletonLine(width = 150.dp)
            skeletonLine(width = 100.dp)
        }
    }
}

/**
 * Reading State.value subscribes the calling composable scope to the animation, so rows are
 * recomposed with each new alpha.
 */
private fun unwrapAlpha(alpha: State<Float>): Float = alpha.value
/**
 *
 * @param itemCount number of skeleton rows to render.
 *        If set to Int.MAX_VALUE, renders in a lazy mode.
 * @param contentPadding padding around the entire column content.
 * @param itemContent composable to render each skeleton row,
 *        receiving the current alpha from the shimmer animation.
 */
@Composable
fun LoadingSkeletonColumn(
    modifier: Modifier = Modifier,
    itemCount: Int = Int.MAX_VALUE,
    contentPadding: PaddingValues = PaddingValues(
        horizontal = 16.dp,
        vertical = 16.dp,
    ),
    itemContent: @Composable (alpha: Float) -> Unit =
        { alpha -> LoadingSkeletonItem(alpha = alpha) },
) {
    // A negative count throws IllegalArgumentException; zero passes and renders only the padded
    // background.
    require(itemCount >= 0)

    // One transition is shared by all rows, so they pulse in step: linear and reversing, alpha
    // falls from 1 to 0.4 over 1000 ms and climbs back, about 0.7 at 500 ms.
    val shimmerAlpha = rememberInfiniteTransition().animateFloat(
        initialValue = 1f,
        targetValue = 0.4f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                easing = LinearEasing,
            ),
            repeatMode = RepeatMode.Reverse,
        ),
    )

    // Int.MAX_VALUE, also the default, is the sentinel for lazy mode.
    if (itemCount != Int.MAX_VALUE) {
        // Padding follows background in the chain, so the fill also covers the padded area.
        Column(
            modifier = modifier
                .background(skeletonColor)
                .padding(contentPadding),
            verticalArrangement = Arrangement.spacedBy(itemPadding),
        ) {
            // All rows are composed at once.
            repeat(itemCount) {
                itemContent(
                    unwrapAlpha(shimmerAlpha)
                )
            }
        }
    } else {
        // contentPadding is given to LazyColumn instead of a padding modifier, so rows scroll
        // through the padded edges.
        LazyColumn(
            modifier = modifier
                .background(skeletonColor),
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(itemPadding),
        ) {
            // Only rows in view are composed, which keeps an Int.MAX_VALUE count workable.
            items(itemCount) {
                itemContent(
                    unwrapAlpha(shimmerAlpha)
                )
            }
        }
    }
}
