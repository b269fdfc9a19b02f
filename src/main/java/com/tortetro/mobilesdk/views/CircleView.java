/*
 * Draws two small dots side by side: the left one is solid grey and the right one is the same grey
 * at reduced alpha. The view sizes itself to fit them exactly. init converts the fixed dp geometry
 * to pixels once through SnailUtil.dip2px, and onDraw and onMeasure only read those fields.
 */
package com.tortetro.mobilesdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tortetro.sdkcore.util.SnailUtil;

public class CircleView extends View {
    //最小的圆的半径
    public static final int BASE_SIZE = 3;
    //两个点的间距
    public static final int BASE_MARGIN = 13;
    //两个点 X轴坐标
    private int point1X, point2X;
    //两个点的Y轴坐标
    private int pointY;
    //圆的半径
    private int radius;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both centres sit one radius from the top, and the left centre sits one radius from the left
     * edge, so the dots touch those edges. The centres are BASE_MARGIN dp apart.
     */
    private void init() {

        radius = SnailUtil.dip2px(getContext(), BASE_SIZE);
        point1X = SnailUtil.dip2px(getContext(), BASE_SIZE);
        point2X = SnailUtil.dip2px(getContext(), BASE_SIZE + BASE_MARGIN);
        pointY = SnailUtil.dip2px(getContext(), BASE_SIZE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#a8abb5"));
        canvas.drawCircle(point1X, pointY, radius, paint);
        paint.setColor(Color.parseColor("#a8abb5"));
        // Alpha 100 out of 255 makes the second dot about 40% opaque. It must follow setColor,
        // because setColor also resets alpha from the colour.
        paint.setAlpha(100);
        canvas.drawCircle(point2X, pointY, radius, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever super measured and ignores the parent's specs. The width reaches the
        // right edge of the second dot (3 + 13 + 3 = 19 dp) and the height is two radii (6 dp).
        setMeasuredDimension(point2X + radius, pointY * 2);
    }

}
