/*
 * Screen where a photo is placed inside a picture-in-picture frame, decorated with image and text
 * stickers, and then captured and passed on to FilterActivity. onCreate reads the "Path" extra,
 * and LoadImageTask copies that photo to tempImagePath. The main image view and the blurred
 * background both load from that shared temp file, which the gallery callback and several activity
 * results later overwrite. A frame thumbnail tap goes through onEffectClick to applyPipFrame,
 * which swaps the frame's foreground and mask. Three bottom tabs switch between the frame list,
 * the sticker grids and the add-text dialog. Text tools act on the sticker at selectedTextIndex,
 * so textLayout's children and textStickers must stay in the same order.
 */
package com.aldelin.pipphoto.livecamera.pip;

import afzkl.development.colorpickerview.dialog.ColorPickerDialogFragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.toolsfinal.io.FileUtils;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.talnedex.android.views.maskableframelayout.MaskableFrameLayout;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.aldelin.pipphoto.livecamera.CategoryGridAdapter;
import com.aldelin.pipphoto.livecamera.ConfirmDialog;
import com.aldelin.pipphoto.livecamera.Constants;
import com.aldelin.pipphoto.livecamera.EffectAdapter;
import com.aldelin.pipphoto.livecamera.FilterAdapter;
import com.aldelin.pipphoto.livecamera.ItemGridAdapter;
import com.aldelin.pipphoto.livecamera.MainActivity;
import com.aldelin.pipphoto.livecamera.OverlayItemList;
import com.aldelin.pipphoto.livecamera.R;
import com.aldelin.pipphoto.livecamera.TextFormatActivity;
import com.aldelin.pipphoto.livecamera.TaggedArrayList;
import com.aldelin.pipphoto.livecamera.ThumbnailItem;
import com.aldelin.pipphoto.livecamera.gallery.EditOptions;
import com.aldelin.pipphoto.livecamera.gallery.GalleryImageLoader;
import com.aldelin.pipphoto.livecamera.pip_livecamera.FilterActivity;
import com.aldelin.pipphoto.livecamera.sticker.StickerImageView;
import com.aldelin.pipphoto.livecamera.sticker.StickerTextView;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements three callbacks: colour picker results for text stickers, font list taps (the font
 * list uses FilterAdapter), and frame list taps (the frame list uses EffectAdapter).
 */
