/*
 * Draws an animated spinner, with the dialog's message beside it, for MyProgressDialog. The
 * constructor picks a spinner image and text size by screen density, reads the image from the
 * image.bin asset through BinReader, decodes it into dialog.movie and sets up dialog.paint. onDraw
 * then advances the movie by elapsed time and requests the next frame. Start time, movie, paint,
 * message and density all live on the dialog, so the view and the dialog share that state.
 */
package com.huawei.cloudplus.pay;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

class SpinnerView extends View {
    InputStream gifStream;
    Bitmap gifBitmap;
    Matrix matrix;
    final MyProgressDialog dialog;
    float sinValue;
    float cosValue;
    double sinAngle;
    double cosAngle;
    int textSize;
    AssetManager assets;

    public SpinnerView(MyProgressDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        this.assets = dialog.context.getAssets();
        this.gifBitmap = null;
        this.matrix = new Matrix();
        this.gifStream = null;
        this.sinValue = (float) Math.sin(Math.toRadians(30));
        this.cosValue = (float) Math.cos(Math.toRadians(30));
        setBackgroundColor(Color.WHITE);
        this.cosAngle = Math.cos(30.0d);
        this.sinAngle = Math.sin(30.0d);
        // Densities below 1 take the 0.75 spinner, those from 1 to below 1.5 the spinner of 1.0.
        if (dialog.density < 1.0d) {
            this.gifStream = new BinReader(context).readFileToIs("image.bin",
                    Util.getImageIndexStringToLong("spinner_75_inner_holo.gif"));
            // dip2px converts 16 dp into pixels for this context; the larger densities use 18 dp.
            this.textSize = Util.dip2px(context, 16.0f);
        } else if (dialog.density < 1.5d) {
            Log.i("this is text____", dialog.message);
            this.gifStream = new BinReader(context).readFileToIs("image.bin",
                    Util.getImageIndexStringToLong("spinner_100_inner_holo.gif"));
            this.textSize = Util.dip2px(context, 16.0f);
        } else if (dialog.density == 1.5d) {
            Log.i("this is text____", dialog.message);
            this.gifStream = new BinReader(context).readFileToIs("image.bin",
                    Util.getImageIndexStringToLong("spinner_150_inner_holo.gif"));
            this.textSize = Util.dip2px(context, 18.0f);
        } else if (dialog.density > 1.5d) {
            Log.i("this is text____", dialog.message);
            this.gifStream = new BinReader(context).readFileToIs("image.bin",
                    Util.getImageIndexStringToLong("spinner_175_inner_holo.gif"));
            this.textSize = Util.dip2px(context, 18.0f);
        }
        dialog.paint.setAntiAlias(true);
        dialog.paint.setTextSize(this.textSize);
        dialog.paint.setColor(Color.BLACK);
        // With no stream, dialog.movie is left as it was; onDraw draws nothing while it is null.
        if (this.gifStream != null) {
            Log.i("image is not null", "image is not null");
            dialog.movie = Movie.decodeStream(this.gifStream);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // A startTime of 0 marks the first frame, and later frames are timed from it.
        if (this.dialog.startTime == 0) {
            this.dialog.startTime = now;
        }
        if (this.dialog.movie != null) {
            int duration = this.dialog.movie.duration();
            // A duration of 0 is looped as 1000 ms, which also keeps the modulo below from
            // dividing by zero.
            if (duration == 0) {
                duration = 1000;
            }
            // Elapsed time wrapped to the loop length: start 5000, now 7300 and duration 1000 give
            // 2300 % 1000 = 300 ms into the animation.
            int relTime = (int) ((now - this.dialog.startTime) % ((long) duration));
            this.dialog.movie.setTime(relTime);
            // The drawing offsets are fixed pixel positions chosen with the same density bands as
            // the constructor.
            if (this.dialog.density < 1.0d) {
                this.dialog.movie.draw(canvas, 20.0f, 15.0f);
                canvas.drawText(this.dialog.message, 80.0f, 40.0f, this.dialog.paint);
            } else if (this.dialog.density < 1.5d) {
                this.dialog.movie.draw(canvas, 20.0f, 15.0f);
                canvas.drawText(this.dialog.message, 100.0f, 50.0f, this.dialog.paint);
            } else if (this.dialog.density == 1.5d) {
                this.dialog.movie.draw(canvas, 25.0f, 20.0f);
                canvas.drawText(this.dialog.message, 140.0f, 70.0f, this.dialog.paint);
            } else if (this.dialog.density > 1.5d) {
                this.dialog.movie.draw(canvas, 25.0f, 35.0f);
                canvas.drawText(this.dialog.message, 140.0f, 100.0f, this.dialog.paint);
            }
            // Schedules the next draw, so the view keeps redrawing for as long as the movie is
            // non-null.
            invalidate();
        }
    }
}
