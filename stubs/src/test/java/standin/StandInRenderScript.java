/*
 * Converts NV21 frames to RGB in Java under Robolectric, in place of RenderScript's native
 * intrinsic: createTyped records the type's size, copyFrom keeps the input bytes, forEach fills
 * the output's pixels and copyTo writes them into a bitmap, so setInput and forEach must run
 * before copyTo.
 */
package standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for RenderScript's YUV-to-RGB intrinsic (the platform's native RenderScript is absent
 * under Robolectric): the members a YUV-to-RGB conversion calls, turning an NV21 frame into the
 * output allocation's pixels in Java. A test names these shadows with @Config(shadows = ...).
 */
public final class StandInRenderScript {
    public static final Class<?>[] SHADOWS = {ShadowRenderScript.class, ShadowElement.class, ShadowTypeBuilder.class,
            ShadowAllocation.class, ShadowYuvToRgb.class};

    private StandInRenderScript() {
    }

    @Implements(RenderScript.class)
    public static class ShadowRenderScript {
        @Implementation
        protected static RenderScript create(Context context) {
            return Shadow.newInstanceOf(RenderScript.class);
        }
    }

    @Implements(Element.class)
    public static class ShadowElement {
        @Implementation
        protected static Element U8(RenderScript rs) {
            return Shadow.newInstanceOf(Element.class);
        }

        @Implementation
        protected static Element U8_4(RenderScript rs) {
            return Shadow.newInstanceOf(Element.class);
        }

        @Implementation
        protected static Element RGBA_8888(RenderScript rs) {
            return Shadow.newInstanceOf(Element.class);
        }
    }

    @Implements(Type.Builder.class)
    public static class ShadowTypeBuilder {
        @RealObject
        private Type.Builder builder;

        /**
         * Unlike the platform's builder, this constructor keeps neither the RenderScript nor the
         * Element, and create copies only the X and Y sizes.
         */
        @Implementation
        protected void __constructor__(RenderScript rs, Element e) {
        }

        @Implementation
        protected Type create() {
            Type type = Shadow.newInstanceOf(Type.class);
            for (String dimension : new String[]{"mDimX", "mDimY"}) {
                ReflectionHelpers.setField(type, dimension, ReflectionHelpers.getField(builder, dimension));
            }
            return type;
        }
    }

    @Implements(Allocation.class)
    public static class ShadowAllocation {
        private int width, height;
        private byte[] bytes;
        private int[] pixels;

        @Implementation
        protected static Allocation createTyped(RenderScript rs, Type type, int usage) {
            Allocation allocation = Shadow.newInstanceOf(Allocation.class);
            ShadowAllocation shadow = Shadow.extract(allocation);
            shadow.width = type.getX();
            shadow.height = type.getY();
            return allocation;
        }

        @Implementation
        protected void copyFrom(byte[] data) {
            bytes = data.clone();
        }

        @Implementation
        protected void copyTo(Bitmap bitmap) {
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    @Implements(ScriptIntrinsicYuvToRGB.class)
    public static class ShadowYuvToRgb {
        private ShadowAllocation input;

        @Implementation
        protected static ScriptIntrinsicYuvToRGB create(RenderScript rs, Element e) {
            return Shadow.newInstanceOf(ScriptIntrinsicYuvToRGB.class);
        }

        @Implementation
        protected void setInput(Allocation allocation) {
            input = Shadow.extract(allocation);
        }

        /** NV21: the luminance plane, then V and U interleaved for each 2x2 block (BT.601). */
        @Implementation
        protected void forEach(Allocation allocation) {
            ShadowAllocation out = Shadow.extract(allocation);
            int w = out.width, h = out.height;
            byte[] yuv = input.bytes;
            out.pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int luma = (yuv[y * w + x] & 0xFF) - 16;
                    int chroma = w * h + (y / 2) * w + (x / 2) * 2;
                    int v = (yuv[chroma] & 0xFF) - 128, u = (yuv[chroma + 1] & 0xFF) - 128;
                    float c = 1.164f * Math.max(luma, 0);
                    out.pixels[y * w + x] = Color.rgb(clamp(c + 1.596f * v), clamp(c - 0.813f * v - 0.391f * u), clamp(c + 2.018f * u));
                }
            }
        }

        private static int clamp(float value) {
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }
}
