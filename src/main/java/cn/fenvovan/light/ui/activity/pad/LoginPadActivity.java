/*
 * Pad variant that reuses LoginActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.LoginActivity;

public class LoginPadActivity extends LoginActivity {

}
