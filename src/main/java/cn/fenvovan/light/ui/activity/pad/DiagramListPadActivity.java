/*
 * Pad variant that reuses DiagramListActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.DiagramListActivity;

public class DiagramListPadActivity extends DiagramListActivity {

}
