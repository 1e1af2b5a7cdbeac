package cn.fenvovan.light.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

/**
 * Converts YUV frames to bitmaps with RenderScript, reusing the allocations while the sizes stay the same.
 */
public class YuvToRgbConverter {

  private RenderScript renderScript;
  private ScriptIntrinsicYuvToRGB yuvToRgbScript;
  private Type.Builder inputTypeBuilder;
  private Allocation inputAllocation;
  private Type.Builder outputTypeBuilder;
  private Allocation outputAllocation;

  public YuvToRgbConverter(Context context) {
    renderScript = RenderScript.create(context);
    yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript));
  }

  public Bitmap yuvToBitmap(byte[] yuvBytes, int width, int height) {
    // Allocations are created on the first call and again whenever the sizes change
    if (inputTypeBuilder == null || inputAllocation.getType().getX() != yuvBytes.length
        || outputAllocation.getType().getX() != width || outputAllocation.getType().getY() != height) {
      inputTypeBuilder = new Type.Builder(renderScript, Element.U8(renderScript)).setX(yuvBytes.length);
      inputAllocation = Allocation.createTyped(renderScript, inputTypeBuilder.create(), Allocation.USAGE_SCRIPT);
      // Output construction
      outputTypeBuilder = new Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(width).setY(height);
      outputAllocation = Allocation.createTyped(renderScript, outputTypeBuilder.create(), Allocation.USAGE_SCRIPT);
    }

    // copyFrom needs yuvBytes to match the length of the current input allocation.
    inputAllocation.copyFrom(yuvBytes);
    yuvToRgbScript.setInput(inputAllocation);
    yuvToRgbScript.forEach(outputAllocation);

    // A new bitmap is made on every call, so callers own each returned bitmap.
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    outputAllocation.copyTo(bitmap);

    return bitmap;
  }
}
