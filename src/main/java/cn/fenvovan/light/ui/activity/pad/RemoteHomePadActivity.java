/*
 * Pad variant that reuses RemoteHomeActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.RemoteHomeActivity;

public class RemoteHomePadActivity extends RemoteHomeActivity {

}
