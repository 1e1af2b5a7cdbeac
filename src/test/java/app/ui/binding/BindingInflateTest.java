/*
 * Checks every generated view binding against its layout. It lists the class files in this
 * package's classpath directories and keeps the classes that implement ViewBinding. Each one is
 * built through inflate(LayoutInflater) if present, then inflate(LayoutInflater, ViewGroup,
 * boolean). Failing both, it inflates the layout from INCLUDED_LAYOUTS and calls bind(View).
 * Failures are collected as messages rather than thrown, so a single run reports every broken
 * binding at once.
 */
package app.ui.binding;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import cn.fenvovan.light.R;

/**
 * Inflates the layout of every view binding in this package and binds it: a layout that lacks a
 * view its binding looks up, or holds it with another type, fails here. Bindings reached only
 * through an include are bound on their own layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingInflateTest {

    /**
     * Binding simple name to layout id, for bindings that have neither inflate overload. Such a
     * binding missing from this map is reported as "no layout known" rather than skipped.
     */
    private static final Map<String, Integer> INCLUDED_LAYOUTS = new HashMap<>();

    static {
        INCLUDED_LAYOUTS.put("CreatorItemBinding", R.layout.layout_creator_item);
        INCLUDED_LAYOUTS.put("DoneBarBinding", R.layout.layout_done_bar);
        INCLUDED_LAYOUTS.put("EffLayoutBinding", R.layout.layout_attr_pad_effect);
        INCLUDED_LAYOUTS.put("ItemPresetBinding", R.layout.item_preset);
        INCLUDED_LAYOUTS.put("KeyFrameListBinding", R.layout.layout_key_frame_list);
        INCLUDED_LAYOUTS.put("KeyItemBinding", R.layout.layout_key_item);
        INCLUDED_LAYOUTS.put("LayoutUseBinding", R.layout.layout_use);
        INCLUDED_LAYOUTS.put("LightEffectEditorBinding", R.layout.layout_light_effect_editor);
        INCLUDED_LAYOUTS.put("MainLayoutBinding", R.layout.layout_attr_pad_main);
        INCLUDED_LAYOUTS.put("SelectBarBinding", R.layout.layout_select_bar);
        INCLUDED_LAYOUTS.put("SwitchToolbarBinding", R.layout.toolbar_switch);
        INCLUDED_LAYOUTS.put("TitleBarBinding", R.layout.layout_title_bar);
        INCLUDED_LAYOUTS.put("TitleBarBinding2", R.layout.layout_title_bar_2);
        INCLUDED_LAYOUTS.put("ToolbarBinding", R.layout.toolbar);
        INCLUDED_LAYOUTS.put("ToolbarBinding2", R.layout.layout_toolbar_2);
    }

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // Layouts are inflated under AppTheme, so that their references to theme attributes
        // resolve as they do in the app.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<String> failures = new ArrayList<>();
        int bound = 0;
        for (String name : bindingClassNames()) {
            // Names come from the class file listing, so each one loads. A listed class that is
            // not a ViewBinding is skipped without being counted.
            Class<?> type = Class.forName("app.ui.binding." + name);
            if (!ViewBinding.class.isAssignableFrom(type)) {
                continue;
            }
            try {
                Object binding;
                Method inflate = findInflate(type, LayoutInflater.class);
                Method inflateInto = findInflate(type, LayoutInflater.class, ViewGroup.class, boolean.class);
                if (inflate != null) {
                    // Both inflate overloads are static, hence the null receiver.
                    binding = inflate.invoke(null, inflater);
                } else if (inflateInto != null) {
                    // No parent and no attach: the binding's root stands alone, as with the
                    // one-argument overload.
                    binding = inflateInto.invoke(null, inflater, null, false);
                } else {
                    Integer layout = INCLUDED_LAYOUTS.get(name);
                    if (layout == null) {
                        failures.add(name + ": no layout known");
                        continue;
                    }
                    // Inflated without a parent; bind then looks up the binding's views under this
                    // root.
                    View root = inflater.inflate(layout, null, false);
                    binding = type.getMethod("bind", View.class).invoke(null, root);
                }
                if (((ViewBinding) binding).getRoot() == null) {
                    failures.add(name + ": no root");
                }
                // Counted even when "no root" was recorded, so bound is the number of bindings
                // that were built without throwing.
                bound++;
            } catch (InvocationTargetException e) {
                failures.add(name + ": " + e.getCause());
            }
        }
        // The message gives the count bound and one line per failure, e.g. "bound 40,
        // failed:\nToolbarBinding: …".
        assertTrue("bound " + bound + ", failed:\n" + String.join("\n", failures), failures.isEmpty());
        // Guards against an empty listing: with no class folder found, the loop would find no
        // failures and pass without checking anything.
        assertTrue(bound > 0);
    }

    /**
     * Returns null instead of throwing, so the caller can try the next overload in turn.
     */
    private static Method findInflate(Class<?> type, Class<?>... parameterTypes) {
        try {
            return type.getMethod("inflate", parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The binding classes that were built, read from the class folder of this package. */
    private static TreeSet<String> bindingClassNames() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        // One URL per classpath entry that holds this package's directory. Only file: URLs can be
        // listed, so classes inside jars are never found.
        Enumeration<URL> dirs = BindingInflateTest.class.getClassLoader().getResources("app/ui/binding");
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if (!"file".equals(url.getProtocol())) {
                continue;
            }
            // File.list returns null when the path is not a readable directory; that case is
            // treated as an empty folder.
            String[] files = new File(url.toURI()).list();
            for (String file : files == null ? new String[0] : files) {
                // The Binding2 suffix admits names such as TitleBarBinding2. Nested classes, whose
                // names end in $… .class, do not match.
                if (file.endsWith("Binding.class") || file.endsWith("Binding2.class") || file.equals("KeyPickerDialog.class")) {
                    // Strips the extension: "ToolbarBinding.class" becomes "ToolbarBinding", the
                    // key used with INCLUDED_LAYOUTS.
                    names.add(file.substring(0, file.length() - ".class".length()));
                }
            }
        }
        names.remove("BindingInflateTest");
        return names;
    }
}
