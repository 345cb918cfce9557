// Stand-in for the GalleryFinal photo picker library: its entry point.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/** Installs the picker config and opens the picker. */
public class GalleryFinal {
    static CoreConfig config;
    static int requestCode;
    static OnResultCallback callback;

    /** Result callback: the picked photos, or an error message. */
    public interface OnResultCallback {
        void onSuccess(int requestCode, List<PhotoInfo> list);

        void onFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig coreConfig) {
        config = coreConfig;
    }

    public static void openGallerySingle(int code, OnResultCallback cb) {
        openGallerySingle(code, null, cb);
    }

    /** Opens the picker; without an installed config it reports an error at once. */
    public static void openGallerySingle(int code, FunctionConfig functionConfig, OnResultCallback cb) {
        if (config == null) {
            if (cb != null) cb.onFailure(code, "Please init the picker config");
            return;
        }
        requestCode = code;
        callback = cb;
        Context c = config.context;
        c.startActivity(new Intent(c, PickerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
