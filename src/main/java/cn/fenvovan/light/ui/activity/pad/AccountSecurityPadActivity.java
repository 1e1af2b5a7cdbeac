/*
 * Pad variant that reuses AccountSecurityActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.AccountSecurityActivity;

public class AccountSecurityPadActivity extends AccountSecurityActivity {

}
