package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

// Smooth scroller that scrolls to the offsets computed by the CarouselLayoutManager.
public final class CarouselSmoothScroller extends LinearSmoothScroller {
    public final CarouselLayoutManager layoutManager;

    public CarouselSmoothScroller(CarouselLayoutManager manager, Context context) {
        super(context);
        this.layoutManager = manager;
    }

    /**
     * Returns null while u is null. Otherwise the vector lies on the x axis only, and its sign
     * follows the target offset minus p.
     */
    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        CarouselLayoutManager carouselLayoutManager = layoutManager;
        com.google.android.material.carousel.b_2 result = carouselLayoutManager.u;

        if (result == null) {
            return null;
        }

        float targetOffset = carouselLayoutManager.G0(result.a, targetPosition);
        return new PointF(targetOffset - carouselLayoutManager.p, 0.f);
    }

    /**
     * Returns p minus the view's offset, which is the opposite sign to the vector above. The cast
     * truncates toward zero, so 12.7 gives 12 and -12.7 gives -12.
     */
    @Override
    public final int f(View view, int snapPreference) {
        CarouselLayoutManager carouselLayoutManager = layoutManager;
        float viewCenter = carouselLayoutManager.G0(carouselLayoutManager.u.a, RecyclerView.l_2.G(view));
        return (int) (carouselLayoutManager.p - viewCenter);
    }
}
