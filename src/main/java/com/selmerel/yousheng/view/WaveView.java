package com.selmerel.yousheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaking indicator around a seat: while started it draws circles that grow from the centre and
 * fade out. start()/startWave() begin a run of waves that stops by itself after a few seconds.
 */
public class WaveView extends View {

    private static final long WAVE_DURATION = 1500;
    private static final long WAVE_SPACING = 500;
    private static final long RUN_TIME = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> waves = new ArrayList<>();
    private long lastCreate;
    private long stopAt;
    private boolean running;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        stopAt = System.currentTimeMillis() + RUN_TIME;
        if (!running) {
            running = true;
            lastCreate = 0;
            invalidate();
        }
    }

    public void startWave() {
        start();
    }

    public void stop() {
        running = false;
        waves.clear();
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        if (running && now < stopAt && now - lastCreate >= WAVE_SPACING) {
            waves.add(now);
            lastCreate = now;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float minRadius = maxRadius * 0.6f;
        for (int i = waves.size() - 1; i >= 0; i--) {
            float fraction = (now - waves.get(i)) / (float) WAVE_DURATION;
            if (fraction >= 1f) {
                waves.remove(i);
                continue;
            }
            paint.setAlpha((int) (120 * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, minRadius + (maxRadius - minRadius) * fraction, paint);
        }
        if (running && (now < stopAt || !waves.isEmpty())) {
            postInvalidateDelayed(16);
        } else {
            running = false;
        }
    }
}
