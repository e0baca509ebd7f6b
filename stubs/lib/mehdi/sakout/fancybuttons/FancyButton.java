/*
 * Stand-in for FancyButton (mehdi.sakout.fancybuttons), which no registry serves: a button with its
 * text on a solid background with the given corner radii, drawn grey while disabled.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class FancyButton extends TextView {
    /**
     * The colours are fixed; the library reads them from fb_ attributes, which this stub ignores.
     */
    private static final int COLOR_ENABLED = 0xFFEE7800;
    private static final int COLOR_DISABLED = 0xFFBDBDBD;

    private GradientDrawable mBackground;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground = new GradientDrawable();
        setBackground(mBackground);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
        updateBackground();
    }

    /**
     * Radii of the top left, top right, bottom left and bottom right corners, in pixels.
     */
    public void setRadius(int[] radius) {
        mBackground.setCornerRadii(new float[]{radius[0], radius[0], radius[1], radius[1],
                radius[3], radius[3], radius[2], radius[2]});
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateBackground();
    }

    private void updateBackground() {
        if (mBackground != null) {
            mBackground.setColor(isEnabled() ? COLOR_ENABLED : COLOR_DISABLED);
        }
    }
}
