/*
 * Cross-fades from an optional start painter to an optional end painter over durationMillis, timed
 * from the uptime clock at the first draw. Each call to m turns elapsed time into a clamped
 * progress. The end painter gets that progress times the stored alpha, and the start painter gets
 * the full alpha or, with reverseLayout, the remainder. Both are painted centred through
 * drawPainter. Once the duration has passed, the start painter is dropped and later draws paint
 * only the end painter.
 */
package app.animation;

import A0.b0_2;

import X.Q_2;
import X.t0_2;

import android.os.SystemClock;

import m0.k0_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AnimatedPainter extends p0.d_2 {
   @Nullable
   private p0.d_2 startPainter;
   @Nullable
   private final p0.d_2 endPainter;
   @NotNull
   private final A0.f_2 interpolator;
   private final int durationMillis;
   private final boolean reverseLayout;
   private final boolean useFallback;
   @NotNull
   private final Q_2 frameCount$delegate;
   /**
    * Holds -1 until the first unfinished draw records its uptime, and elapsed time is measured
    * from that point.
    */
   private long startTime;
   @NotNull
   private final Q_2 alpha$delegate;
   @NotNull
   private final Q_2 colorFilter$delegate;
   private boolean animationFinished;

   public AnimatedPainter(@Nullable p0.d_2 startPainter, @Nullable p0.d_2 endPainter, @NotNull A0.f_2 interpolator, int durationMillis, boolean reverseLayout, boolean useFallback) {

      this.startPainter = startPainter;
      this.endPainter = endPainter;
      this.interpolator = interpolator;
      this.durationMillis = durationMillis;
      this.reverseLayout = reverseLayout;
      this.useFallback = useFallback;
      this.frameCount$delegate = t0_2.g(0, null, 2, null);
      this.startTime = -1L;
      this.alpha$delegate = t0_2.g(1.0F, null, 2, null);
      this.colorFilter$delegate = t0_2.g(null, null, 2, null);
   }

   /**
    * Falls back to the canvas size when either size equals the companion's a() value or l0.l_2.k
    * returns true for it. Only when both sizes fail those checks is the painter size combined with
    * the interpolator's result through b0_2.b.
    */
   private final long resolveSize(long painterSize, long canvasSize) {
      l0.l_2.a_2 companion = l0.l_2.b;
      if (painterSize == companion.a() || l0.l_2.k(painterSize)) {
         return canvasSize;
      } else if (canvasSize == companion.a() || l0.l_2.k(canvasSize)) {
         return canvasSize;
      } else {
         return b0_2.b(painterSize, this.interpolator.a(painterSize, canvasSize));
      }
   }

   private final long computeSize() {
      p0.d_2 start = this.startPainter;
      long startSize = start != null ? start.k() : l0.l_2.b.b();
      p0.d_2 end = this.endPainter;
      long endSize = end != null ? end.k() : l0.l_2.b.b();
      l0.l_2.a_2 companion = l0.l_2.b;
      boolean startHasIntrinsicSize = startSize != companion.a();
      boolean endHasIntrinsicSize = endSize != companion.a();
      // When both sizes are known, each component takes the larger value, so (100, 50) and (80,
      // 120) give (100, 120).
      if (startHasIntrinsicSize && endHasIntrinsicSize) {
         return l0.m_2.a(Math.max(l0.l_2.i(startSize), l0.l_2.i(endSize)), Math.max(l0.l_2.g(startSize), l0.l_2.g(endSize)));
      } else {
         // With useFallback, a lone known size wins, checking the start painter first. Otherwise,
         // or when neither size is known, the companion's a() value is reported.
         if (this.useFallback) {
            if (startHasIntrinsicSize) {
               return startSize;
            }

            if (endHasIntrinsicSize) {
               return endSize;
            }
         }

         return companion.a();
      }
   }

   private final void drawPainter(o0.e_2 $this$drawPainter, p0.d_2 painter, float alpha) {
      // Null painters and alpha at or below zero draw nothing, which is how a fully faded start
      // painter is skipped.
      if(painter != null && !(alpha <= 0.0F)) {
         long size = $this$drawPainter.g();
         long drawSize = this.resolveSize(painter.k(), size);
         if(size == l0.l_2.b.a() || l0.l_2.k(size)) {
            painter.j($this$drawPainter, drawSize, alpha, this.getColorFilter());
            return;
         }

         // Centre the painter inside the canvas while it draws.
         float horizontalInset = (l0.l_2.i(size) - l0.l_2.i(drawSize)) / (float)2;
         // Each inset is half the leftover space on its axis: a canvas of 200 and a draw size of
         // 100 on the horizontal axis give 50.
         float verticalInset = (l0.l_2.g(size) - l0.l_2.g(drawSize)) / (float)2;
         $this$drawPainter.K0().a().i(horizontalInset, verticalInset, horizontalInset, verticalInset);
         painter.j($this$drawPainter, drawSize, alpha, this.getColorFilter());
         // Applying the negated insets undoes the shift, so the next painter drawn in m starts
         // from the unshifted transform.
         o0.g_2 transform = $this$drawPainter.K0().a();
         transform.i(-horizontalInset, -verticalInset, -horizontalInset, -verticalInset);
      }

   }

   @Nullable
   private k0_2 getColorFilter() {
      return (k0_2)this.colorFilter$delegate.getValue();
   }

   private final int getFrameCount() {
      return ((Number)this.frameCount$delegate.getValue()).intValue();
   }

   private final float getAlpha() {
      return ((Number)this.alpha$delegate.getValue()).floatValue();
   }

   private void setColorFilter(@Nullable k0_2 colorFilter) {
      this.colorFilter$delegate.setValue(colorFilter);
   }

   private final void setFrameCount(int frameCount) {
      this.frameCount$delegate.setValue(frameCount);
   }

   private final void setAlpha(float alpha) {
      this.alpha$delegate.setValue(alpha);
   }

   @Override
   protected boolean a(float alpha) {
      this.setAlpha(alpha);
      return true;
   }

   @Override
   protected boolean c(@Nullable k0_2 colorFilter) {
      this.setColorFilter(colorFilter);
      return true;
   }

   @Override
   public long k() {
      return this.computeSize();
   }

   @Override
   protected void m(@NotNull o0.e_2 $this$onDraw) {
      if(this.animationFinished) {
         this.drawPainter($this$onDraw, this.endPainter, this.getAlpha());
      } else {
         long currentTime = SystemClock.uptimeMillis();
         if (this.startTime == -1L) {
            this.startTime = currentTime;
         }

         // With durationMillis 300 and 150 ms elapsed, fraction is 0.5. With alpha 1, the end
         // painter gets 0.5, and the start painter gets 0.5 with reverseLayout or 1.0 without.
         float fraction = (float) (currentTime - this.startTime) / (float) this.durationMillis;
         float progress = Rd.n.n(fraction, 0.0F, 1.0F);
         float endProgress = progress * this.getAlpha();
         float startProgress = this.reverseLayout ? this.getAlpha() - endProgress : this.getAlpha();
         // The flag uses the unclamped fraction and is set before drawing, so the final frame
         // still paints at progress 1 before the start painter is released.
         this.animationFinished = fraction >= (float) 1;
         this.drawPainter($this$onDraw, this.startPainter, startProgress);
         this.drawPainter($this$onDraw, this.endPainter, endProgress);
         if (this.animationFinished) {
            this.startPainter = null;
         } else {
            // Bumping the frame count invalidates the state so the next frame gets drawn.
            this.setFrameCount(this.getFrameCount() + 1);
         }
      }

   }
}
