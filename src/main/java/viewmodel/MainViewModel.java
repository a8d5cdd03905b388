package viewmodel;

import androidx.lifecycle.ViewModel;

/** The dashboard/main screens' view model; the pages keep their state in the WebView. */
public class MainViewModel extends ViewModel {
}
