package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the FancyButtons library's button, which no registry here serves: an icon
 * character beside a label, the label taken from android:text in the layout.
 */
public class FancyButton extends LinearLayout {

    private final TextView icon;
    private final TextView label;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        icon = new TextView(context);
        icon.setPadding(0, 0, 16, 0);
        label = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        label.setText(a.getText(0));
        a.recycle();
        addView(icon);
        addView(label);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setIconColor(int color) {
        icon.setTextColor(color);
    }

    /**
     * The icon is a character of the default font.
     */
    public void setIconResource(String icon) {
        this.icon.setText(icon);
    }
}
