// Stand-in, written for this project, for the circle-progress library's DonutProgress: a ring
// filled to the progress percent with a text in its middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private int progress;
    private String text = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This stub ignores attrs and never reads the library's XML attributes for the ring, text,
     * colours or sizes, unlike the library's DonutProgress, which does. Here the stroke width,
     * text size and colours are fixed.
     */
    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(8 * dp);
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(18 * dp);
        label.setColor(0xFF4CAF50);
    }

    /** Percent, kept within 0..100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ring.getStrokeWidth() / 2;
        box.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ring.setColor(0xFFDDDDDD);
        canvas.drawArc(box, 0, 360, false, ring);
        ring.setColor(0xFF4CAF50);
        canvas.drawArc(box, -90, 360 * progress / 100f, false, ring);
        canvas.drawText(text, cx, cy - (label.descent() + label.ascent()) / 2, label);
    }
}
