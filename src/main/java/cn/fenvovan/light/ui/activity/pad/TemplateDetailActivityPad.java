/*
 * Pad variant that reuses TemplateDetailActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.TemplateDetailActivity;

public class TemplateDetailActivityPad extends TemplateDetailActivity {

}
