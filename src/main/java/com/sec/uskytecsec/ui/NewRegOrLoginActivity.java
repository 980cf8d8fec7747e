package com.sec.uskytecsec.ui;

/**
 * Base of the screens of the registration and login flow (LostPassWordActivity). They use the
 * title pane, the loading dialog pd and handleMsg of BaseActivity; the flow adds nothing of its
 * own.
 */
public abstract class NewRegOrLoginActivity extends BaseActivity {
}
