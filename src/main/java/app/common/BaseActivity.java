package app.common;

/**
 * Adds nothing to the base activity it extends.
 */
public final class BaseActivity extends com.elbetia.apeasypower.activity.BaseActivity {

}
