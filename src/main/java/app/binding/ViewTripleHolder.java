/*
 * Keeps one item's layout, button and label together; the fields are typed Object, so readers must
 * cast them back.
 */
package app.binding;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ViewTripleHolder {
    public final Object layout;
    public final Object button;
    public final Object label;

    public ViewTripleHolder(ConstraintLayout layout, Button itemButton, TextView itemLabel) {
        this.layout = layout;
        this.button = itemButton;
        this.label = itemLabel;
    }
}
