package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for materialiconlib's icon view, which no registry serves: instead of a material
 * icon it shows the plain shape and the word that its layout gives it.
 */
public class MaterialIconView extends TextView {
    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
