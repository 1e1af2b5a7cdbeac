/*
 * Pad variant that reuses CameraPickerActivity unchanged and adds no members.
 */
package cn.fenvovan.light.ui.activity.pad;

import cn.fenvovan.light.ui.activity.mobile.CameraPickerActivity;

public class CameraPickerPadActivity extends CameraPickerActivity {

}
