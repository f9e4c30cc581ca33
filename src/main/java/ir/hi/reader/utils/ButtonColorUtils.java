/*
 * Tints a button's background with a color state list, choosing the tinting call that fits the
 * button's class and the Android version.
 */
package ir.hi.reader.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.widget.Button;

public class ButtonColorUtils {

    public static void setButtonColor(Button button, ColorStateList colorStateList) {

        Drawable buttonDrawable = button.getBackground();

        // AppCompat buttons use their own tint support, and Lollipop and later tint natively.
        // Older versions wrap the drawable so DrawableCompat can tint it, then set the wrapped
        // drawable back.
        if (button instanceof AppCompatButton) {
            ((AppCompatButton) button).setSupportBackgroundTintList(colorStateList);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setBackgroundTintList(colorStateList);
        } else {
            buttonDrawable = DrawableCompat.wrap(buttonDrawable);
            DrawableCompat.setTintList(buttonDrawable, colorStateList);
            button.setBackgroundDrawable(buttonDrawable);
        }
    }
}
