/*
 * Holds a carousel view that is looked up by id once, when the row is built, so binding code can
 * reuse it through the getter. The setter only swaps the stored reference and leaves the inflated
 * layout untouched.
 */
package net.alreria.vomoznet.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.synnapps.carouselview.CarouselView;

import net.alreria.vomoznet.android.R;

public class CarouselViewHolder extends RecyclerView.ViewHolder {
    private CarouselView carouselView;
    public CarouselViewHolder(View view) {
        super(view);
        this.carouselView  = view.findViewById(R.id.carouselView);
    }

    public CarouselView getCarouselView() {
        return carouselView;
    }

    public void setCarouselView(CarouselView carouselView) {
        this.carouselView = carouselView;
    }
}
