/*
 * Stand-in for the SmileRating widget (not served here): five faces drawn as plain circles, the
 * chosen one in its own colour; a tap picks the rating from where it lands.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {
    private static final int FACES = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rating;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 to 5, or 0 while no face is chosen. */
    public int getRating() {
        return rating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            rating = Math.max(1, Math.min(FACES, (int) (event.getX() * FACES / getWidth()) + 1));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) FACES;
        float radius = Math.min(cell, getHeight()) * 0.4f;
        for (int face = 1; face <= FACES; face++) {
            paint.setColor(face == rating ? 0xFFFFB300 : 0xFFBDBDBD);
            canvas.drawCircle(cell * (face - 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
