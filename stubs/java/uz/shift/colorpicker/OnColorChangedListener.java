// Stand-in for uz.shift.colorpicker.OnColorChangedListener (the registry does not serve the
// colorpicker library): told the colour the user picked on a LineColorPicker.
package uz.shift.colorpicker;

public interface OnColorChangedListener {

    void onColorChanged(int color);
}
