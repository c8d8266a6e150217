/* Stand-in for the data binding adapters library's ViewBindingAdapter (not served): the click setter the bindings call. */
package androidx.databinding.adapters;

import android.view.View;

public class ViewBindingAdapter {

    /** android:onClick with android:clickable: sets the listener, then the clickable state. */
    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
