/*
 * Drives BoyamaActivity with made-up touches and clicks, then checks BitmapPainter's static state
 * directly: its bitmap's pixels, pixelCount, brushSize, fillColor and isComplete(). BitmapPainter
 * keeps its settings in static fields, so each test first sets what it relies on, such as the
 * language preference, brush size and fill colour. The first test reads the activity's private
 * index by reflection; the second builds a five-pixel image by hand to pin down which source
 * pixels count as fillable.
 */
package com.bravovel.movyint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bravovel.movyint.activity.BitmapPainter;
import com.bravovel.movyint.activity.BoyamaActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The colouring screen and BitmapPainter's rules. */
@RunWith(AppTestRunner.class)
public class ColouringTest {
    /**
     * Down time and event time are both now with no meta state; the event goes to the root, so the
     * screen's own touch handling sees it, and recycle() returns it to the pool.
     */
    private static void touch(View root, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drawn across the picture from its left to its right edge, at height y in it. */
    private static void stroke(BoyamaActivity a, int y) {
        View image = a.findViewById(R.id.mainImage);
        View root = a.findViewById(R.id.boyamaekrani);
        // x runs from the image's left edge to its right; y is measured down from its top.
        touch(root, MotionEvent.ACTION_DOWN, image.getLeft(), image.getTop() + y);
        touch(root, MotionEvent.ACTION_MOVE, image.getRight(), image.getTop() + y);
        touch(root, MotionEvent.ACTION_UP, image.getRight(), image.getTop() + y);
    }

    private static int index(BoyamaActivity a) throws Exception {
        // If the private field index is renamed, getDeclaredField throws NoSuchFieldException and
        // both index checks fail.
        java.lang.reflect.Field index = BoyamaActivity.class.getDeclaredField("index");
        index.setAccessible(true);
        return index.getInt(a);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void strokesFillAPictureThenNextPrevAndCategories() throws Exception {
        // Clears the saved state and sets lang 0, which gives the letter set the index checks
        // count on; commit() writes at once, before the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("IDvalue", Context.MODE_PRIVATE)
                .edit().clear().putInt("lang", 0).commit();
        BoyamaActivity a = AppDriver.launch(BoyamaActivity.class);
        View next = a.findViewById(R.id.btnNext);
        Bitmap picture = BitmapPainter.getBitmap();
        int middle = picture.getHeight() / 2;
        assertEquals(Color.WHITE, picture.getPixel(picture.getWidth() / 2, middle));

        // kalem3 picks the colour checked two lines below.
        a.findViewById(R.id.kalem3).performClick();
        stroke(a, middle);
        assertEquals(Color.parseColor("#2BB4EB"), picture.getPixel(picture.getWidth() / 2, middle));
        assertEquals(View.INVISIBLE, next.getVisibility());
        // Steps of brushSize - 2 make neighbouring strokes overlap, and the limit of height plus
        // brushSize covers the bottom edge; with brushSize 10 and height 25, y is 0, 8, 16, 24 and
        // 32.
        for (int y = 0; y < picture.getHeight() + BitmapPainter.brushSize; y += BitmapPainter.brushSize - 2) {
            stroke(a, y);
        }
        assertEquals(View.VISIBLE, next.getVisibility());
        // Clickability is only checked after 400 ms of looper time, so any delayed enabling has
        // run.
        idle(400);
        assertTrue(next.isClickable());
        next.performClick();
        assertEquals(1, index(a));
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(Color.WHITE, BitmapPainter.getBitmap().getPixel(picture.getWidth() / 2, middle));

        // From index 1 the first click reaches 0 and the second wraps round.
        a.findViewById(R.id.btnPrev).performClick();
        a.findViewById(R.id.btnPrev).performClick();
        assertEquals(28, index(a)); // back past the first of the 29 Turkish letters to the last
        a.findViewById(R.id.btnNext2).performClick();
        assertEquals(0, index(a));

        a.findViewById(R.id.btnc2).performClick(); // vehicles: pictures twice as wide as high
        assertEquals(0, index(a));
        // A delta of 2 allows for rounding of the width.
        assertEquals(BitmapPainter.getWidth(), 2 * BitmapPainter.getHeight(), 2);
        a.findViewById(R.id.btnc3).performClick(); // fruits: round, so a corner is left out
        // For a circle filling the picture this point lies about 0.53 of a side from the centre,
        // beyond the 0.5 radius.
        assertEquals(Color.TRANSPARENT, BitmapPainter.getBitmap().getPixel(BitmapPainter.getWidth() / 8, BitmapPainter.getHeight() / 8));
        a.findViewById(R.id.btnc1).performClick();
        assertEquals(Color.WHITE, BitmapPainter.getBitmap().getPixel(BitmapPainter.getWidth() / 8, BitmapPainter.getHeight() / 8));
    }

    @Test
    public void outlineAndTransparentPixelsStayUnpaintedAndTheEraserUnfills() {
        // fillable (opaque, green over 150), outline (opaque, green 150), transparent (alpha 254), outline, fillable
        int[] source = {Color.rgb(0, 151, 0), Color.rgb(255, 150, 255), Color.argb(254, 255, 255, 255),
                Color.rgb(255, 0, 0), Color.WHITE};
        // Only the two pixels with green over 150 count as fillable, so pixelCount is 2.
        BitmapPainter.setImage(Bitmap.createBitmap(source, 5, 1, Bitmap.Config.ARGB_8888), new Point(5, 1));
        assertEquals(2, BitmapPainter.pixelCount);
        // Brush 2 from x 0 to x 5 reaches all five pixels of the row.
        BitmapPainter.brushSize = 2;
        BitmapPainter.fillColor = Color.RED;
        BitmapPainter.drawLine(new Point(0, 0), new Point(5, 0));
        int[] painted = new int[5];
        BitmapPainter.getBitmap().getPixels(painted, 0, 5, 0, 0, 5, 1);
        // Fillable pixels turn red, outline pixels come out black and the alpha 254 pixel ends
        // fully transparent, as 0.
        assertEquals(Color.RED + " " + Color.BLACK + " 0 " + Color.BLACK + " " + Color.RED,
                painted[0] + " " + painted[1] + " " + painted[2] + " " + painted[3] + " " + painted[4]);
        assertTrue(BitmapPainter.isComplete());

        // With white as the fill colour, pixel 0 returns to white and the picture no longer counts
        // as complete.
        BitmapPainter.fillColor = Color.WHITE; // the eraser
        BitmapPainter.drawLine(new Point(0, 0), new Point(1, 0));
        BitmapPainter.drawLine(new Point(0, 0), new Point(1, 0));
        assertEquals(Color.WHITE, BitmapPainter.getBitmap().getPixel(0, 0));
        assertFalse(BitmapPainter.isComplete());
        // Any non-white colour fills the pixel again, so all fillable pixels are filled once more.
        BitmapPainter.fillColor = Color.BLUE;
        BitmapPainter.drawLine(new Point(0, 0), new Point(1, 0));
        assertTrue(BitmapPainter.isComplete());
    }
}
