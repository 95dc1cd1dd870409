/*
 * Builds a layered photo composition. The image passed by URI is decoded off the main thread and
 * placed as a masked ShapeView in editLayout. More photos arrive through the permission, pick and
 * crop results, while stickers and text from other screens go into stickerLayout above a frame
 * overlay. Shape and effect choices act only on the shape last tapped, which is found by matching
 * its view id against the static EditorData.shapeItems list; imageSelected and selectedShapeId
 * hold that shared selection state. Frame thumbnails may be locked: a rewarded video unlocks the
 * last tapped frame, and the unlock arrays are kept in SharedPreferences. Confirming captures both
 * layouts into EditorData.finalBitmap and opens FinalActivity.
 */
package run.photo.editor.pinkrose.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.f;

import run.photo.editor.pinkrose.R;
import run.photo.editor.pinkrose.ShapeUtils.ShapeItem;
import run.photo.editor.pinkrose.ShapeUtils.ShapeView;
import run.photo.editor.pinkrose.StickUtils.ClipArt;
import run.photo.editor.pinkrose.StickUtils.StickerTextView;
import run.photo.editor.pinkrose.StickUtils.StickerView;
import run.photo.editor.pinkrose.utils.BitmapUtils;
import run.photo.editor.pinkrose.utils.EditorData;
import run.photo.editor.pinkrose.utils.ImageResources;
import run.photo.editor.pinkrose.utils.PathUtils;
import run.photo.editor.pinkrose.utils.PrefUtils;

/**
 * Acts as the single click listener for every navigation button and panel registered in initViews,
 * and as the listener for rewarded video events. Ad callbacks and button taps therefore update the
 * same fields.
 */
