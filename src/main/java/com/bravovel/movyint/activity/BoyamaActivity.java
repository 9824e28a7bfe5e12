/*
 * Runs a colouring screen in which the user picks a category of outline pictures and paints them
 * by dragging with one of nine pen colours or an eraser. loadCategory picks a drawable name list
 * from the category and the saved language. showCurrentImage steps the shared index, decodes the
 * matching drawable and hands it to BitmapPainter, whose static fillColor and brushSize this
 * activity sets. onTouch turns each drag segment into a paintStroke call. When BitmapPainter
 * reports completion, the picture shrinks and a next button pops in. Navigation buttons adjust
 * index before showCurrentImage adds one to it.
 */
package com.bravovel.movyint.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bravovel.movyint.R;

import java.util.HashMap;

public class BoyamaActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Holds the running completion animation so that showCurrentImage can cancel it and restore
     * full scale; its listener clears it on end or cancel.
     */
    private Animator shrinkAnimator;
    private Animator showAnimator;
    /**
     * Position in imageNames of the shown picture. It is -1 before the first load because
     * showCurrentImage increments it before use.
     */
    int index=-1;
    /**
     * True after the eraser is chosen; resetImage checks it to switch back to the first pen.
     */
    boolean eraserActive=false;
    /**
     * Maps each pen button id to its hex colour string. onCreate fills it by pairing penIds and
     * penColors by position.
     */
    HashMap<Integer, String> map = new HashMap<Integer, String>();

    /**
     * Set to 0, 1 or 2 by the three category buttons; loadCategory gives 0 and 1 their own lists
     * and any other value the third list.
     */
    private int category = 0;
    private SharedPreferences prefs;
    private String imagePrefix;
    private String[] imageNames;

    private DisplayMetrics dm;
    private float density;
    private Point screenSize;
    private int screenWidth, screenHeight;
    private View rootView;
    /**
     * Set when BitmapPainter reports completion and cleared by showCurrentImage; while it is true,
     * paintStroke ignores touches.
     */
    private boolean finished = false;

    /**
     * Start of the current drag segment in root-view coordinates; each move event advances it to
     * the latest point.
     */
    private Point touchDownPoint;
    private Point touchLastPoint;

    private int[] penIds = new int[]{
            R.id.kalem1,
            R.id.kalem2,
            R.id.kalem3,
            R.id.kalem4,
            R.id.kalem5,
            R.id.kalem6,
            R.id.kalem7,
            R.id.kalem8,
            R.id.kalem9
    };

    /**
     * Must keep the same length and order as penIds, because onCreate pairs them by index.
     */
    private String[] penColors = new String[] {
            "#F7A418",
            "#EC3B83",
            "#2BB4EB",
            "#964B00",
            "#F01F24",
            "#8E4DA1",
            "#F2D900",
            "#84C239",
            "#0000FF",
    };

    ImageView mainImage;
    ImageButton eraserButton;
    ImageButton clearButton;
    ImageButton prevButton;
    ImageButton nextButton;
    ImageButton nextButton2;
    ImageButton category1Button;
    ImageButton category2Button;
    ImageButton category3Button;

    /**
     * Lifts the chosen pen with bottom padding while every pen first gets top padding, undoes the
     * eraser's enlarged scale, and sets the painter colour from map. The id must be one of penIds
     * so that map has an entry for it.
     */
    private void selectPen(int penId) {
        eraserActive = false;
        resetPenPadding();
        View penView = findViewById(penId);
        penView.setPadding(0, 0, 0, 20);

        eraserButton.setScaleX(1);
        eraserButton.setScaleY(1);

        BitmapPainter.fillColor = Color.parseColor(map.get(penId));
    }

    private void resetPenPadding() {
        for (int penId : penIds) {
            findViewById(penId).setPadding(0, 20, 0, 0);
        }
    }

    private void paintStroke() {
        // Stops painting on a finished picture, which is shrunk and no longer matches the touch
        // coordinates.
        if (finished)
            return;

        // Touch points are relative to the root view; subtracting mainImage's left and top moves
        // them into the image view's own coordinates.
        Point point1 = toImageCoordinates( touchDownPoint );
        Point point2 = toImageCoordinates( touchLastPoint );

        BitmapPainter.drawLine( point1, point2 );

        mainImage.setImageBitmap( BitmapPainter.getBitmap() );

        // On completion the next button is shown but stays unclickable until the shrink
        // animation's end listener enables it.
        if ( BitmapPainter.isComplete() ) {
            finished = true;
            nextButton.setClickable(false);
            nextButton.setFocusable(false);

            showNextButton();
            animateImageShrink();
        }
    }

    private void showCurrentImage() {
        finished = false;

        if ( shrinkAnimator != null ) shrinkAnimator.cancel();
        mainImage.setScaleX( 1 );
        mainImage.setScaleY( 1 );

        nextButton.setVisibility(View.INVISIBLE);

        // Wraps the incremented index. Java's % keeps the sign, so a negative result is lifted by
        // the length. With 29 names, Prev from index 0 sets -2, the increment gives -1, -1 % 29 is
        // -1, and -1 + 29 = 28, the last picture.
        index = ( index + 1 ) % imageNames.length;
        if ( index < 0 ) {
            index += imageNames.length;
        }

        String drawableName = imagePrefix + imageNames[ index ];
        // The drawable is resolved by name at runtime, so every prefix-plus-name pair must exist
        // as a drawable resource.
        int resourceId = getResources().getIdentifier( drawableName, "drawable", getPackageName() );
        int buttonWidth = 80;
        int buttonHeight = 80;

        // Reserves the bottom-right corner for the button. At density 2 on a 1080-pixel-wide
        // screen, buttonX = 1080 - (80 + 12) * 2 = 896.
        int buttonX = screenWidth - (int)( ( buttonWidth + 12 ) * density );
        int buttonY = screenHeight - (int)( ( buttonHeight + 16 ) * density );

        Point offsetPoint = new Point( buttonX, buttonY );

        Resources resources = getResources();
        Bitmap sourceBitmap = BitmapFactory.decodeResource( resources, resourceId );

        BitmapPainter.setImage( sourceBitmap, offsetPoint );
        // Brush size is a tenth of the image width using integer division; a 600-pixel image gives
        // 600 * 50 / 500 = 60.
        BitmapPainter.brushSize = BitmapPainter.getWidth() * 50 / 500;

        mainImage.setImageBitmap( BitmapPainter.getBitmap() );

        int spaceWidth = buttonX + 16;
        int spaceHeight = buttonY + 16;
        // Centres the image in the space left of and above the button corner. With buttonX 896 the
        // space is 912, so a 600-wide bitmap gets a left margin of (912 - 600) / 2 = 156.
        int leftMargin = (int)( ( spaceWidth - BitmapPainter.getWidth() ) / 2F );
        int topMargin = (int)( ( spaceHeight - BitmapPainter.getHeight() ) / 2F );

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mainImage.getLayoutParams();
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;

        mainImage.setLayoutParams( params );
        mainImage.requestLayout();
    }

    /**
     * Returns a new point; the touch point passed in is not modified.
     */
    private Point toImageCoordinates( Point point ) {
        return new Point( point.x - mainImage.getLeft(), point.y - mainImage.getTop() );
    }

    /**
     * Makes the next button visible and scales it from 20% to full size over 300 ms with
     * deceleration.
     */
    void showNextButton() {
        nextButton.setVisibility( View.VISIBLE );

        AnimatorSet animatorSet = new AnimatorSet();

        Animator a1 = ObjectAnimator.ofFloat( nextButton, View.SCALE_X, .2F, 1 );
        Animator a2 = ObjectAnimator.ofFloat( nextButton, View.SCALE_Y, .2F, 1 );

        animatorSet.play( a1 ).with( a2 );
        animatorSet.setDuration( 300 );
        animatorSet.setInterpolator( new DecelerateInterpolator() );
        animatorSet.addListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    /**
     * Reloads the current picture unpainted: the decrement cancels out the increment inside
     * showCurrentImage. If the eraser was active, the first pen is selected again first.
     */
    public void resetImage() {
        if (eraserActive){
            selectPen(penIds[0]);
        }
        index--;
        showCurrentImage();
    }

    /**
     * Resets index to -1 so the new list starts at its first entry. The saved language picks the
     * letter list: value 0 gives a 29-entry list, any other value a 25-entry list.
     */
    void loadCategory() {
        index = -1;
        // Reads the same IDvalue preferences file and lang key that ChooseLangActivity writes.
        prefs = getSharedPreferences("IDvalue", Context.MODE_PRIVATE);

        int selectedLanguage = prefs.getInt("lang", 0);

        switch (category) {
            case 0:
                imagePrefix = "boyama_harfler_";
                if (selectedLanguage == 0) {
                    imageNames = new String[]{
                            "a",
                            "b",
                            "c",
                            "cc",
                            "d",
                            "e",
                            "f",
                            "g",
                            "gg",
                            "h",
                            "i_2",
                            "i_3",
                            "j",
                            "k",
                            "l",
                            "m",
                            "n",
                            "o",
                            "oo",
                            "p",
                            "r",
                            "s",
                            "ss",
                            "t",
                            "u",
                            "uu",
                            "v",
                            "y",
                            "z",
                    };
                } else {
                    imageNames = new String[]{
                            "a",
                            "b",
                            "c",
                            "d",
                            "e",
                            "f",
                            "g",
                            "h",
                            "i",
                            "j",
                            "k",
                            "l",
                            "m",
                            "n",
                            "o",
                            "p",
                            "r",
                            "s",
                            "t",
                            "u",
                            "v",
                            "w",
                            "x",
                            "y",
                            "z",
                    };
                }
                break;
            case 1:
                imagePrefix = "boyama_tasitlar_";
                imageNames = new String[]{
                        "ambulance",
                        "gemi",
                        "helikopter",
                        "itfaiye",
                        "kamyon",
                        "kepce",
                        "minibus",
                        "motorsiklet",
                        "otomobil",
                        "tank",
                        "tir",
                        "traktor",
                        "tren",
                        "ucak"
                };
                break;
            default:
                imagePrefix = "boyama_meyveler_";
                imageNames = new String[] {
                        "ananas",
                        "armut",
                        "cilek",
                        "muz",
                        "uzum",
                        "ayva",
                        "ceviz",
                        "elma",
                        "findik",
                        "incir",
                        "karpuz",
                        "kavun",
                        "kayisi",
                        "limon",
                        "mandalina",
                        "nar",
                        "portakal",
                        "seftali"
                };
                break;
        }

        showCurrentImage();
    }

    /**
     * Shrinks the finished picture to 40% over 300 ms. Only a normal end re-enables the next
     * button; a cancel just clears shrinkAnimator.
     */
    void animateImageShrink() {
        AnimatorSet animatorSet = new AnimatorSet();

        Animator a1 = ObjectAnimator.ofFloat( mainImage, View.SCALE_X, 1, .4F );
        Animator a2 = ObjectAnimator.ofFloat( mainImage, View.SCALE_Y, 1, .4F );

        animatorSet.play( a1 ).with(a2);
        animatorSet.setDuration( 300 );
        animatorSet.setInterpolator( new DecelerateInterpolator() );
        animatorSet.addListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                nextButton.setClickable(true);
                nextButton.setFocusable(true);
                shrinkAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                shrinkAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Stored before start so that a move to another picture during the animation can cancel
        // it.
        shrinkAnimator = animatorSet;
        animatorSet.start();
    }


    /**
     * Paints with white, drops every pen's lifted padding and enlarges the eraser button to mark
     * it as the active tool.
     */
    public void selectEraser() {
        eraserActive = true;
        BitmapPainter.fillColor = Color.WHITE;

        resetPenPadding();
        eraserButton.setScaleX( 1.2f );
        eraserButton.setScaleY( 1.2f );
    }

    /**
     * Pen buttons are matched by scanning penIds; the remaining ids go to tool, navigation and
     * category actions.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        int penIndex = -1;
        for (int i = 0; i < penIds.length; i++) {
            if (id == penIds[i]) {
                penIndex = i;
                break;
            }
        }
        if (penIndex != -1) {
            selectPen( penIds[ penIndex ] );
        }
        else if (id == R.id.btnEraser) {
            selectEraser();
        }
        else if (id == R.id.btnClear) {
            resetImage();
        }
        else if (id == R.id.btnPrev) {
            // Net step back of one picture, since showCurrentImage adds one after this
            // subtraction.
            index -= 2;
            showCurrentImage();
        }
        else if (id == R.id.btnNext || id == R.id.btnNext2) {
            showCurrentImage();
        }
        else if (id == R.id.btnc1) {
            category = 0;
            loadCategory();
        }
        else if (id == R.id.btnc2) {
            category = 1;
            loadCategory();
        }
        else if (id == R.id.btnc3) {
            category = 2;
            loadCategory();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.activity_boyama );

        dm = getResources().getDisplayMetrics();
        density = dm.density;

        screenSize = new Point();
        // Screen size in pixels; showCurrentImage uses it to place the button corner and centre
        // the image.
        getWindowManager().getDefaultDisplay().getSize( screenSize );

        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        rootView = findViewById( R.id.boyamaekrani );

        for (int i = 0; i < penIds.length; i++) {
            map.put(penIds[i], penColors[i]);
            findViewById( penIds[i] ).setOnClickListener( this );
        }

        mainImage = this.findViewById( R.id.mainImage );
        eraserButton = this.findViewById( R.id.btnEraser );
        clearButton = this.findViewById( R.id.btnClear );
        category1Button = this.findViewById( R.id.btnc1 );
        category2Button = this.findViewById( R.id.btnc2 );
        category3Button = this.findViewById( R.id.btnc3 );
        prevButton = this.findViewById( R.id.btnPrev );
        nextButton = this.findViewById( R.id.btnNext );
        nextButton2 = this.findViewById( R.id.btnNext2 );
        eraserButton.setOnClickListener( this );
        clearButton.setOnClickListener( this );
        category1Button.setOnClickListener( this );
        category2Button.setOnClickListener( this );
        category3Button.setOnClickListener( this );
        prevButton.setOnClickListener( this );
        nextButton.setOnClickListener( this );
        nextButton2.setOnClickListener( this );

        // Must run after map is filled and eraserButton is found, because selectPen reads both.
        selectPen( R.id.kalem1 );

        // loadCategory shows the first picture before touch handling is attached, so a stroke
        // always has an image to paint.
        loadCategory();
        rootView.setOnTouchListener(this);
    }

    /**
     * Down records the start point. Each move paints from the previous point to the current one
     * and then advances the start. Up paints the final segment. Returning true keeps the move and
     * up events coming to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownPoint = new Point( (int)event.getX(), (int)event.getY() );
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchLastPoint = new Point( (int)event.getX(), (int)event.getY() );
                paintStroke();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchLastPoint = new Point( (int)event.getX(), (int)event.getY() );
                paintStroke();
                touchDownPoint = new Point( (int)event.getX(), (int)event.getY() );
                break;
            }
        }

        return true;
    }
}
