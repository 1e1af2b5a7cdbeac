/*
 * Pad variant that reuses TemplateStoreActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.TemplateStoreActivity;

public class TemplateStoreActivityPad extends TemplateStoreActivity {

}
