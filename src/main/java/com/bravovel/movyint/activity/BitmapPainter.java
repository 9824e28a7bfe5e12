/*
 * Converts an image into a colouring template and paints brush-wide strokes onto it, counting how
 * much of the template's white area is covered. All state is static and shared, so there is a
 * single canvas at a time. setImage must run first, because it builds the bitmap and sets the
 * width and height that paintPixel reads. drawLine calls paintPixel for each point of each stroke,
 * and paintPixel leaves black outline and transparent pixels alone. isComplete compares the
 * running fillBalance with the white-pixel count taken by setImage.
 */
package com.bravovel.movyint.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

public class BitmapPainter {

    /**
     * Colour written by paintPixel; callers change it to switch the paint colour.
     */
    public static int fillColor = Color.GRAY;
    public static int pixelCount = 0;

    private static int fillBalance = 0;
    /**
     * Stroke thickness in pixels across the line's minor axis.
     */
    public static int brushSize = 50;

    private static int blackColor = Color.BLACK;
    private static int whiteColor = Color.WHITE;
    private static int transparentColor = Color.TRANSPARENT;

    /**
     * Working buffer only used while setImage thresholds the scaled image.
     */
    private static int[] pixels;
    private static int width;
    private static int height;
    private static Bitmap.Config config;
    private static Bitmap bitmap;

    // Bresenham line, repeated once per brush offset across the line's minor axis
    public static void drawLine(Point newPoint, Point oldPoint) {
        int x = newPoint.x;
        int y = newPoint.y;
        int x2 = oldPoint.x;
        int y2 = oldPoint.y;
        int w = x2 - x;
        int h = y2 - y;
        int absW = Math.abs(w);
        int absH = Math.abs(h);
        // Doubled deltas keep the error terms integral; for the line (0,0)→(4,2), absW=4 and
        // absH=2, so stepH=4 and errorX starts at 0.
        int stepH = absH * 2;
        int errorX = stepH - absW;
        int stepW = absW * 2;
        int errorY = stepW - absH;

        // Integer division sets the pass count: brushSize 50 gives offsets -25..24 (50 passes),
        // and brushSize 5 gives -2..1 (4 passes).
        for(int s = -brushSize / 2; s < brushSize / 2; s++) {

            if (absH <= absW) {
                // mostly horizontal: walk along x
                int py;
                int px;
                int end;
                // The walk always moves toward increasing x, so a leftward line starts from the
                // old point instead.
                if (w >= 0) {
                    py = y + s;
                    px = x;
                    end = x2;
                } else {
                    py = y2 + s;
                    end = x;
                    px = x2;
                }
                paintPixel(px, py);
                for (; px < end; px++) {
                    if (errorX < 0) {
                        errorX += stepH;
                    } else {
                        // When w and h have the same sign, y rises as x rises; otherwise it falls.
                        if (w < 0 && h < 0 || w > 0 && h > 0) {
                            py++;
                        } else {
                            py--;
                        }
                        // In this branch absH ≤ absW, so this adds zero or a negative amount,
                        // pulling the error back after a minor-axis step.
                        errorX += (absH - absW) * 2;
                    }
                    paintPixel(px, py);
                }
            } else {
                // mostly vertical: walk along y
                int px;
                int py;
                int end;
                // The walk always moves toward increasing y, starting from whichever endpoint is
                // lower.
                if (h >= 0) {
                    px = x + s;
                    py = y;
                    end = y2;
                } else {
                    px = x2 + s;
                    end = y;
                    py = y2;
                }
                paintPixel(px, py);
                for (; py < end; py++) {
                    if (errorY <= 0) {
                        errorY += stepW;
                    } else {
                        if (w < 0 && h < 0 || w > 0 && h > 0) {
                            px++;
                        } else {
                            px--;
                        }
                        errorY += (absW - absH) * 2;
                    }
                    paintPixel(px, py);
                }
            }
        }
    }




    public static Bitmap getBitmap(){
        return bitmap;
    }

    public static int getHeight(){
        // Returns 0 until setImage has produced a bitmap.
        if(bitmap!=null)
            return bitmap.getHeight();
        return 0;
    }
    public static int getWidth(){
        if(bitmap!=null) return bitmap.getWidth();
        return 0;
    }

    public static boolean isComplete(){
        // fillBalance counts painted template-white pixels, so the template is complete once more
        // than 99.9% are covered; with pixelCount 0 the division gives NaN and the result is
        // false.
        return(((float)fillBalance/pixelCount) > 0.999f);
    }

    public static void paintPixel(int x, int y){

        // Coordinates outside the scaled template are ignored, so brush offsets past the edges are
        // harmless.
        if(x<0 || y<0 || x>=width || y>=height)
            return;

        int c = bitmap.getPixel(x,y);

        if(c==transparentColor)
            return;

        if(c==blackColor)
            return;

        // fillBalance counts how many of the originally white pixels are currently painted
        if(c==whiteColor && fillColor!=whiteColor)
            fillBalance++;

        // Painting white over an already coloured pixel uncovers it; recolouring with another
        // non-white colour leaves the count unchanged.
        if(c!=whiteColor && fillColor == whiteColor)
            fillBalance--;

        if(c!=fillColor){
            bitmap.setPixel(x,y,fillColor);
        }
    }



    public static void setImage(Bitmap bm, Point sizeLimitPoint) {
        if (bm == null)
            return;

        // Scales the image to fit inside the limit while keeping its aspect ratio; a 1000x1000
        // image with limit 1080x1920 has imageRatio 1 above limitRatio 0.5625, so it becomes
        // 1080x1080.
        float limitRatio = (float)sizeLimitPoint.x / (float)sizeLimitPoint.y;
        float imageRatio = (float)bm.getWidth() / (float)bm.getHeight();

        int newWidth = sizeLimitPoint.x;
        int newHeight = sizeLimitPoint.y;

        if(limitRatio>imageRatio){
            float ratio = (float)newHeight/(float)bm.getHeight();
            newWidth = (int) ((float)bm.getWidth() * ratio);
        } else {
            float ratio = (float)newWidth/(float)bm.getWidth();
            newHeight = (int)((float)bm.getHeight() * ratio);
        }

        // The false filter flag scales without smoothing.
        Bitmap bm2 = Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);
        width = bm2.getWidth();
        height = bm2.getHeight();
        pixels = new int[width * height];
        // Resetting both counters here gives each new image a fresh completion state.
        pixelCount = 0;
        fillBalance = 0;

        bm2.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];

            // Fully opaque pixels with green above 150 become paintable white and are counted;
            // other opaque pixels become black outline, and anything with alpha below 255 becomes
            // transparent.
            if(Color.alpha(c)==255){
                if(Color.green(c) > 150) {
                    pixels[i] = whiteColor;
                    pixelCount++;
                } else {
                    pixels[i] = blackColor;
                }
            } else {
                pixels[i] = transparentColor;
            }
        }

        config = bm2.getConfig();
        bitmap = Bitmap.createBitmap(width, height, config);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
