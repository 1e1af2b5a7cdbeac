/*
 * Pad variant that reuses RegisterActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.RegisterActivity;

public class RegisterPadActivity extends RegisterActivity {

}
