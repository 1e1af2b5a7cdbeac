/*
 * Pad variant that reuses PicturePickerActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.PicturePickerActivity;

public class PicturePickerPadActivity extends PicturePickerActivity {

}
