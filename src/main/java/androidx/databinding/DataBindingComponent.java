package androidx.databinding;

/**
 * The component interface the data-binding compiler generates for an app with no binding adapters
 * of its own. No compiler runs here, so it is written by hand; it has no members.
 */
public interface DataBindingComponent {
}
