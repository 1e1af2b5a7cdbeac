/*
 * Pad variant that reuses ResetPasswordActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.ResetPasswordActivity;

public class ResetPasswordPadActivity extends ResetPasswordActivity {

}
