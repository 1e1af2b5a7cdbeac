/*
 * Pad variant that reuses LoginBaseActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.LoginBaseActivity;

public class LoginBasePadActivity extends LoginBaseActivity {

}
