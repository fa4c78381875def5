/*
 * Draws a speedometer: a 270-degree open arc as the dial, a red needle whose angle is proportional
 * to speed over maxSpeed, and the rounded speed as text below the centre. setSpeed animates speed
 * from its current value to a clamped target and redraws on every frame.
 */
package com.ixbetec.studeasetest;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The bus map's speedometer: a dial up to the maximum speed and a needle that moves to the speed given. */
public class ClsSpdVw extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double maxSpeed = 100, speed;
    private ValueAnimator animator;

    public ClsSpdVw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public double getSpeed() {
        return speed;
    }

    /** Moves the needle to the speed over duration ms, after startDelay ms; a move still running stops first. */
    public void setSpeed(double target, long duration, long startDelay) {
        if (animator != null) animator.cancel();
        // The animation starts from the needle's current position, so an interrupted move carries
        // on from where it stopped. The target is clamped to 0..maxSpeed, so 130 with a maximum of
        // 100 stops at 100.
        animator = ValueAnimator.ofFloat((float) speed, (float) Math.min(Math.max(target, 0), maxSpeed));
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                speed = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 8 px margin keeps the 10 px dial stroke inside the view, since half of that stroke
        // falls outside the radius.
        float size = Math.min(getWidth(), getHeight()), r = size / 2 - 8;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(Color.parseColor("#435D88"));
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), 135, 270, false, paint);
        // Zero speed points at 135 degrees, which is lower left because canvas y grows downward.
        // maxSpeed points at 405 degrees, which is lower right. For example, 50 of 100 gives 270
        // degrees, straight up.
        double angle = Math.toRadians(135 + 270 * speed / maxSpeed);
        paint.setStrokeWidth(6);
        paint.setColor(Color.RED);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * r * 0.85), cy + (float) (Math.sin(angle) * r * 0.85), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#111111"));
        paint.setTextSize(size / 6);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(Math.round(speed)), cx, cy + r * 0.6f, paint);
    }
}