public class PIPFrame extends AppCompatActivity
        implements
        ColorPickerDialogFragment.ColorPickerDialogListener,
        FilterAdapter.OnFilterClickListener, EffectAdapter.OnEffectClickListener {

    /**
     * Set to the running activity in bindViews; nothing in this class clears it again.
     */
    public static PIPFrame instance = null;

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////ATTRIBUTES OF THE ACTIVITY/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/
    public Integer startPosition;
    /**
     * Source photo from the "Path" intent extra; LoadImageTask copies it to tempImagePath and
     * works on the copy, so the source file is not edited here.
     */
    String imagePath;
    Toolbar toolBar;

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////TOP VIEWS/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/
    LinearLayout bannerAd;
    //////
    SubsamplingScaleImageView mainImage;
    /**
     * Shows a blurred copy of tempImagePath, produced by Picasso with BlurTransformation(context,
     * 5, 5).
     */
    ImageView blurImage;
    /**
     * saveAndFinish captures this layout with captureView, so everything drawn inside it becomes
     * the saved picture.
     */
    RelativeLayout fullImageLayout;
    //////
    RecyclerView artGridView;

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////MENU VIEWS/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/
    RelativeLayout layoutBost;

    /**
     * Each bottom tab is a selected/unselected pair, and the click handlers show one card of a
     * pair while hiding the other. Tab 1 opens the sticker grids, tab 2 the add-text dialog and
     * tab 3 the frame list.
     */
    LinearLayout cardViewSelect1, cardViewSelect2, cardViewSelect3;
    LinearLayout cardViewUnselect1, cardViewUnselect2, cardViewUnselect3;
    /**
     * Sticker category icons; tapping one fills itemGrid and swaps the two grids, and backView
     * swaps them back.
     */
    private TwoWayGridView categoryGrid;
    private TwoWayGridView itemGrid;
    /**
     * Hidden together with layoutBost and layoutForSticker while the text customisation panel is
     * up, and shown again by showMainTools.
     */
    RelativeLayout filterShapes;
    //////
    public LinearLayout buttonTextColor;
    public LinearLayout buttonTextFont;
    public LinearLayout buttonTextEdit;
    public LinearLayout buttonTextSize;
    /////
    public EditText textInput;
    public RecyclerView fontListView;
    public RelativeLayout colorSelectLayout;
    /**
     * Its progress becomes the size of the selected text sticker, see onProgressChanged in
     * bindViews.
     */
    SeekBar textSizeSeekBar;

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////BUTTON BACK FROM GRIDVIEW MENU/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/
    private static ImageView backView;

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////PROCESS GEAR VIEWS/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/
    ImageView bigGear, smallGear;
    /**
     * Full-screen overlay with the two counter-rotating gears; visible from
     * LoadImageTask.onPreExecute until the main image reports onImageLoaded.
     */
    RelativeLayout processLayout;

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////BOTTOM TEXT LAYOUTS/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/
    ImageView imageWithoutTextSticker, imageWithoutTextSticker3;
    ImageView imageWithTextSticker, imageWithTextSticker3;
    LinearLayout textCustomisationLayout;
    /**
     * Both animations come from the same resource. The Alt copy is kept separate because
     * cardViewUnselect2 attaches an AnimationListener to it, and that listener would otherwise
     * fire for every button that plays jumpAnimation.
     */
    Animation jumpAnimation, jumpAnimationAlt;
    public TextView textSizeLabel;
    public LinearLayout textSizeLayout;
    /**
     * textLayout holds the StickerTextView children and stickerLayout the StickerImageView
     * children. A child's index in textLayout is used as its index in textStickers.
     */
    FrameLayout textLayout, stickerLayout;
    RelativeLayout layoutForSticker;
    /**
     * Filled with Constants.defaultBackground in onCreate.
     */
    ImageView backgroundBlurLayer;

    /**
     * Loaded in onCreate and shown by onBackPressed when ready.
     */
    private InterstitialAd interstitialAd;

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/

    public Integer[] pipThumbIds = {
            R.drawable.thumb_pip_1, R.drawable.thumb_pip_2,
            R.drawable.thumb_pip_3, R.drawable.thumb_pip_4, R.drawable.thumb_pip_5,
            R.drawable.thumb_pip_6, R.drawable.thumb_pip_7, R.drawable.thumb_pip_8,
            R.drawable.thumb_pip_9, R.drawable.thumb_pip_10, R.drawable.thumb_pip_11,
            R.drawable.thumb_pip_12, R.drawable.thumb_pip_13,
            R.drawable.thumb_pip_14, R.drawable.thumb_pip_15, R.drawable.thumb_pip_16,
            R.drawable.thumb_pip_17, R.drawable.thumb_pip_18,
            R.drawable.thumb_pip_19, R.drawable.thumb_pip_20, R.drawable.thumb_pip_21,
            R.drawable.thumb_pip_22, R.drawable.thumb_pip_23,
            R.drawable.thumb_pip_24, R.drawable.thumb_pip_25, R.drawable.thumb_pip_26,
            R.drawable.thumb_pip_27, R.drawable.thumb_pip_28,
            R.drawable.thumb_pip_29, R.drawable.thumb_pip_30, R.drawable.thumb_pip_31,
    };
    /**
     * Built from pipThumbIds. A thumbnail's position is passed to applyPipFrame and indexes
     * pipObjectIcons and pipObjectMasks. All three arrays hold 31 entries and must stay in the
     * same order.
     */
    private List<ThumbnailItem> pipThumbs = new ArrayList<>();
    public EffectAdapter pipAdapter;
    /////////
    final Integer[] fontThumbIds = {
            R.drawable.font_abc_thumb_1, R.drawable.font_abc_thumb_2,
            R.drawable.font_abc_thumb_3, R.drawable.font_abc_thumb_4, R.drawable.font_abc_thumb_5,
            R.drawable.font_abc_thumb_6, R.drawable.font_abc_thumb_7, R.drawable.font_abc_thumb_8,
    };

    /**
     * onFilterClick indexes this with the tapped position in fontThumbs, so it must match
     * fontThumbIds entry for entry (8 each). The names go to StickerTextView.setTextFamily.
     */
    final String fontFiles[] = {
            "font_abc_1.ttf", "font_abc_2.ttf",
            "font_abc_3.otf", "font_abc_4.otf", "font_abc_5.ttf",
            "font_abc_6.ttf", "font_abc_7.ttf", "font_abc_8.ttf",
    };

    private List<ThumbnailItem> fontThumbs = new ArrayList<>();
    public FilterAdapter fontAdapter;

    ////////////////////////TEXT FEATURE///////////////////////////
    String overlayText = null;
    String textFont = null;
    /**
     * Index of the selected text sticker in both textLayout and textStickers. It is null until a
     * text sticker is tapped, and the handlers that unbox it need it set first.
     */
    Integer selectedTextIndex;
    TextView selectedIdText;
    float textSize;
    /**
     * 0 means "keep the sticker's default colour": addTextSticker skips setTextColor for 0, so a
     * fully transparent black cannot be applied that way.
     */
    int textColor = 0;
    ////////////////////////

    private List<PhotoInfo> galleryPhotos;
    /**
     * Set to 1000 in onCreate; passed to GalleryFinal.openGallerySingle and compared again in
     * photoCallback.
     */
    Integer requestCode;
    CoreConfig coreConfig;
    ImageLoader imageLoader;
    ThemeConfig theme;
    EditOptions pauseOnScroll;

    FunctionConfig featureConfig;

    /**
     * Single working copy of the photo. LoadImageTask, photoCallback and the results for requests
     * 11 and 132 write it; mainImage and blurImage read it.
     */
    String tempImagePath = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp"
            + File.separator + "IMG1.jpeg";
    /**
     * Timestamped target chosen in saveAndFinish; the request 132 result copies the returned image
     * here.
     */
    String outputPath;

    TaggedArrayList currentCategory;
    private ArrayList<TaggedArrayList> categoryItems = new ArrayList<>();
    OverlayItemList currentItem;
    /**
     * Items of the category last tapped; a tapped grid position indexes this list, so it is
     * rebuilt before each new ItemGridAdapter is set.
     */
    private ArrayList<OverlayItemList> subItems = new ArrayList<>();

    private ArrayList<String> stringList = new ArrayList<>();

    /**
     * Image and text stickers use separate counters as view ids, starting at 1. Ids are only
     * compared within the same sticker list, so an image and a text sticker may share a number.
     */
    int stickerIdCounter = 0;
    int textIdCounter = 0;

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////IMAGE STICKERS/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/

    private ArrayList<StickerImageView> pipStickers = new ArrayList<>();
    private List<StickerTextView> textStickers = new ArrayList<>();

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////STICKER LISTS/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/

    public Integer[] pipObjectIcons = {
            R.drawable.pip_obj_f1, R.drawable.pip_obj_f2,
            R.drawable.pip_obj_f3, R.drawable.pip_obj_f4, R.drawable.pip_obj_f5,
            R.drawable.pip_obj_f6, R.drawable.pip_obj_f7, R.drawable.pip_obj_f8,
            R.drawable.pip_obj_f9, R.drawable.pip_obj_f10, R.drawable.pip_obj_f11,
            R.drawable.pip_obj_f12, R.drawable.pip_obj_f13,
            R.drawable.pip_obj_f14, R.drawable.pip_obj_f15, R.drawable.pip_obj_f16,
            R.drawable.pip_obj_f17, R.drawable.pip_obj_f18,
            R.drawable.pip_obj_f19, R.drawable.pip_obj_f20, R.drawable.pip_obj_f21,
            R.drawable.pip_obj_f22, R.drawable.pip_obj_f23,
            R.drawable.pip_obj_f24, R.drawable.pip_obj_f25, R.drawable.pip_obj_f26,
            R.drawable.pip_obj_f27, R.drawable.pip_obj_f28,
            R.drawable.pip_obj_f29, R.drawable.pip_obj_f30, R.drawable.pip_obj_f31,
    };

    /**
     * Mask at index i pairs with the frame at pipObjectIcons[i]; applyPipFrame reads both with the
     * same index.
     */
    public Integer[] pipObjectMasks = {
            R.drawable.pip_obj_f1_mask, R.drawable.pip_obj_f2_mask,
            R.drawable.pip_obj_f3_mask, R.drawable.pip_obj_f4_mask, R.drawable.pip_obj_f5_mask,
            R.drawable.pip_obj_f6_mask, R.drawable.pip_obj_f7_mask, R.drawable.pip_obj_f8_mask,
            R.drawable.pip_obj_f9_mask, R.drawable.pip_obj_f10_mask, R.drawable.pip_obj_f11_mask,
            R.drawable.pip_obj_f12_mask, R.drawable.pip_obj_f13_mask,
            R.drawable.pip_obj_f14_mask, R.drawable.pip_obj_f15_mask, R.drawable.pip_obj_f16_mask,
            R.drawable.pip_obj_f17_mask, R.drawable.pip_obj_f18_mask,
            R.drawable.pip_obj_f19_mask, R.drawable.pip_obj_f20_mask, R.drawable.pip_obj_f21_mask,
            R.drawable.pip_obj_f22_mask, R.drawable.pip_obj_f23_mask,
            R.drawable.pip_obj_f24_mask, R.drawable.pip_obj_f25_mask, R.drawable.pip_obj_f26_mask,
            R.drawable.pip_obj_f27_mask, R.drawable.pip_obj_f28_mask,
            R.drawable.pip_obj_f29_mask, R.drawable.pip_obj_f30_mask, R.drawable.pip_obj_f31_mask,
    };

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////onCreate()/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to come before setContentView, so the window flags are set
        // ahead of both super.onCreate and the layout inflation.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_frame1);

        // Defaults to 0 when the "position" extra is missing.
        startPosition = getIntent().getIntExtra("position", 0);
        toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("PIP Photo");

        interstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // bindViews must run first: setClickListeners attaches to fields it fills, and
        // backgroundBlurLayer is used just below.
        bindViews();
        setClickListeners();
        // Read before LoadImageTask starts, because doInBackground opens this path.
        imagePath = getIntent().getStringExtra("Path");

        backgroundBlurLayer.setImageResource(Constants.defaultBackground);

        // bindViews already marked tab 3 as selected, so the screen opens on the frame list with
        // tabs 1 and 2 unselected.
        cardViewSelect1.setVisibility(View.GONE);
        cardViewSelect2.setVisibility(View.GONE);

        // Runs the copy off the main thread; the image appears later, in onPostExecute.
        new LoadImageTask().execute();

        galleryPhotos = new ArrayList<>();
        requestCode = 1000;

        // Built once here and reused each time showImageOptions opens the gallery.
        theme = new ThemeConfig.Builder()
                .a(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .b(getApplicationContext().getResources().getDrawable(R.drawable.background_image))
                .a(R.color.transpent)
                .d(R.color.transpent)
                .b(R.color.transpent)
                .a(R.color.white)
                .g(R.color.transpent)
                .c(Color.BLACK)
                .build();

        imageLoader = new GalleryImageLoader();
        pauseOnScroll = new EditOptions(false, true);
        // The same featureConfig goes into CoreConfig and into openGallerySingle.
        featureConfig = new FunctionConfig.Builder().d(true).a(true).b(true).c(true).h(true).
                f(false).e(false).g(false).build();

        // A long press on the main image opens the Change/Rotate dialog for selection 0.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                showImageOptions(0);
            }
        });

        // Any touch on the main image hides every sticker's controls and returns to the main
        // tools, then hands the event to the gesture detector. If the detector reports it handled,
        // the image view's own pan and zoom handling does not get that event.
        mainImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Disable for all
                for (int i = 0; i < pipStickers.size(); i++) {
                    StickerImageView stickerView = pipStickers.get(i);
                    if (stickerView != null) {
                        stickerView.setControlItemsHidden(true);
                    }
                }
                // Disable for all
                for (int i = 0; i < textStickers.size(); i++) {
                    StickerTextView stickerView = textStickers.get(i);
                    if (stickerView != null) {
                        stickerView.setControlItemsHidden(true);
                    }
                }
                showMainTools();
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Lets the image pan only until its edge reaches the centre of the view.
        mainImage.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_CENTER);

        jumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);
        jumpAnimationAlt = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_jump);

        ///  OVERLAY ADAPTER /////////////////////////////////////

        for (int i = 0; i < pipThumbIds.length; i++) {
            // Each frame thumbnail goes through a JPEG round trip at quality 20. The decoded
            // bitmap keeps its pixel size, so only the image quality drops, and any transparency
            // is lost because JPEG has no alpha.
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), pipThumbIds[i]);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 20, stream);
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));

            ThumbnailItem thumbnailItem = new ThumbnailItem(bitmap);
            pipThumbs.add(thumbnailItem);
        }

        // Taps on these thumbnails reach onEffectClick, which this activity implements.
        pipAdapter = new EffectAdapter(pipThumbs);
        LinearLayoutManager effectlayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        artGridView.setLayoutManager(effectlayoutManager);
        artGridView.setItemAnimator(new DefaultItemAnimator());
        artGridView.setAdapter(pipAdapter);

        ///  FONT ADAPTER /////////////////////////////////////

        for (int i = 0; i < fontThumbIds.length; i++) {
            // Font previews are used as decoded, with no recompression.
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), fontThumbIds[i]);

            ThumbnailItem thumbnailItem = new ThumbnailItem(thumb);
            fontThumbs.add(thumbnailItem);
        }

        // FilterAdapter is reused for fonts; taps reach onFilterClick, which maps the position to
        // fontFiles.
        fontAdapter = new FilterAdapter(fontThumbs);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontListView.setLayoutManager(layoutManager);
        fontListView.setItemAnimator(new DefaultItemAnimator());
        fontListView.setAdapter(fontAdapter);

    }

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////findViewById()/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/

    private void bindViews() {

        instance = this;
        mainImage = findViewById(R.id.img_main);
        blurImage = findViewById(R.id.img_blur);
        fullImageLayout = findViewById(R.id.rlout_full_img);
        categoryGrid = findViewById(R.id.gridviewForBOSTCatagory);
        itemGrid = findViewById(R.id.gridviewForBOSTItem);
        backView = findViewById(R.id.back);

        cardViewSelect1 = findViewById(R.id.card_view_select1);
        cardViewSelect2 = findViewById(R.id.card_view_select2);
        cardViewSelect3 = findViewById(R.id.card_view_select3);
        cardViewUnselect1 = findViewById(R.id.card_view_unselect1);
        cardViewUnselect2 = findViewById(R.id.card_view_unselect2);
        cardViewUnselect3 = findViewById(R.id.card_view_unselect3);
        ///////////////////////////////////////////////////////////
        cardViewSelect3.setVisibility(View.VISIBLE);
        cardViewUnselect3.setVisibility(View.GONE);
        /////////////////////////////////////////////////////////////
        backgroundBlurLayer = findViewById(R.id.BackgroundBlurLayer);

        textLayout = findViewById(R.id.TextLayout);
        stickerLayout = findViewById(R.id.StickerLayout);

        processLayout = findViewById(R.id.processLout);
        bigGear = findViewById(R.id.bigGear);
        smallGear = findViewById(R.id.smallGear);

        imageWithoutTextSticker = findViewById(R.id.ImageWithoutTextSticker);
        imageWithoutTextSticker3 = findViewById(R.id.ImageWithoutTextSticker3);
        imageWithTextSticker = findViewById(R.id.ImageWithTextSticker);
        imageWithTextSticker3 = findViewById(R.id.ImageWithTextSticker3);

        bannerAd = findViewById(R.id.BannerAd);

        textSizeLabel = findViewById(R.id.textView_fontsize);
        artGridView = findViewById(R.id.art_grid_view);

        textCustomisationLayout = findViewById(R.id.layout_textcustomisation);
        layoutForSticker = findViewById(R.id.layout_for_st);
        layoutBost = findViewById(R.id.layout_bost);
        filterShapes = findViewById(R.id.FilterShapes);

        /////SEEK BAR
        textSizeSeekBar = findViewById(R.id.seekBar_textsize);
        // A tap on the bar raises progress by 1, which goes through onProgressChanged like a drag.
        textSizeSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSizeSeekBar.setProgress(textSizeSeekBar.getProgress() + 1);
            }
        });
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is used directly as the new size. The label reads the size back from
                // the sticker rather than from the progress, so it shows what the sticker actually
                // holds, truncated to an int.
                textStickers.get(selectedTextIndex).setTextSize(progress);
                textSizeLabel.setText((int) textStickers.get(selectedTextIndex).getTextSize() + " Px");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ///BUTTONS
        fontListView = findViewById(R.id.RecyclerView_FontList);
        colorSelectLayout = findViewById(R.id.RecycleView_ColorSelect);

        textSizeLayout = findViewById(R.id.LinearLayout_TextSize);

        buttonTextColor = findViewById(R.id.Button_TextColor);
        buttonTextEdit = findViewById(R.id.Button_TextEdit);
        buttonTextFont = findViewById(R.id.Button_TextFont);
        buttonTextSize = findViewById(R.id.Button_TextSize);

        textInput = findViewById(R.id.EditText_input);

        buttonTextSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonTextSize.startAnimation(jumpAnimation);
                textSizeLayout.setVisibility(View.VISIBLE);
                fontListView.setVisibility(View.GONE);
                colorSelectLayout.setVisibility(View.GONE);
            }
        });

        buttonTextFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonTextFont.startAnimation(jumpAnimation);
                textSizeLayout.setVisibility(View.GONE);
                fontListView.setVisibility(View.VISIBLE);
                colorSelectLayout.setVisibility(View.GONE);
            }
        });

        buttonTextEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buttonTextEdit.startAnimation(jumpAnimation);

                Toast.makeText(PIPFrame.this, "SHOWING KEYBOARD", Toast.LENGTH_SHORT).show();

                // Fallback lookup in case the field was not bound.
                if (textInput == null)
                    textInput = findViewById(R.id.EditText_input);
                textInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard even though no touch focused the field.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                // Loads the selected sticker's text into the field. This fires onTextChanged,
                // which writes the same text back to textStickers at the same index, so the two
                // collections must stay aligned.
                textInput.setText(((StickerTextView) textLayout.getChildAt(selectedTextIndex)).getText());
                // Puts the cursor after the last character.
                textInput.setSelection(textInput.getText().length());
            }
        });

        final boolean[] whatHasChanged = {true};

        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each edit replaces the whole text of the selected sticker with the field's full
                // contents.
                textStickers.get(selectedTextIndex).setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buttonTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonTextColor.startAnimation(jumpAnimation);
                Toast.makeText(getApplicationContext(), "color", Toast.LENGTH_LONG).show();

                // The picked colour comes back through onColorSelected below, applied to the selected
                // text sticker.
                ColorPickerDialogFragment colorDialog = ColorPickerDialogFragment.newInstance(0, null, null, Color.BLACK, true);
                colorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
                colorDialog.show(getFragmentManager(), "d");
            }
        });

    }

    /**
     * Rebuilds the category list from Constants.categoryIcons, labelling each entry with its index
     * as a string, and re-attaches both grid listeners. It runs whenever the sticker tab opens or
     * backView is pressed.
     */
    private void loadCategories() {
        categoryItems.clear();
        subItems.clear();

        for (int i = 0; i < Constants.categoryIcons.length; i++) {
            currentCategory = new TaggedArrayList();
            currentCategory.setIconResource(Constants.categoryIcons[i]);
            currentCategory.setEnabled(true);
            currentCategory.setLabel("" + i);
            categoryItems.add(currentCategory);
        }

        categoryGrid.setAdapter(new CategoryGridAdapter(getApplicationContext(), categoryItems));

        categoryGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {

                selectedIdText = view.findViewById(R.id.IDText);

                subItems.clear();
                // Position 0 shows Constants.items and position 1 Constants.overLayitems; any
                // other position leaves subItems empty, so the item grid opens empty. Each
                // thumbnail array is indexed together with its mask array, so the mask array must
                // be at least as long.
                if (position == 0) {

                    for (int i = 0; i < Constants.items.length; i++) {
                        currentItem = new OverlayItemList();
                        currentItem.setLabel("0");
                        currentItem.setVisible(true);
                        currentItem.setThumbnailResource(Constants.items[i]);
                        currentItem.setImageResource(Constants.itemsWithMask[i]);
                        subItems.add(currentItem);
                    }

                } else if (position == 1) {

                    for (int i = 0; i < Constants.overLayitems.length; i++) {
                        currentItem = new OverlayItemList();
                        currentItem.setLabel("1");
                        currentItem.setVisible(true);
                        currentItem.setThumbnailResource(Constants.overLayitems[i]);
                        currentItem.setImageResource(Constants.overLayitemsWithMask[i]);
                        subItems.add(currentItem);
                    }
                }
                categoryGrid.setVisibility(View.GONE);
                itemGrid.setAdapter(new ItemGridAdapter(getApplicationContext(), subItems));
                itemGrid.setVisibility(View.VISIBLE);
                backView.setVisibility(View.VISIBLE);
            }
        });

        itemGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                // The counter advances on every tap, before the visibility check, so a skipped
                // item still uses up an id.
                stickerIdCounter++;
                // Every item built in loadCategories is marked visible.
                if (subItems.get(position).isVisible()) {

                    final StickerImageView sticker = new StickerImageView(getApplicationContext());
                    sticker.setId(stickerIdCounter);
                    sticker.setControlItemsHidden(true);
                    // The grid shows the thumbnail resource, but the sticker uses the paired
                    // "WithMask" resource stored as the image.
                    sticker.setImageResource(subItems.get(position).getImageResource());

                    sticker.setOnStickerClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sticker.isControlItemsShown()) {
                                // Control items are already visible, hide them
                                sticker.setControlItemsHidden(true);
                            } else {
                                // disable others and enable only this one
                                for (int i = 0; i < pipStickers.size(); i++) {
                                    // The tapped sticker is found by the view id from
                                    // stickerIdCounter. It shows its controls and is raised above
                                    // its siblings in stickerLayout, while every other image
                                    // sticker hides its controls.
                                    if (pipStickers.get(i).getId() == v.getId()) {
                                        pipStickers.get(i).setControlItemsHidden(false);
                                        pipStickers.get(i).bringToFront();
                                    } else {
                                        pipStickers.get(i).setControlItemsHidden(true);
                                    }
                                }

                                for (int i = 0; i < textStickers.size(); i++) {
                                    StickerTextView stickerView = textStickers.get(i);
                                    if (stickerView != null) {
                                        stickerView.setControlItemsHidden(true);
                                    }
                                }
                            }
                        }
                    });

                    // Added to the list and the layout together; the sticker tap handler loops
                    // over this list.
                    pipStickers.add(sticker);
                    stickerLayout.addView(sticker);

                }
            }
        });
    }

    /*******************************************************************************************************************************************************/
