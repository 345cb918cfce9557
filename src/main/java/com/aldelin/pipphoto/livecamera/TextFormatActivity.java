/*
 * Lets the user set a text string, its color and its font on a preview TextView and returns the
 * choices to the caller. Optional Color, Font and Text extras seed the preview. Taps on the
 * preview, color row and font row open dialogs that update both the preview and the textColor and
 * fontName fields. The save menu item sends Text, Color, Font and TextSize back with RESULT_OK;
 * leaving any other way sets no result.
 */
package com.aldelin.pipphoto.livecamera;

import afzkl.development.colorpickerview.dialog.ColorPickerDialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelin.pipphoto.livecamera.pip_livecamera.ThemeImageAdapter;

public class TextFormatActivity extends AppCompatActivity implements ColorPickerDialogFragment.ColorPickerDialogListener {

    Toolbar toolbar;
    TextView previewText;
    LinearLayout fontButton,colorButton,bannerAd;
    ImageView background;
    /**
     * Stays 0, and fontName stays null, unless an extra seeds it or the user picks one; save
     * returns these values as they stand.
     */
    int textColor =0;
    String fontName=null;


    private void initViews() {
        previewText=findViewById(R.id.txt_format);
        colorButton=findViewById(R.id.lout_txt_color);
        fontButton=findViewById(R.id.lout_txt_font);
        background = findViewById(R.id.BackgroundBlurLayer);
        bannerAd=findViewById(R.id.BannerAd);
    }

    @Override
    public void onDialogDismissed(int id) {

    }

    @Override
    public void onColorSelected(int id, int color) {
            // The dialog id is ignored because the only picker opened here uses id 0.
            previewText.setTextColor(color);
            textColor =color;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requested before super.onCreate and setContentView, since window features cannot be
        // added once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_format);
        toolbar = findViewById(R.id.tool_bar);



        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add text");
        initViews();
        background.setImageResource(Constants.defaultBackground);
        // Each extra is read only when present, so omitted ones keep the field defaults.
        if (getIntent().hasExtra("Color")) {
            previewText.setTextColor(getIntent().getIntExtra("Color", 0));
            textColor = getIntent().getIntExtra("Color", 0);
        }
        if (getIntent().hasExtra("Font")) {
            // Font is an asset file name; keeping it in fontName lets save return it unchanged
            // when no other font is picked.
            Typeface face=Typeface.createFromAsset(getApplicationContext().getAssets(), getIntent().getStringExtra("Font"));
            previewText.setTypeface(face, Typeface.NORMAL);
            fontName=getIntent().getStringExtra("Font");
        }
        if (getIntent().hasExtra("Text")) {
            previewText.setText(getIntent().getStringExtra("Text"));
        }

        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater factory = LayoutInflater.from(TextFormatActivity.this);
                // Inflated with a null parent because the alert dialog supplies its own container.
                final View textEntryView = factory.inflate(R.layout.dialog_add_text, null);

                AlertDialog.Builder alert = new AlertDialog.Builder(TextFormatActivity.this);
                alert.setView(textEntryView);
                alert.setTitle("Add text");

                final EditText input = textEntryView.findViewById(R.id.add_txt);
                // Prefills the field with the current preview text so the user edits rather than
                // retypes.
                input.setText(previewText.getText().toString());
                // Not cancelable, so back or an outside touch cannot dismiss it; OK applies the
                // edit and Cancel discards it.
                alert.setCancelable(false)


                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            previewText.setText(input.getText().toString());
                        }
                    })

                .setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"color",Toast.LENGTH_LONG).show();
                // Color picker dialog starting at opaque black
                ColorPickerDialogFragment colorDialog = ColorPickerDialogFragment.newInstance(0, null, null, Color.BLACK, true);
                // setStyle takes the framework DialogFragment constants, and the picker goes
                // through the framework fragment manager under tag "d".
                colorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                colorDialog.show(getFragmentManager(), "d");

            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogFont = new Dialog(TextFormatActivity.this);
                dialogFont.setContentView(R.layout.dialog_txt_font);
                ListView listStyle = dialogFont.findViewById(R.id.list_style);
                // fontList and imgFont are parallel: the tapped row's position indexes fontList,
                // so both arrays must keep the same order and length.
                final String[] fontList ={"font_abc_1.ttf","font_abc_2.ttf","font_abc_3.otf","font_abc_4.otf","font_abc_5.ttf","font_abc_6.ttf","font_abc_7.ttf","font_abc_8.ttf"};
                final Integer[] imgFont = {R.drawable.font_abc_thumb_1,R.drawable.font_abc_thumb_2,R.drawable.font_abc_thumb_3,R.drawable.font_abc_thumb_4,R.drawable.font_abc_thumb_5,R.drawable.font_abc_thumb_6,R.drawable.font_abc_thumb_7,R.drawable.font_abc_thumb_8};
                ThemeImageAdapter adapter = new ThemeImageAdapter(TextFormatActivity.this, imgFont);
                listStyle.setAdapter(adapter);
                listStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Records the asset name for the result, applies it to the preview and
                        // closes the dialog; tapping the third row picks font_abc_3.otf.
                        fontName = fontList[position];
                        Typeface face1=Typeface.createFromAsset(getApplicationContext().getAssets(), fontList[position]);
                        previewText.setTypeface(face1, Typeface.NORMAL);
                        dialogFont.cancel();
                    }
                });
                dialogFont.show();

            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.text_format, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            Intent data = new Intent();

            // TextSize is the float from getTextSize, measured in pixels rather than sp.
            data.putExtra("Text", previewText.getText().toString());
            data.putExtra("Color", textColor);
            data.putExtra("Font", fontName);
            data.putExtra("TextSize", previewText.getTextSize());
            setResult(RESULT_OK, data);
            finish();
        }

        // Items other than save go straight to the superclass handler.
        return super.onOptionsItemSelected(item);
    }
}
