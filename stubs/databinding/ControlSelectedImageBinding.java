// Stand-in for the generated binding of one picked image in the multi-image picker.
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ControlSelectedImageBinding extends ViewDataBinding {
    public final ImageView image;

    protected ControlSelectedImageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView image) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
    }
}