////////////////////////////////////////////////////////////setClickListeners()/////////////////////////////////////////////////////////////
    /*******************************************************************************************************************************************************/

    private void setClickListeners() {

        // Returns from the item grid to the category grid and rebuilds the categories.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemGrid.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                loadCategories();
            }
        });

        ///////////////////////////////////////////////////////////////
        cardViewSelect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the open sticker tab closes it: the grids hide and all three tabs show
                // as unselected.
                imageWithoutTextSticker.startAnimation(jumpAnimation);

                cardViewSelect1.setVisibility(View.GONE);
                cardViewUnselect1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);
                ///////
                cardViewSelect3.setVisibility(View.GONE);
                cardViewUnselect3.setVisibility(View.VISIBLE);
                cardViewSelect2.setVisibility(View.GONE);
                cardViewUnselect2.setVisibility(View.VISIBLE);
            }
        });

        // Opens the sticker tab: shows the category grid, hides the frame list and marks tabs 2
        // and 3 unselected.
        cardViewUnselect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWithTextSticker.startAnimation(jumpAnimation);

                cardViewUnselect1.setVisibility(View.GONE);
                cardViewSelect1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);

                artGridView.setVisibility(View.GONE);
                loadCategories();
                ///////
                cardViewSelect3.setVisibility(View.GONE);
                cardViewUnselect3.setVisibility(View.VISIBLE);
                cardViewSelect2.setVisibility(View.GONE);
                cardViewUnselect2.setVisibility(View.VISIBLE);
            }
        });

        ///////////////////////////////////////////////////////////////

        cardViewUnselect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens when the jump animation ends. setAnimationListener replaces any
                // earlier listener, so repeated taps do not stack several dialogs on one animation
                // end.
                cardViewUnselect2.startAnimation(jumpAnimationAlt);

                jumpAnimationAlt.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LayoutInflater li = LayoutInflater.from(PIPFrame.this);
                        final View promptsView = li.inflate(R.layout.dialog_add_text, null);

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PIPFrame.this);

                        alertDialogBuilder.setView(promptsView);

                        alertDialogBuilder.setTitle("Add text");

                        final EditText userInput = promptsView.findViewById(R.id.add_txt);
                        // Not cancelable, so only OK or Cancel closes it.
                        alertDialogBuilder
                                .setCancelable(false)
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                overlayText = userInput.getText().toString();
                                                // OK uses the defaults: colour 0 (keep the sticker
                                                // default), the first entry of fontFiles and size
                                                // 90.
                                                PIPFrame.this.textColor = 0;
                                                PIPFrame.this.textFont = "font_abc_1.ttf";
                                                PIPFrame.this.textSize = 90;
                                                addTextSticker(overlayText, textColor, textFont, textSize);
                                            }
                                        }).setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                        // After the dialog appears, the sticker tab is shown as unselected and its
                        // back button hidden.
                        backView.setVisibility(View.GONE);
                        cardViewSelect1.setVisibility(View.GONE);
                        cardViewUnselect1.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        ///////////////////////////////////////////////////////////////

        cardViewUnselect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the frame tab: shows artGridView, hides both sticker grids and marks tabs
                // 1 and 2 unselected.
                imageWithTextSticker3.startAnimation(jumpAnimation);

                cardViewUnselect3.setVisibility(View.GONE);
                cardViewSelect3.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                artGridView.setVisibility(View.VISIBLE);

                cardViewUnselect2.setVisibility(View.VISIBLE);
                cardViewSelect2.setVisibility(View.GONE);
                cardViewUnselect1.setVisibility(View.VISIBLE);
                cardViewSelect1.setVisibility(View.GONE);
                itemGrid.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

        cardViewSelect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open frame tab hides the frame list and marks all tabs unselected.
                imageWithoutTextSticker3.startAnimation(jumpAnimation);

                cardViewSelect3.setVisibility(View.GONE);
                cardViewUnselect3.setVisibility(View.VISIBLE);

                cardViewSelect1.setVisibility(View.GONE);
                cardViewUnselect1.setVisibility(View.VISIBLE);
                cardViewSelect2.setVisibility(View.GONE);
                cardViewUnselect2.setVisibility(View.VISIBLE);
                artGridView.setVisibility(View.GONE);
                itemGrid.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.GONE);

            }
        });

    }


    /**
     * Last bitmap made by captureView.
     */
    public Bitmap capturedBitmap;

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap of the view's current size, at 4
     * bytes per pixel; a 1080 by 1080 view takes 4,665,600 bytes. Bitmap.createBitmap throws on a
     * width or height of 0, so the view must already be laid out.
     */
    public Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);

        capturedBitmap = returnedBitmap;

        return returnedBitmap;
    }

    /**
     * showExitDialog opens its dialog only while this is false.
     */
    Boolean isSaved = false;

    public void showExitDialog() {

        if (!isSaved) {
            new ConfirmDialog(PIPFrame.this, 3)
                    .setTitleText("Are you sure?")
                    .setContentText("Won't be able to recover this file!")
                    .setConfirmText("Save")
                    .setConfirmClickListener(new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog sDialog) {
                            // Save routes through saveAndFinish, which starts FilterActivity.
                            saveAndFinish();
                            finish();
                        }
                    })
                    .setCancelText("Exit")
                    .setCancelClickListener(new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog sDialog) {
                            // Exit goes back to MainActivity. FLAG_ACTIVITY_CLEAR_TOP removes
                            // activities stacked above an existing MainActivity in the task.
                            Intent intent = new Intent(PIPFrame.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .show();
        }

    }

    /**
     * Nothing has to happen when the colour dialog closes without a pick.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public void onColorSelected(int pickerId, int color) {

        // Applies the colour only when a text sticker exists and an index is selected.
        // selectedTextIndex must not be null here, since intValue() would throw.
        if (textLayout.getChildCount() > 0 && selectedTextIndex.intValue() >= 0)
            ((StickerTextView) textLayout.getChildAt(selectedTextIndex)).setTextColor(color);
    }

    /**
     * Records the given style in the text fields, builds a StickerTextView with the next text id,
     * and adds it to textStickers before textLayout. Doing both keeps the two in step, so the same
     * index points at the same sticker in each. Called from the add-text dialog and from the
     * request 1 result.
     */
    public void addTextSticker(String overlayText, Integer color, String font, float size) {

        this.overlayText = overlayText;
        this.textColor = color;
        this.textFont = font;
        this.textSize = size;

        final StickerTextView sticker = new StickerTextView(getApplicationContext());
        textIdCounter++;
        sticker.setId(textIdCounter);
        sticker.setText(overlayText);

        sticker.setTextSize(textSize);

        // Colour 0 keeps the sticker's default colour; a null font keeps its default family.
        if (textColor != 0)
            sticker.setTextColor(textColor);

        if (textFont != null)
            sticker.setTextFamily(textFont);

        textStickers.add(sticker);

        sticker.setControlItemsHidden(true);
        sticker.setOnStickerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sticker.isControlItemsShown()) {
                    // Control items are already visible, hide them
                    sticker.setControlItemsHidden(true);
                    showMainTools();

                } else {
                    Boolean found = false;
                    // disable others and enable only this one
                    for (int i = 0; i < textLayout.getChildCount(); i++) {
                        textStickers.get(i).setControlItemsHidden(true);
                        ViewCompat.setTranslationZ(v, 0);
                    }

                    // Finds the tapped view by id among textLayout's children. Its index becomes
                    // selectedTextIndex and its text is loaded into textInput for editing.
                    for (int i = 0; i < textLayout.getChildCount(); i++) {
                        if (textLayout.getChildAt(i).getId() == v.getId()) {
                            textStickers.get(i).setControlItemsHidden(false);
                            ViewCompat.setTranslationZ(v, 1);
                            found = true;

                            selectedTextIndex = i;

                            textInput.setText(((StickerTextView) textLayout.getChildAt(selectedTextIndex)).getText());
                            textInput.setSelection(textInput.getText().length());

                        }
                    }

                    // The text tools appear only when the tapped sticker was found in textLayout.
                    if (found)
                        showTextCustomisation();
                    else
                        showMainTools();

                    for (int i = 0; i < pipStickers.size(); i++) {
                        StickerImageView stickerView = pipStickers.get(i);
                        if (stickerView != null) {
                            stickerView.setControlItemsHidden(true);
                        }
                    }
                }
            }
        });


        // When a text sticker leaves the window, its index in textLayout is used to drop it from
        // textStickers. A -1 from indexOfChild is ignored by removeTextSticker.
        sticker.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                int pos = textLayout.indexOfChild(v);
                removeTextSticker(pos);
            }
        });

        textLayout.addView(sticker);

        // Adding text resets tabs 1 and 2 to unselected and closes the sticker grids.
        cardViewUnselect1.setVisibility(View.VISIBLE);
        cardViewUnselect2.setVisibility(View.VISIBLE);

        subItems.clear();
        categoryItems.clear();
        itemGrid.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);
    }

    /**
     * Leaves text editing: hides the text panel, shows the frame, sticker and filter rows again,
     * and closes the keyboard using textInput's window token.
     */
    public void showMainTools() {

        textCustomisationLayout.setVisibility(View.GONE);
        layoutBost.setVisibility(View.VISIBLE);
        layoutForSticker.setVisibility(View.VISIBLE);
        filterShapes.setVisibility(View.VISIBLE);

        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }

    /**
     * The tapped font position indexes fontFiles; the font goes to the textLayout child at
     * selectedTextIndex.
     */
    @Override
    public void onFilterClick(int position) {

        ((StickerTextView) textLayout.getChildAt(selectedTextIndex)).setTextFamily(fontFiles[position]);
    }

    /**
     * Opposite of showMainTools, except that the keyboard is left as it is.
     */
    public void showTextCustomisation() {

        textCustomisationLayout.setVisibility(View.VISIBLE);
        layoutBost.setVisibility(View.GONE);
        layoutForSticker.setVisibility(View.GONE);
        filterShapes.setVisibility(View.GONE);
    }

    @Override
    public void onEffectClick(int position) {

        // The position comes from the frame thumbnail list, so it indexes the same 31-entry frame
        // and mask arrays.
        applyPipFrame(position);
    }

    /**
     * Hides every sticker's controls first so the handles are not captured, then captures
     * fullImageLayout into capturedBitmap. It builds a save path under PIPCollage named with the
     * yyyy-MM-dd_HH-mm-ss pattern and passes it with module 3 to FilterActivity under request 132,
     * then finishes this activity.
     */
    public void saveAndFinish() {

        for (int i = 0; i < pipStickers.size(); i++) {
            StickerImageView stickerView = pipStickers.get(i);
            if (stickerView != null) {
                stickerView.setControlItemsHidden(true);
            }
        }
        // Disable for all
        for (int i = 0; i < textStickers.size(); i++) {
            StickerTextView stickerView = textStickers.get(i);
            if (stickerView != null) {
                stickerView.setControlItemsHidden(true);
            }
        }

        captureView(fullImageLayout);
        Date dt = new Date();
        SimpleDateFormat dateFr = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String dateObj = dateFr.format(dt);
        String savePath = Environment.getExternalStorageDirectory() + "/PIPCollage/" + dateObj + ".jpeg";
        outputPath = savePath;

        Intent filterIntent = new Intent(getApplicationContext(), FilterActivity.class);
        filterIntent.putExtra("image", savePath);
        filterIntent.putExtra("module", 3);
        filterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PIPFrame.this.startActivityForResult(filterIntent, 132);

        finish();
    }

    /**
     * Expects rlout_img_data's first child to be a FrameLayout whose first child is a
     * MaskableFrameLayout. The frame artwork becomes the foreground and the matching mask clips
     * the inner layout. pipNumber must be between 0 and 30 to index both arrays.
     */
    public void applyPipFrame(int pipNumber) {
        RelativeLayout wallpaperLayout = findViewById(R.id.rlout_img_data);
        FrameLayout mainFrame = (FrameLayout) wallpaperLayout.getChildAt(0);
        mainFrame.setForeground(getResources().getDrawable(pipObjectIcons[pipNumber]));
        MaskableFrameLayout mainLayout = (MaskableFrameLayout) mainFrame.getChildAt(0);
        mainLayout.setMask(getResources().getDrawable(pipObjectMasks[pipNumber]));
    }


    /**
     * Offers "Change" and "Rotate", so the tapped index is 0 or 1. selection says which image the
     * dialog is for; the long press on the main image passes 0.
     */
    public void showImageOptions(final int selection) {
        final List<String> items = new ArrayList<>();
        items.add("Change");
        items.add("Rotate");

        final CharSequence[] array = items.toArray(new String[items.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(PIPFrame.this);
        builder.setTitle("Choose Option");

        builder.setItems(array, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int optionSelection) {
                switch (optionSelection) {
                    case 0:
                        // Change re-initialises GalleryFinal with the shared configs each time,
                        // then opens single-photo selection; the pick arrives in photoCallback.
                        if (selection == 0) {
                            coreConfig = new CoreConfig.Builder(getApplicationContext(), imageLoader,
                                    theme).
                                    setFunctionConfig(featureConfig).setPauseOnScrollListener(pauseOnScroll).build();
                            GalleryFinal.init(coreConfig);

                            GalleryFinal.openGallerySingle(requestCode, featureConfig, photoCallback);
                        }
                        break;
                    case 1:
                        // Rotate adds 90 degrees modulo 360, so 270 becomes 0 and the cycle runs
                        // 0, 90, 180, 270.
                        mainImage.setOrientation((mainImage.getOrientation() + 90) % 360);
                        break;
                    case 10:
                        if (selection == 0) {
                            Intent filterIntent = new Intent(getApplicationContext(), FilterActivity.class);
                            filterIntent.putExtra("image", tempImagePath);
                            filterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            PIPFrame.this.startActivityForResult(filterIntent, 11);
                            finish();
                        }
                        break;
                    case 11:
                        if (selection == 0) {
                            blurImage.setImageDrawable(null);

                            File source1 = new File(tempImagePath);
                            Picasso.with(getApplicationContext()).load(source1).transform(new BlurTransformation(getApplicationContext(), 5, 5))
                                    .memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);
                        }
                        break;
                }
            }
        });

        builder.create().show();
    }

    public void removeTextSticker(int pos) {

        // Positions outside the list, including -1, are ignored. Removing the selected sticker
        // closes the text tools, which would otherwise edit through a stale selectedTextIndex.
        if (textStickers.size() > pos && pos >= 0) {
            textStickers.remove(pos);
            if (selectedTextIndex != null && pos == selectedTextIndex)
                showMainTools();
        }
    }

    /**
     * Handles the gallery pick: decodes the first chosen photo and re-encodes it as JPEG at
     * quality 100 into the temp file. The main image then reloads from that file; the blurred
     * background is not refreshed here.
     */
    private GalleryFinal.OnResultCallback photoCallback = new GalleryFinal.OnResultCallback() {
        @Override
        public void onFailure(int requestCode, String errorMsg) {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int requestCode, List<PhotoInfo> imageList) {

            galleryPhotos.clear();
            galleryPhotos.addAll(imageList);

            // Single-photo selection, so only the first entry is used.
            String data = galleryPhotos.get(0).getPhotoPath();
            if (requestCode == PIPFrame.this.requestCode) {
                if (imageList != null) {

                    Bitmap bp = BitmapFactory.decodeFile(data);
                    String path = Environment.getExternalStorageDirectory() + File.separator + ".pipcollagetemp";

                    File saveDir = new File(path);
                    if (!saveDir.exists()) {
                        // mkdir creates only the last folder, under the external storage root.
                        saveDir.mkdir();
                    }
                    File file = new File(path + File.separator + "IMG1.jpeg");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Cannot save the photo", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    bp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    try {
                        out.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    mainImage.setVisibility(View.VISIBLE);
                    // Releases the bitmaps held for the previous image before the same temp path
                    // is loaded again.
                    mainImage.recycle();

                    mainImage.setImage(ImageSource.uri(tempImagePath));
                }
            }
        }
    };

    /**
     * Dispatches on request code when the result is RESULT_OK. Request 1 adds a text sticker and
     * request 10 sets blurImage from the returned URI. Requests 11 and 132 copy the returned file
     * over tempImagePath and reload the main image, and 132 also copies it to outputPath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("MyMessage", "Request Code : " + requestCode);

        if (resultCode == RESULT_OK) {

            if (requestCode == 1) {

                if (resultCode == RESULT_OK) {
                    // Missing extras fall back to 0 for colour and size; colour 0 keeps the
                    // default colour in addTextSticker.
                    overlayText = data.getStringExtra("Text");
                    textColor = data.getIntExtra("Color", 0);
                    textFont = data.getStringExtra("Font");
                    textSize = data.getFloatExtra("TextSize", 0);

                    addTextSticker(overlayText, textColor, textFont, textSize);

                }
            } else if (requestCode == 10) {
                if (resultCode == RESULT_OK) {
                    Uri destinationUri = Uri.parse(data.getStringExtra("ImageUri"));

                    blurImage.setImageDrawable(null);
                    blurImage.setImageURI(destinationUri);
                }
            } else if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    Uri destinationUri = Uri.parse(data.getStringExtra("ImageUri"));

                    String sourcePath = destinationUri.getPath();
                    File source1 = new File(sourcePath);

                    // The returned file replaces the working copy; blurImage is not reloaded from
                    // it.
                    String destinationPath = PIPFrame.this.tempImagePath;
                    File destination = new File(destinationPath);

                    try {
                        FileUtils.copy(source1, destination);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mainImage.setImage(ImageSource.uri(tempImagePath));
                }
            } else if (requestCode == 132) {

                    if (resultCode == RESULT_OK) {
                        Uri destinationUri = Uri.parse(data.getStringExtra("ImageUri"));

                        String sourcePath = destinationUri.getPath();
                        File source1 = new File(sourcePath);

                        String destinationPath = PIPFrame.this.tempImagePath;
                        File destination = new File(destinationPath);

                        try {
                            FileUtils.copy(source1, destination);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        mainImage.setImage(ImageSource.uri(tempImagePath));

                        // The same returned file is copied a second time, to the timestamped path
                        // chosen in saveAndFinish.
                        destinationPath = PIPFrame.this.outputPath;
                        destination = new File(destinationPath);

                        try {
                            FileUtils.copy(source1, destination);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
            }
        }
    }

    /**
     * Back never finishes the activity directly; only the exit dialog's buttons do. With a loaded
     * ad, the ad shows first and the listener below opens the exit dialog when it closes.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else
            showExitDialog();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showExitDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean returnValue = false;
        switch (item.getItemId()) {

            // Save starts the capture and FilterActivity hand-off.
            case R.id.save:
                saveAndFinish();
                returnValue = false;
                break;

            case R.id.add_text:
                // TextFormatActivity's result comes back as request 1 and becomes a text sticker.
                startActivityForResult(new Intent(this, TextFormatActivity.class), 1);
                returnValue = true;
                break;

            default:
                // Items not handled here go to the superclass.
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * Copies the incoming photo to the temp file off the main thread; the main image and the
     * blurred background are both loaded from that copy. The spinning gears cover the screen from
     * onPreExecute until the image view reports through onImageLoaded().
     */
    public class LoadImageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            processLayout.setVisibility(View.VISIBLE);
            Animation aniRotateClk = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.rotate_clockwise);
            Animation aniRotateAntiClk = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.rotate_anticlockwise);
            bigGear.startAnimation(aniRotateClk);
            smallGear.startAnimation(aniRotateAntiClk);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Needs the "Path" extra: new File throws NullPointerException on a null path.
            File source = new File(imagePath);

            String destinationPath = PIPFrame.this.tempImagePath;
            File destination = new File(destinationPath);

            try {
                FileUtils.copy(source, destination);
            } catch (IOException e) {
                // A failed copy is only logged; onPostExecute still loads tempImagePath.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The image view loads asynchronously; the listener set next ends the gear overlay
            // once the image is in.
            mainImage.setImage(ImageSource.uri(tempImagePath));

            mainImage.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoaded() {

                    // NO_CACHE keeps Picasso from serving a stale memory copy, since the temp file
                    // path stays the same while its contents change.
                    Picasso.with(getApplicationContext()).load(new File(PIPFrame.this.tempImagePath))
                            .transform(new BlurTransformation(getApplicationContext(), 5, 5)).memoryPolicy(MemoryPolicy.NO_CACHE).into(blurImage);

                    // Stops the gears before the overlay is hidden.
                    bigGear.clearAnimation();
                    smallGear.clearAnimation();
                    // change visibility of image views
                    processLayout.setVisibility(View.GONE);
                }

                @Override
                public void onTileLoadError(Exception e) {

                }

                @Override
                public void onPreviewLoadError(Exception e) {

                }

                @Override
                public void onImageLoadError(Exception e) {

                }

                @Override
                public void onPreviewReleased() {

                }
            });
        }
    }

    /**
     * Leaving the screen closes the sticker grids, clears their data and marks tabs 1 and 2
     * unselected; tab 3 is left as it is.
     */
    @Override
    protected void onPause() {

        cardViewUnselect1.setVisibility(View.VISIBLE);
        cardViewUnselect2.setVisibility(View.VISIBLE);
        cardViewSelect1.setVisibility(View.GONE);
        cardViewSelect2.setVisibility(View.GONE);

        subItems.clear();
        categoryItems.clear();
        itemGrid.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onPause();
    }

    /**
     * Repeats onPause's reset, so returning from the gallery or another activity always shows the
     * sticker and text tabs closed. It also runs right after onCreate, when those tabs are already
     * closed.
     */
    @Override
    protected void onResume() {

        cardViewUnselect1.setVisibility(View.VISIBLE);
        cardViewUnselect2.setVisibility(View.VISIBLE);
        cardViewSelect1.setVisibility(View.GONE);
        cardViewSelect2.setVisibility(View.GONE);


        subItems.clear();
        categoryItems.clear();
        itemGrid.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
        categoryGrid.setVisibility(View.GONE);

        super.onResume();
    }

}
