package viewmodel;

import androidx.lifecycle.ViewModel;

/** The login screen's view model; the screen keeps its state in its views. */
public class LoginViewModel extends ViewModel {
}