public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener, RewardedVideoAdListener {
    Activity activity;

    StickerTextView stickerTextView;

    ShapeAdapter shapeAdapter;
    FrameAdapter frameAdapter;

    ShapeView shapeView;
    ClipArt clipArt;


    AdRequest adRequest;
    boolean isRewardVideoLoaded = false;

    /**
     * Nothing in this class assigns pendingFrameIndex or shapeResIndex, so the first frame shown
     * is index 0 and every new shape starts with mask 0 until a shape thumbnail is tapped.
     * shapeCounter is incremented before use, so shape ids start at 1, while clip art and text ids
     * start at 0. selectedShapeId is -1 when nothing is selected, which makes the shape and effect
     * handlers skip their work.
     */
    int pendingFrameIndex = 0, shapeResIndex = 0, shapeCounter = 0, clipArtCounter = 0, textCounter = 0, selectedShapeId = 0;
    /**
     * lastFrameIndex is written on every frame tap and read by addRewardCredits to decide which
     * frame a finished video unlocks. effectProgress holds the last value reported by the effect
     * list's progress callback.
     */
    int selectedShapeIndex = 0, lastFrameIndex = 0, effectProgress;

    Uri imageUri;
    /**
     * Mirrors the "ISUNLOCK" preference; when it is true, onImageDecoded replaces the default
     * frame arrays with the saved ones.
     */
    boolean isUnlocked;

    /**
     * Each flag turns true when the first item of its kind is added and is not reset here.
     * refreshOverlayState does nothing until at least one of them is true.
     */
    boolean hasShapes = false, hasClipArts = false, hasTexts = false;


    ImageView frameImageView;
    RelativeLayout editLayout, stickerLayout;
    RecyclerView frameRecycler, shapeRecycler, effectRecycler;

    LinearLayout navMenuLayout, shapeLayout, frameLayout, effectLayout, addNavButton, shapeNavButton, frameNavButton, effectNavButton,
            stickerNavButton, textNavButton, opacityShapeLayout;

    ImageView confirmButton, backButton, backShapeButton, backFrameButton, backEffectButton;
    SeekBar opacitySeekBar;

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Running total of the reward amounts passed in from onRewarded.
     */
    private int rewardCredits;
    /**
     * True only after a ShapeView tap. Adding a photo, tapping clip art, tapping text or tapping
     * the empty edit area sets it false, and the shape and effect panels refuse to act while it is
     * false.
     */
    boolean imageSelected = false;
    /**
     * Adapter for the effect list; it is created in applyEffect and attached in onImageDecoded.
     */
    e effectView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated into the
        // fullscreen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // Views must be bound here, before the ad setup and the image load below, because both
        // reach the views later through callbacks.
        initViews();
        MobileAds.initialize(this, getResources().getString(R.string.REWARDED_APP_ID));
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is registered before loadRewardedAd so the loaded and failed callbacks
        // reach this activity.
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
        activity = EditActivity.this;
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // The URI travels as a string extra. A missing extra makes Uri.parse throw, the
                // exception is caught below, and no image task starts.
                imageUri = Uri.parse(intent.getStringExtra("FINAL_URI"));
                new ImageLoadTask(imageUri).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These layout managers are set after the task starts. onPostExecute runs on the main
        // thread only after onCreate returns, so the managers are in place before the task
        // attaches adapters.
        LinearLayoutManager shapeLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,
                false);
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,
                false);
        shapeRecycler.setLayoutManager(shapeLayoutManager);
        frameRecycler.setLayoutManager(frameLayoutManager);
        LinearLayoutManager effectLayoutManager = new LinearLayoutManager(this);
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(effectLayoutManager);

    }

    /**
     * Binds every widget and registers this activity as its click listener. onClick dispatches by
     * view id, so a view registered here without a matching case does nothing.
     */
    private void initViews() {
        frameImageView = findViewById(R.id.imageFrame);
        editLayout = findViewById(R.id.relative_edit);
        stickerLayout = findViewById(R.id.relative_stickerview);
        frameRecycler = findViewById(R.id.recyclerViewFrame);
        shapeRecycler = findViewById(R.id.recyclerViewShape);
        effectRecycler = findViewById(R.id.recyclerViewEffect);
        navMenuLayout = findViewById(R.id.layout_navigation_menu);
        shapeLayout = findViewById(R.id.layout_shape);
        frameLayout = findViewById(R.id.layout_frame);
        effectLayout = findViewById(R.id.layout_effect);
        opacityShapeLayout = findViewById(R.id.layout_opacity_shape);
        addNavButton = findViewById(R.id.btn_addNAVMENU);
        shapeNavButton = findViewById(R.id.btn_shapeNAVMENU);
        frameNavButton = findViewById(R.id.btn_frameNAVMENU);
        effectNavButton = findViewById(R.id.btn_effectNAVMENU);
        stickerNavButton = findViewById(R.id.btn_stickerNAVMENU);
        textNavButton = findViewById(R.id.btn_textNAVMENU);
        confirmButton = findViewById(R.id.btn_confirmNAVMENU);
        backButton = findViewById(R.id.btn_back);
        backShapeButton = findViewById(R.id.btn_back_shape);
        backFrameButton = findViewById(R.id.btn_back_frame);
        backEffectButton = findViewById(R.id.btn_back_effect);
        opacitySeekBar = findViewById(R.id.seekbar_opacity_shape);

        addNavButton.setOnClickListener(this);
        shapeNavButton.setOnClickListener(this);
        frameNavButton.setOnClickListener(this);
        effectNavButton.setOnClickListener(this);
        stickerNavButton.setOnClickListener(this);
        textNavButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        backFrameButton.setOnClickListener(this);
        backEffectButton.setOnClickListener(this);
        navMenuLayout.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the id of the tapped view. Each panel button hides the nav menu and shows
        // its panel, and each back button reverses that.
        switch (view.getId()) {

            case R.id.btn_addNAVMENU:
                imageSelected = false;
                selectedShapeIndex = 0;
                // A fourth photo is refused once EditorData.shapeItems holds three items.
                // Otherwise the chain runs requestStoragePermission, handlePermissionResult(200),
                // pickImage, onActivityResult code 1, startCrop and then the crop result, which
                // calls addShapeView.
                if (EditorData.shapeItems.size() == 3) {
                    f.a(getApplicationContext(), "Sorry, you can't add more than 3 photos");
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.btn_shapeNAVMENU:
                // With a single child in editLayout the shape panel is refused. Otherwise a shape
                // must have been tapped first, so that selectedShapeId names the item the panel
                // will change.
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else {
                    if (!imageSelected) {
                        Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                    } else {
                        navMenuLayout.setVisibility(View.GONE);
                        shapeLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_frameNAVMENU:
                navMenuLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_effectNAVMENU:
                // Uses the same two guards as the shape panel, because effect taps also act on the
                // selected shape item.
                if (editLayout.getChildCount() == 1) {
                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                } else {
                    if (!imageSelected) {
                        Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                    } else {
                        navMenuLayout.setVisibility(View.GONE);
                        effectLayout.setVisibility(View.VISIBLE);

                    }
                }
                break;
            case R.id.btn_back_shape:
                // The scroll position is reset to the first item so the list starts at the
                // beginning the next time the panel opens.
                shapeRecycler.scrollToPosition(0);
                shapeLayout.setVisibility(View.GONE);
                navMenuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_frame:
                frameRecycler.scrollToPosition(0);
                frameLayout.setVisibility(View.GONE);
                navMenuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_effect:
                effectRecycler.scrollToPosition(0);
                effectLayout.setVisibility(View.GONE);
                navMenuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_stickerNAVMENU:
                // Request code 3 is handled in onActivityResult, which adds the returned sticker
                // as clip art.
                startActivityForResult(new Intent(getApplicationContext(), SmileyActivity.class), 3);
                break;
            case R.id.btn_textNAVMENU:
                // Controls on all shapes, clip art and stickers are hidden before the text screen
                // opens; its result arrives with request code 2.
                hideShapeControls();
                hideClipArtControls();
                hideStickerControls();
                startActivityForResult(new Intent(getApplicationContext(), AddtextActivity.class), 2);
                break;
            case R.id.btn_confirmNAVMENU:
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditActivity.this, R.style.AlertNativeStyle);
                    LayoutInflater li = LayoutInflater.from(EditActivity.this);
                    View dialogView = li.inflate(R.layout.native_dialoglayout, null);
                    TextView title = dialogView.findViewById(R.id.txt_titleAlert);
                    TextView message = dialogView.findViewById(R.id.txt_titleMessage);
                    title.setText(R.string.native_confirmationtitle);
                    message.setText(R.string.native_confirmmessage);
                    alertDialogBuilder.setView(dialogView);
                    // The dialog is not cancelable, so only YES or CANCEL closes it.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Controls are hidden on every shape, sticker and clip art before
                            // EditorData.captureLayouts reads editLayout and stickerLayout, so the
                            // capture is taken in that hidden state. The result reaches
                            // FinalActivity through the static EditorData.finalBitmap, not through
                            // the intent.
                            hideShapeControls();
                            hideStickerControls();
                            hideClipArtControls();
                            EditorData.finalBitmap = EditorData.captureLayouts(editLayout, stickerLayout);
                            Intent i = new Intent(EditActivity.this, FinalActivity.class);
                            startActivity(i);
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });
                    alertDialogBuilder.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.relative_edit:
                // Tapping the empty edit area clears the selection. The opacity panel closes and
                // the nav menu returns unless the shape or frame panel is open. selectedShapeId
                // becomes -1, so shape and effect taps are ignored until another shape is tapped.
                opacityShapeLayout.setVisibility(View.GONE);
                if (shapeLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE) {
                    navMenuLayout.setVisibility(View.GONE);
                } else {
                    navMenuLayout.setVisibility(View.VISIBLE);
                }

                imageSelected = false;
                refreshOverlayState();

                setSelectedShapeId(-1);
                break;
            case R.id.relative_stickerview:
                hideClipArtControls();
                break;

        }
    }


    private void loadRewardedAd() {
        // A load is requested only when no ad is ready, so an ad that has already loaded is kept
        // rather than replaced.
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(getResources().getString(R.string.REWARDED_AD_UNIT_ID),
                    new AdRequest.Builder().build());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.e("TAG", "onRewardedVideoAdLoaded");
        // This flag decides which locked-frame dialog FrameAdapter shows.
        isRewardVideoLoaded = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.e("TAG", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.e("TAG", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.e("TAG", "onRewardedVideoAdClosed");
        // The shown ad is used up. A new ad is requested after each close so the next locked frame
        // can offer a video once it loads.
        isRewardVideoLoaded = false;
        loadRewardedAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.e("TAG", "onRewarded");
        // The reward amount is passed on, and addRewardCredits unlocks the frame recorded in
        // lastFrameIndex.
        addRewardCredits(rewardItem.getAmount());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.e("TAG", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Nothing changes the flag here; locked frames offer a video only after
        // onRewardedVideoAdLoaded sets it.
        Log.e("TAG", "onRewardedVideoAdFailedToLoad");
    }


    private void setFrameImage(int frameIndex) {
        // frameIndex indexes ImageResources.frames directly, so an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        frameImageView.setImageResource(ImageResources.frames[frameIndex]);
    }

    /**
     * Masks the new bitmap with the current shapeResIndex and wraps it in a ShapeView added on top
     * of editLayout. It also records a matching ShapeItem in the shared list, so later shape,
     * effect and opacity changes can find the view by id.
     */
    private void addShapeView(Bitmap bitmap) {
        hideShapeControls();
        try {
            if (editLayout.getChildCount() != 0) {
                hideShapeControls();
            }
            // The newest photo becomes baseBitmap, so applyEffect and effect taps start from it
            // until another shape is tapped.
            baseBitmap = bitmap;
            int shapeIndex = shapeResIndex;
            Bitmap blendedShapeBitmap = createBlendedBitmap(shapeIndex, bitmap);
            shapeView = new ShapeView(getApplicationContext(), blendedShapeBitmap, opacitySeekBar, opacityShapeLayout, navMenuLayout,
                    shapeLayout, frameLayout, effectLayout);
            editLayout.addView(shapeView);
            // The counter is incremented before setId, so the first shape gets id 1 and the second
            // gets id 2. The ShapeItem receives the same id, which is how the click handlers match
            // a view to its item.
            shapeCounter++;
            shapeView.setId(shapeCounter);
            ShapeItem item = new ShapeItem();
            item.setImageView(shapeView.getImageView());
            item.setId(shapeCounter);
            item.setOriginalBitmap(bitmap);
            item.setShapeBitmap(blendedShapeBitmap);
            item.setShapeIndex(shapeIndex);
            item.setSourceBitmap(baseBitmap);
            EditorData.shapeItems.add(item);
            hasShapes = true;
            refreshOverlayState();

            shapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a shape selects it: imageSelected becomes true, selectedShapeId
                    // takes the view id, and baseBitmap and selectedShapeIndex are restored from
                    // the matching ShapeItem so effects start from that item's bitmap.
                    imageSelected = true;
                    refreshOverlayState();
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navMenuLayout.setVisibility(View.VISIBLE);
                    }
                    // There is no break; ids come from an increasing counter, so at most one item
                    // matches.
                    for (int i = 0; i < EditorData.shapeItems.size(); i++) {
                        if (EditorData.shapeItems.get(i).getId() == view.getId()) {
                            setSelectedShapeId(view.getId());
                            ShapeItem selected = EditorData.shapeItems.get(i);
                            baseBitmap = selected.getBaseBitmap();
                            selectedShapeIndex = selected.getShapeIndex();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyEffect() {
        // Sets up effectView once baseBitmap exists and keeps a mutable ARGB_8888 copy in
        // workingBitmap. When baseBitmap is null it does nothing.
        try {
            if (baseBitmap != null) {
                if (workingBitmap == null)
                    workingBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (EffectFragment.d == null)
                    EffectFragment.a();
                // The callback below runs for each tapped effect position. It applies the same
                // guards as the shape panel and acts only on the item whose id equals
                // selectedShapeId.
                effectView = new e(com.lyrebirdstudio.lyrebirdlibrary.b.a, new e.a() {
                    @Override
                    public void a(int pos) {
                        Context context = getApplicationContext();
                        int id = getSelectedShapeId();
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(context, "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!imageSelected) {
                                Toast.makeText(context, "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                            } else {
                                if (id != -1) {
                                    for (int i = 0; i < EditorData.shapeItems.size(); i++) {
                                        if (EditorData.shapeItems.get(i).getId() == id) {
                                            ShapeItem item = EditorData.shapeItems.get(i);
                                            if (workingBitmap != null) {
                                                // A fresh copy of baseBitmap is made on each tap, so
                                                // effects replace one another rather than stacking
                                                // on the previous result.
                                                workingBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                            }
                                            // Positions up to 33 go to EffectFragment.a together
                                            // with the fresh copy; a higher position leaves the
                                            // copy as a plain copy of baseBitmap. For example, pos
                                            // 5 hands the copy over, while pos 40 shows the
                                            // unaltered photo inside the mask.
                                            if (pos <= 33) {
                                                EffectFragment.a(pos, workingBitmap);
                                            }
                                            // The item's source bitmap is replaced, so a later
                                            // shape change masks this result rather than the plain
                                            // photo.
                                            EditorData.shapeItems.get(i).setSourceBitmap(workingBitmap);
                                            effectBitmap = createBlendedBitmap(item.getShapeIndex(), item.getSourceBitmap());
                                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), effectBitmap);
                                            ImageView shapeImageView = item.getImageView();
                                            // The background is cleared and set again so the new
                                            // drawable replaces the old one, and its alpha takes
                                            // the opacity seek bar's current progress.
                                            shapeImageView.setBackground(null);
                                            shapeImageView.setBackground(bitmapDrawable);
                                            shapeImageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                            shapeImageView.invalidate();
                                            // The scratch fields are set to null after use so they
                                            // stop referring to these bitmaps; the ImageView keeps
                                            // its own drawable.
                                            if (effectBitmap != null) {
                                                effectBitmap = null;
                                                blendedBitmap = null;
                                                scaledMaskBitmap = null;
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                }, R.color.colorWhite, R.color.colorWhite, 100, false);
                effectView.a(new e.b() {
                    @Override
                    public void a(int progress) {
                        // Stores the value reported by the effect list's progress callback.
                        effectProgress = progress;
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            // An out-of-memory error while copying or building the list is caught, and effectView
            // is left as it was.
            e.printStackTrace();
        }
    }

    private void pickImage() {
        try {
            // Opens the system image picker. The chosen Uri comes back under request code 1 and
            // goes to cropping; if the intent cannot be started, the exception is caught and an
            // error message is shown.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            f.a(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    public int getSelectedShapeId() {
        // -1 means no shape is selected; any other value is a ShapeView id starting at 1.
        return selectedShapeId;
    }

    public void setSelectedShapeId(int selectedShapeId) {
        this.selectedShapeId = selectedShapeId;
    }


    public void hideShapeControls() {
        // Only ShapeView children are touched; other children of editLayout are skipped.
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof ShapeView) {
                ((ShapeView) editLayout.getChildAt(i)).hideControls();
            }
        }
    }


    /**
     * Scratch bitmaps shared between createBlendedBitmap and its callers, which set them to null
     * after use. baseBitmap is the photo that effects start from, and workingBitmap is its mutable
     * copy.
     */
    Bitmap effectBitmap, blendedBitmap, scaledMaskBitmap, baseBitmap, workingBitmap;

    // Cuts the bitmap to the shape mask at the given index.
    private Bitmap createBlendedBitmap(int shapeResIndex, Bitmap bitmap) {
        // For a null bitmap nothing is drawn and the field blendedBitmap is returned as it stands,
        // which may be null or an earlier result. An out-of-memory error also falls through to
        // that return.
        if (bitmap != null) {
            try {
                int w = bitmap.getWidth(), h = bitmap.getHeight();

                blendedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                // The mask resource is decoded and stretched to the photo's size. For an 800 by
                // 600 photo the mask becomes 800 by 600, so each photo pixel lines up with one
                // mask pixel.
                scaledMaskBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                        ImageResources.shapeMasks[shapeResIndex]), w, h, true);

                Canvas blendedCanvas = new Canvas(blendedBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the already drawn photo only where the mask has alpha, multiplying
                // each pixel by the mask alpha. Mask alpha 0 makes the pixel transparent, 255
                // keeps it, and 128 leaves it about half visible.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // The photo must be drawn first so that it is the destination the mask is then
                // applied to.
                blendedCanvas.drawBitmap(bitmap, 0, 0, null);
                blendedCanvas.drawBitmap(scaledMaskBitmap, 0, 0, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return blendedBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes: 1 means a picked image, 2 means text, 3 means a sticker. The crop code is checked
        // separately below.
        if (requestCode == 1) {
            // The picked image is not added directly; it is sent to the crop screen, whose result
            // later reaches the crop branch below.
            if (resultCode == RESULT_OK) {
                try {
                    startCrop(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing extras fall back to 0 or false, so the text then uses the first
                // typeface, pattern and shader positions.
                String textToAdd = data.getStringExtra("TEXT");
                int textColor = data.getIntExtra("TEXT_COLOR", 0);
                int textTypefacePos = data.getIntExtra("TEXT_TYPEFACE_POS", 0);
                int textPatternPos = data.getIntExtra("TEXT_PATTERN_POS", 0);
                boolean isPatternEnabled = data.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
                int textShaderPos = data.getIntExtra("TEXT_SHADER_POS", 0);
                boolean isShaderEnabled = data.getBooleanExtra("TEXT_SHADER_ENABLED", false);
                addTextSticker(textToAdd, textColor, textTypefacePos, textPatternPos, isPatternEnabled, textShaderPos, isShaderEnabled);
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // The category name and position select a drawable from ImageResources in
                // addStickerFromCategory.
                String catagoryName = data.getStringExtra("CATAGORY_NAME");
                int selectStickerPos = data.getIntExtra("SELECT_SMILEY_POSITION", 0);
                addStickerFromCategory(catagoryName, selectStickerPos);
            }
        }

        // Result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.a(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.c();
                    // The cropped file's Uri is resolved to a path through PathUtils, decoded and
                    // added as a new shape. Any failure is caught, and nothing is added.
                    String url = PathUtils.getImagePath(getApplicationContext(), resultUri.getPath());
                    Bitmap bitmap = BitmapUtils.decodeUri(Uri.parse(url));
                    addShapeView(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void addStickerFromCategory(String catagoryName, int selectStickerPos) {
        try {
            Integer selectedStickerId = null;
            // Category names "1" to "8" pick the matching ImageResources.stickersCategory array,
            // and selectStickerPos indexes it.
            if (catagoryName.equalsIgnoreCase("1")) {
                selectedStickerId = ImageResources.stickersCategory1[selectStickerPos];
            } else if (catagoryName.equalsIgnoreCase("2")) {
                selectedStickerId = ImageResources.stickersCategory2[selectStickerPos];
            } else if (catagoryName.equalsIgnoreCase("3")) {
                selectedStickerId = ImageResources.stickersCategory3[selectStickerPos];
            } else if (catagoryName.equalsIgnoreCase("4")) {
                selectedStickerId = ImageResources.stickersCategory4[selectStickerPos];
            } else if (catagoryName.equalsIgnoreCase("5")) {
                selectedStickerId = ImageResources.stickersCategory5[selectStickerPos];
            } else if (catagoryName.equalsIgnoreCase("6")) {
                selectedStickerId = ImageResources.stickersCategory6[selectStickerPos];
            } else if (catagoryName.equalsIgnoreCase("7")) {
                selectedStickerId = ImageResources.stickersCategory7[selectStickerPos];
            } else if (catagoryName.equalsIgnoreCase("8")) {
                selectedStickerId = ImageResources.stickersCategory8[selectStickerPos];
            }
            // For an unknown category selectedStickerId is still null, and unboxing it throws a
            // NullPointerException. That exception and an out-of-range position are both caught,
            // and no sticker is added.
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), selectedStickerId);
            addClipArt(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addClipArt(Drawable drawable) {
        try {
            // Adds the drawable as a ClipArt on stickerLayout, with an id from clipArtCounter
            // starting at 0.
            clipArt = new ClipArt(this, drawable, opacitySeekBar, navMenuLayout, opacityShapeLayout, shapeLayout, frameLayout, effectLayout);
            stickerLayout.addView(clipArt);
            // Adding or tapping clip art clears imageSelected, so the shape and effect panels
            // refuse to act until a shape is tapped again.
            imageSelected = false;
            hasClipArts = true;
            clipArt.setId(clipArtCounter++);
            refreshOverlayState();
            clipArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navMenuLayout.setVisibility(View.VISIBLE);
                    }
                    refreshOverlayState();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideStickerControls() {
        try {
            // Only StickerView children of stickerLayout get setControlItemsHidden; any exception
            // is caught and logged.
            for (int j = 0; j < stickerLayout.getChildCount(); j++) {
                if (stickerLayout.getChildAt(j) instanceof StickerView) {
                    ((StickerView) stickerLayout.getChildAt(j)).setControlItemsHidden();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addTextSticker(String textToAdd, int textColor, int textTypefacePos, int textPatternPos, boolean isPatternEnabled, int textShaderPos, boolean isShaderEnabled) {
        try {
            // Builds a StickerTextView from the values returned by the text screen and centres it
            // in stickerLayout.
            stickerTextView = new StickerTextView(this, opacitySeekBar, opacityShapeLayout, navMenuLayout, shapeLayout, frameLayout,
                    effectLayout);
            stickerTextView.settext(textToAdd);
            stickerTextView.settextcolor(textColor);
            // The font file is loaded from assets under "style/", using EditorData.fontNames at
            // the returned position. A missing file or a bad position ends in the catch, and no
            // text is added.
            stickerTextView.settypeface(Typeface.createFromAsset(this.getAssets(), "style/" + EditorData.fontNames[textTypefacePos]));
            stickerTextView.setshader(textPatternPos, isPatternEnabled);
            stickerTextView.setColorCombinationShaderAddText(textShaderPos, isShaderEnabled);
            // Fixed box of 400 by 250 pixels, centred in its parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(400, 250);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            stickerLayout.addView(stickerTextView, layoutParams);
            // Text ids come from textCounter, starting at 0.
            stickerTextView.setId(textCounter++);
            hasTexts = true;
            imageSelected = false;
            refreshOverlayState();
            stickerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navMenuLayout.setVisibility(View.VISIBLE);
                    }
                    refreshOverlayState();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The crop result comes back to onActivityResult with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void startCrop(Uri imageUri) {
        CropImage.a(imageUri).a(CropImageView.c.ON).c(false).d(true).a(1, 1).a(this);
    }

    @Override
    public void requestStoragePermission() {
        // Asks for both storage permissions under code 200; handlePermissionResult matches that
        // code to continue to pickImage.
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        requestAppPermissions(permission, 200);
    }


    @Override
    public void handlePermissionResult(int requestCode) {
        // Only code 200 is handled; any other code does nothing.
        switch (requestCode) {
            case 200:
                pickImage();
                break;
        }
    }

    /**
     * A denial ends the add-photo flow without any message.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // Unlocks the frame that was tapped before the rewarded video and stores the new state.
    public void addRewardCredits(int amount) {
        // The amount is added to the running total before the unlock step below.
        rewardCredits = rewardCredits + amount;
        // Only indices 8 to 19 can be unlocked here, and each thumbnail is swapped for the next
        // numbered drawable. With lastFrameIndex 12, frameThumbs[12] becomes R.drawable.imgthumb13
        // and frameUnlockFlags[12] becomes 1. Any other index changes nothing, yet the arrays are
        // still saved and ISUNLOCK is still set.
        if (lastFrameIndex == 8) {
            ImageResources.frameThumbs[8] = R.drawable.imgthumb9;
            ImageResources.frameUnlockFlags[8] = 1;
        }
        if (lastFrameIndex == 9) {
            ImageResources.frameThumbs[9] = R.drawable.imgthumb10;
            ImageResources.frameUnlockFlags[9] = 1;
        }
        if (lastFrameIndex == 10) {
            ImageResources.frameThumbs[10] = R.drawable.imgthumb11;
            ImageResources.frameUnlockFlags[10] = 1;
        }
        if (lastFrameIndex == 11) {
            ImageResources.frameThumbs[11] = R.drawable.imgthumb12;
            ImageResources.frameUnlockFlags[11] = 1;
        }
        if (lastFrameIndex == 12) {
            ImageResources.frameThumbs[12] = R.drawable.imgthumb13;
            ImageResources.frameUnlockFlags[12] = 1;
        }
        if (lastFrameIndex == 13) {
            ImageResources.frameThumbs[13] = R.drawable.imgthumb14;
            ImageResources.frameUnlockFlags[13] = 1;
        }
        if (lastFrameIndex == 14) {
            ImageResources.frameThumbs[14] = R.drawable.imgthumb15;
            ImageResources.frameUnlockFlags[14] = 1;
        }
        if (lastFrameIndex == 15) {
            ImageResources.frameThumbs[15] = R.drawable.imgthumb16;
            ImageResources.frameUnlockFlags[15] = 1;
        }
        if (lastFrameIndex == 16) {
            ImageResources.frameThumbs[16] = R.drawable.imgthumb17;
            ImageResources.frameUnlockFlags[16] = 1;
        }
        if (lastFrameIndex == 17) {
            ImageResources.frameThumbs[17] = R.drawable.imgthumb18;
            ImageResources.frameUnlockFlags[17] = 1;
        }
        if (lastFrameIndex == 18) {
            ImageResources.frameThumbs[18] = R.drawable.imgthumb19;
            ImageResources.frameUnlockFlags[18] = 1;
        }
        if (lastFrameIndex == 19) {
            ImageResources.frameThumbs[19] = R.drawable.imgthumb20;
            ImageResources.frameUnlockFlags[19] = 1;
        }

        // Saved under the keys FLAG and THUMB; once ISUNLOCK is true, onImageDecoded loads them
        // back in place of the defaults.
        saveIntArray("FLAG", ImageResources.frameUnlockFlags);
        saveIntArray("THUMB", ImageResources.frameThumbs);
        PrefUtils.putBoolean(EditActivity.this, "ISUNLOCK", true);
    }


    private void showRewardedAd() {
        // When no ad is loaded, this does nothing and the OK button just closes the dialog.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    private void refreshOverlayState() {
        // Once any shape, clip art or text exists, hides the controls of all three kinds; before
        // that it does nothing.
        if (hasTexts || hasShapes || hasClipArts) {
            hideShapeControls();
            hideClipArtControls();
            hideStickerControls();
        }
    }

    public void hideClipArtControls() {
        // Only ClipArt children get hideControls.
        for (int i = 0; i < stickerLayout.getChildCount(); i++) {
            if (stickerLayout.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) stickerLayout.getChildAt(i)).hideControls();
            }
        }

    }

    /**
     * Decodes the starting image on a background thread and does all view work in onPostExecute on
     * the main thread, with a blocking progress dialog shown in between.
     */
    private class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {
        private Uri imageUri;
        ProgressDialog progressDialog;

        public ImageLoadTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            // The user cannot dismiss the dialog, so editing waits until onImageDecoded closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Bitmap doInBackground(Object... objects) {
            // The params are ignored; the Uri comes from the field set in the constructor.
            return decodeImage(objects);
        }

        protected Bitmap decodeImage(Object... params) {
            Bitmap bitmap = null;
            try {
                // The Uri path is resolved through PathUtils and decoded. Any exception yields
                // null, which onImageDecoded reports as an error.
                String url = PathUtils.getImagePath(getApplicationContext(), imageUri.getPath());
                bitmap = BitmapUtils.decodeUri(Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onImageDecoded(bitmap);
        }


        protected void onImageDecoded(Bitmap bitmap) {
            // For a decoded bitmap, this sets the first frame, adds the photo as the first shape
            // and attaches the frame and shape adapters. It then runs applyEffect before attaching
            // effectView, because effectView is created there. On null only the error message is
            // shown, and the dialog is dismissed in both cases.
            if (bitmap != null) {
                setFrameImage(pendingFrameIndex);
                addShapeView(bitmap);
                isUnlocked = PrefUtils.getBoolean(getApplicationContext(), "ISUNLOCK", false);
                if (isUnlocked) {
                    // Saved arrays replace the static defaults, so frames unlocked in earlier
                    // sessions stay unlocked.
                    ImageResources.frameUnlockFlags = loadIntArray("FLAG");
                    ImageResources.frameThumbs = loadIntArray("THUMB");
                    frameAdapter = new FrameAdapter(EditActivity.this, ImageResources.frameUnlockFlags, ImageResources.frameThumbs);
                    frameRecycler.setAdapter(frameAdapter);
                } else {
                    frameAdapter = new FrameAdapter(EditActivity.this, ImageResources.frameUnlockFlags, ImageResources.frameThumbs);
                    frameRecycler.setAdapter(frameAdapter);
                }
                // The shape list is attached only when at least one mask exists.
                if (ImageResources.shapeMasks.length > 0) {
                    shapeAdapter = new ShapeAdapter(getApplicationContext(), ImageResources.shapeMasks);
                    shapeRecycler.setAdapter(shapeAdapter);
                }
                applyEffect();
                effectRecycler.setAdapter(effectView);

            } else {
                f.a(getApplicationContext(), R.string.error_went_wrong);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EditorData.shapeItems is static and outlives this activity, so it is cleared here.
        // Otherwise the next editor would start with stale items counted against the three-photo
        // limit.
        if (EditorData.shapeItems.size() != 0) {
            EditorData.shapeItems.clear();
            baseBitmap = null;
            workingBitmap = null;
            imageSelected = false;
            selectedShapeIndex = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Rebuilds the frame adapter from the current static arrays on every resume. This also
            // shows frames unlocked while the rewarded video covered this screen.
            frameAdapter = new FrameAdapter(EditActivity.this, ImageResources.frameUnlockFlags, ImageResources.frameThumbs);
            frameRecycler.setAdapter(frameAdapter);
            // If any of frames 10 to 14 is unlocked, the list scrolls back to the start. The flags
            // array needs at least 15 entries; a shorter one ends in the catch.
            if (ImageResources.frameUnlockFlags[10] == 1)
                frameRecycler.scrollToPosition(0);
            if (ImageResources.frameUnlockFlags[11] == 1)
                frameRecycler.scrollToPosition(0);
            if (ImageResources.frameUnlockFlags[12] == 1)
                frameRecycler.scrollToPosition(0);
            if (ImageResources.frameUnlockFlags[13] == 1)
                frameRecycler.scrollToPosition(0);
            if (ImageResources.frameUnlockFlags[14] == 1)
                frameRecycler.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lists the shape masks as thumbnails; a tap re-masks the selected shape's current source
     * bitmap with the tapped mask.
     */
    public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
        private Context context;
        private Integer[] shapeResIds;

        public ShapeAdapter(Context context, Integer[] shapeResIds) {
            this.context = context;
            this.shapeResIds = shapeResIds;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View convertView = inflater.inflate(R.layout.gallery_shape_row, parent, false);
            return new ShapeViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, int position) {
            // Thumbnails come from ImageResources.shapeThumbs at the same position, so that array
            // must be at least as long as shapeResIds.
            Glide.with(context).load(ImageResources.shapeThumbs[position]).fitCenter().into(holder.shapeImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Context context = getApplicationContext();
                        int id = getSelectedShapeId();
                        // Applies the same guards as the shape panel button. For the item whose id
                        // equals selectedShapeId, the shape index becomes the tapped position: the
                        // third thumbnail stores 2, and the item is re-masked with
                        // ImageResources.shapeMasks[2].
                        if (editLayout.getChildCount() == 1) {
                            Toast.makeText(context, "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!imageSelected) {
                                Toast.makeText(context, "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                            } else {
                                if (id != -1) {
                                    for (int i = 0; i < EditorData.shapeItems.size(); i++) {
                                        if (EditorData.shapeItems.get(i).getId() == id) {
                                            ShapeItem item = EditorData.shapeItems.get(i);
                                            // getAdapterPosition is read at tap time rather than
                                            // the bound position, so it stays correct if the list
                                            // shifts.
                                            EditorData.shapeItems.get(i).setShapeIndex(holder.getAdapterPosition());
                                            // The source bitmap carries any effect applied
                                            // earlier, so changing the shape keeps that effect.
                                            Bitmap maskedBitmap = createBlendedBitmap(item.getShapeIndex(), item.getSourceBitmap());
                                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), maskedBitmap);
                                            ImageView shapeImageView = item.getImageView();
                                            shapeImageView.setBackground(null);
                                            shapeImageView.setBackground(bitmapDrawable);
                                            // Opacity follows the seek bar's current progress, as
                                            // in the effect handler.
                                            shapeImageView.getBackground().setAlpha(opacitySeekBar.getProgress());
                                            // The scratch fields are released once the drawable
                                            // holds the bitmap.
                                            if (blendedBitmap != null) {
                                                blendedBitmap = null;
                                                scaledMaskBitmap = null;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The item count is the number of masks passed in.
            return shapeResIds.length;
        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {

            ImageView shapeImage;

            ShapeViewHolder(View itemView) {
                super(itemView);
                this.shapeImage = itemView.findViewById(R.id.gallery_shape_imageview);
            }

        }
    }

    /**
     * Lists frame thumbnails with their lock flags. Unlocked frames apply at once; locked ones
     * offer a rewarded video when one is loaded.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
        Context context;
        /**
         * unlockFlags holds 1 for an unlocked frame, and frameResIds are the thumbnail drawables.
         */
        Integer[] unlockFlags, frameResIds;

        public FrameAdapter(Context context, Integer[] unlockFlags, Integer[] frameResIds) {
            this.context = context;
            this.unlockFlags = unlockFlags;
            this.frameResIds = frameResIds;
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View convertView = inflater.inflate(R.layout.gallery_frame_row, parent, false);
            return new FrameViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(final FrameViewHolder holder, final int position) {
            // Each thumbnail is set as the row's background.
            holder.frameImage.setBackgroundResource(frameResIds[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the lock check so that onRewarded knows which frame the
                    // video was for.
                    lastFrameIndex = position;
                    // Only a flag of exactly 1 counts as unlocked.
                    if (unlockFlags[position] == 1) {
                        setFrameImage(position);
                    } else {
                        if (isRewardVideoLoaded) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EditActivity.this, R.style.AlertNativeStyle);
                            LayoutInflater lf = LayoutInflater.from(getApplicationContext());
                            View dialogView = lf.inflate(R.layout.rewarded_dialoglayout, null);
                            TextView title = dialogView.findViewById(R.id.txt_titleAlert);
                            TextView message = dialogView.findViewById(R.id.txt_titleMessage);
                            title.setText("Locked Frame");
                            message.setText("Watch Video to unlock this frame.");
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            // Margins are given in pixels and applied to both text views before
                            // the view goes into the dialog.
                            params.leftMargin = 35;
                            params.topMargin = 2;
                            params.bottomMargin = 2;
                            title.setLayoutParams(params);
                            message.setLayoutParams(params);
                            dialogBuilder.setView(dialogView);
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // OK shows the loaded ad; the reward arrives in onRewarded,
                                    // and the close callback requests the next ad.
                                    showRewardedAd();
                                    dialog.dismiss();
                                }
                            });
                            dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            dialogBuilder.show();
                        } else {
                            // Without a loaded ad, the same dialog only explains that no video is
                            // available.
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EditActivity.this, R.style.AlertNativeStyle);
                            LayoutInflater lf = LayoutInflater.from(getApplicationContext());
                            View dialogView = lf.inflate(R.layout.rewarded_dialoglayout, null);
                            TextView title = dialogView.findViewById(R.id.txt_titleAlert);
                            TextView message = dialogView.findViewById(R.id.txt_titleMessage);
                            title.setText("Locked Frame");
                            message.setText("Currently no video available to watch.");
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            params.leftMargin = 35;
                            params.topMargin = 2;
                            params.bottomMargin = 2;
                            title.setLayoutParams(params);
                            message.setLayoutParams(params);
                            dialogBuilder.setView(dialogView);
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            dialogBuilder.show();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from ImageResources.frames rather than from the arrays passed in, so
            // unlockFlags and frameResIds must be at least that long.
            return ImageResources.frames.length;
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {

            ImageView frameImage;

            public FrameViewHolder(View itemView) {
                super(itemView);
                this.frameImage = itemView.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }


    public void saveIntArray(String key, Integer[] array) {
        // Stores an array in the "NAME" preferences: the length goes under "Count_" plus the key,
        // and each element under "IntValue_" plus the key plus its index. With key FLAG and {1,
        // 0}, it writes Count_FLAG=2, IntValue_FLAG0=1 and IntValue_FLAG1=0. A null element throws
        // on unboxing.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("NAME", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("Count_" + key, array.length);
        int index = 0;
        for (int value : array) {
            editor.putInt("IntValue_" + key + index++, value);
        }
        // commit writes synchronously, so the values are stored before the method returns.
        editor.commit();
    }

    public Integer[] loadIntArray(String key) {
        // Reads back what saveIntArray wrote. With no saved count it returns an empty array, and a
        // missing element falls back to its own index.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("NAME", Context.MODE_PRIVATE);
        int count = prefs.getInt("Count_" + key, 0);
        Integer[] array = new Integer[count];
        for (int i = 0; i < count; ++i) {
            array[i] = prefs.getInt("IntValue_" + key + i, i);
        }
        return array;
    }
}
