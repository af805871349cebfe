/*
 * Abstract binding base for a media card with image, video, voice and text areas; of the eight
 * views its constructor receives, only mediaRoot is kept, as a public field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MediaCardBaseBinding extends ViewDataBinding {

    public final RelativeLayout mediaRoot;

    protected MediaCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout mediaRoot, ImageView image, TextView text, LinearLayout textWrapper, ImageView thumbnail, TextView time, RelativeLayout videoWrapper, LinearLayout voiceWrapper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mediaRoot = mediaRoot;
    }

}
