// Stand-in for the ColorPickerView library's colour picker dialog.
package afzkl.development.colorpickerview.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour picker dialog: SeekBars tagged "red", "green", "blue" (and "alpha" when asked) over a
 * preview, and an OK button tagged "ok". The hosting activity implements {@link ColorPickerDialogListener}.
 */
public class ColorPickerDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    private static final String[] TAGS = {"red", "green", "blue", "alpha"};
    private static final int[] SHIFTS = {16, 8, 0, 24};

    /** Listener the hosting activity implements. */
    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }

    private final SeekBar[] bars = new SeekBar[4];
    private View preview;
    private boolean picked;

    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okText, int initialColor, boolean showAlpha) {
        ColorPickerDialogFragment dialog = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", dialogId);
        args.putString("title", title);
        args.putString("ok", okText);
        args.putInt("color", initialColor);
        args.putBoolean("alpha", showAlpha);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        String title = getArguments().getString("title");
        if (title == null) dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        else dialog.setTitle(title);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        int color = args.getInt("color");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new View(getActivity());
        root.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        // This stub offers one plain SeekBar per channel, tagged by name, whereas the library's
        // dialog picks colour on a colour picker view.
        for (int k = 0; k < 4; k++) {
            bars[k] = new SeekBar(getActivity());
            bars[k].setMax(255);
            bars[k].setProgress(color >>> SHIFTS[k] & 0xFF);
            bars[k].setTag(TAGS[k]);
            bars[k].setOnSeekBarChangeListener(this);
            if (k < 3 || args.getBoolean("alpha")) root.addView(bars[k]);
        }
        Button ok = new Button(getActivity());
        ok.setTag("ok");
        ok.setText(args.getString("ok", "OK"));
        ok.setOnClickListener(v -> {
            picked = true;
            if (getActivity() instanceof ColorPickerDialogListener)
                ((ColorPickerDialogListener) getActivity()).onColorSelected(args.getInt("id"), color());
            dismiss();
        });
        root.addView(ok);
        preview.setBackgroundColor(color());
        return root;
    }

    private int color() {
        int color = 0;
        for (int k = 0; k < 4; k++) color |= bars[k].getProgress() << SHIFTS[k];
        return color;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(color());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!picked && getActivity() instanceof ColorPickerDialogListener)
            ((ColorPickerDialogListener) getActivity()).onDialogDismissed(getArguments().getInt("id"));
    }
}
