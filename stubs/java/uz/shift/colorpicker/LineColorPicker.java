// Stand-in for uz.shift.colorpicker.LineColorPicker (the registry does not serve the colorpicker
// library): a small working view drawing a row of equal colour cells; tapping a cell selects it and
// reports its colour to the OnColorChangedListener. The colours come from the layout attribute
// app:colors (a reference to an <array> of colours or an <integer-array>; the app's values declare
// <attr name="colors" format="reference"/>) or from setColors(int[]).
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selected = -1;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("colors".equals(attrs.getAttributeName(i))) {
                int id = attrs.getAttributeResourceValue(i, 0);
                if (id != 0) setColors(getResources().getIntArray(id));
            }
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
        selected = -1;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || getWidth() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = Math.min(colors.length - 1, Math.max(0, (int) (event.getX() * colors.length / getWidth())));
            if (index != selected) {
                selected = index;
                invalidate();
                if (listener != null) listener.onColorChanged(colors[index]);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = colors.length == 0 ? 0 : (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float inset = i == selected ? getHeight() / 6f : 0;
            canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
        }
    }
}
