package app.common;

import base.AppBaseActivity;

public final class BaseActivity extends AppBaseActivity {

}
