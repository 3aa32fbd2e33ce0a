/*
 * Supplies a fixed carousel of four drawables to a ViewPager, one page per drawable.
 * instantiateItem inflates a page, adds it to the container and returns the page view itself as
 * the page key. isViewFromObject can therefore match by identity, and destroyItem removes that
 * same view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bravivio.drivingtest.R;

public class ImagePagerAdapter extends PagerAdapter {
    private int[] resourceIds = new int[]{R.drawable.carousel_back_1, R.drawable.carousel_back_2, R.drawable.carousel_back_3, R.drawable.carousel_back_4};
    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view returned by instantiateItem, so this cast needs carousel_back's
        // root to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getCount() {
        // The page count is tied to the drawable array, so adding an id here adds a page.
        return this.resourceIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View center = this.inflater.inflate(R.layout.carousel_back, view, false);
        ImageView image = center.findViewById(R.id.image_display);
        image.setImageResource(this.resourceIds[position]);
        view.addView(center);
        return center;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
