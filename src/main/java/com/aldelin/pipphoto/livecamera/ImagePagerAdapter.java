/*
 * Pages through a list of image path strings in a ViewPager, one inflated pager_item view per
 * page. instantiateItem parses the path at that position into a Uri, shows it in the page's
 * ImageView, adds the view to the container and returns it as the page key. isViewFromObject and
 * destroyItem treat that key as the view itself, so pager_item's root must be a RelativeLayout for
 * their casts to succeed.
 */
package com.aldelin.pipphoto.livecamera;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

class ImagePagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    List<String> imagePaths;

    public ImagePagerAdapter(Context context,List<String> path) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imagePaths =path;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove pager_item.xml from the container
        container.removeView((RelativeLayout) object);

    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Declare Variables
        ImageView imageView;

        // Not attached here because the explicit addView below adds it.
        View itemView = inflater.inflate(R.layout.pager_item, container,
                false);

        // Locate the ImageView in pager_item.xml
        imageView = itemView.findViewById(R.id.imageView);
        Uri uri= Uri.parse(imagePaths.get(position));
        imageView.setImageURI(uri);

        // Add pager_item.xml to the container
        container.addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }
}
