/*
 * Pad variant that reuses PictureTargetPickerActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.PictureTargetPickerActivity;

public class PictureTargetPickerPadActivity extends PictureTargetPickerActivity {

}
