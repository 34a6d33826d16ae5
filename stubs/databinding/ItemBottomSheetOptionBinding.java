// Stand-in for the generated binding of a bottom-sheet option row: its icon and its text.
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBottomSheetOptionBinding extends ViewDataBinding {
    public final ImageView imageViewIcon;
    public final TextView textViewText;

    protected ItemBottomSheetOptionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView imageViewIcon, TextView textViewText) {
        super(bindingComponent, root, localFieldCount);
        this.imageViewIcon = imageViewIcon;
        this.textViewText = textViewText;
    }
}
