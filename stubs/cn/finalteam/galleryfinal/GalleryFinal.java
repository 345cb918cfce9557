// Stand-in for the GalleryFinal photo picker library: its entry point.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/** Installs the picker config and opens the picker. */
public class c_2 {
    static a_2 config;
    static int requestCode;
    static a callback;

    /** Result callback: the picked photos, or an error message. */
    public interface a {
        void a(int requestCode, List<cn.finalteam.galleryfinal.b.b> list);

        void a(int requestCode, String errorMsg);
    }

    public static void a(a_2 coreConfig) {
        config = coreConfig;
    }

    public static void a(int code, a cb) {
        a(code, null, cb);
    }

    /** Opens the picker; without an installed config it reports an error at once. */
    public static void a(int code, b_2 functionConfig, a cb) {
        if (config == null) {
            if (cb != null) cb.a(code, "Please init the picker config");
            return;
        }
        requestCode = code;
        callback = cb;
        Context c = config.context;
        c.startActivity(new Intent(c, PickerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
