/*
 * Supplies square image cells for a grid, sized from the screen width and drawn over one
 * background chosen by backgroundIndex.
 */
package circle.game.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import circle.game.font.Backgrounds;

public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Drawable resource ids, one per cell, in display order.
     */
    private Integer[] images;

    int screenWidth;
    int screenHeight;
    int halfWidth;
    int cellSize;
    int backgroundIndex = 0 ;

    public ImageGridAdapter(Context context, Integer[] images) {
        this.context =context;
        this.images=images;
        computeSizes();
    }

    private void computeSizes(){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        halfWidth= screenWidth/2;
        // Six cells span the screen width; for example, a screen 1080 px wide gives 180 px
        // squares.
        cellSize= screenWidth/6;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed values, so callers cannot look up a cell's image
        // through them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only new views get the layout params and scale type; recycled views already carry them
        // and just receive a new image and background.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        } else
            imageView = (ImageView) convertView;

        imageView.setImageResource(images[position]);
        // backgroundIndex must be a valid index into Backgrounds.cellBackgrounds, or this throws.
        imageView.setBackgroundResource(Backgrounds.cellBackgrounds[backgroundIndex]);

        return imageView;
    }
}
