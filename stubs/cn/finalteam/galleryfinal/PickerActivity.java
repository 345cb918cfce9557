// Stand-in for the GalleryFinal photo picker library: the picker screen, built in code.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the jpg/jpeg/png files under DCIM and Pictures (subfolders searched) in a grid; a tap hands
 * that file to the pending callback and closes.
 */
public class PickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CoreConfig config = GalleryFinal.config;
        final GalleryFinal.OnResultCallback callback = GalleryFinal.callback;
        final int code = GalleryFinal.requestCode;
        final List<String> paths = new ArrayList<>();
        // This stub finds photos by scanning the DCIM and Pictures folders for file names, whereas
        // GalleryFinal reads its photo list from the media store.
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        if (config == null || paths.isEmpty()) {
            if (callback != null) {
                callback.onFailure(code, config == null ? "Please init the picker config" : "No photo found");
            }
            finish();
            return;
        }
        if (config.theme != null && config.theme.background != null) {
            getWindow().setBackgroundDrawable(config.theme.background);
        }
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PickerActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (config.loader != null) config.loader.displayImage(PickerActivity.this, paths.get(position), view, size, size);
                return view;
            }
        });
        if (config.pauseOnScroll != null) grid.setOnScrollListener(config.pauseOnScroll);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            List<PhotoInfo> picked = new ArrayList<>();
            picked.add(new PhotoInfo(paths.get(position)));
            if (callback != null) callback.onSuccess(code, picked);
            finish();
        });
        setContentView(grid);
    }

    private static void scan(File dir, List<String> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f, out);
            } else if (f.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png)")) {
                out.add(f.getAbsolutePath());
            }
        }
    }
}
