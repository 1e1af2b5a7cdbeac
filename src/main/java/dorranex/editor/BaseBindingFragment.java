/*
 * Base fragment that inflates a view binding once and reuses its root. Each time the view is
 * created it runs loadData() and then bindListeners(), so subclasses supply the binding and these
 * two steps.
 */
package dorranex.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

public abstract class BaseBindingFragment extends Fragment {
   /**
    * Cached so a later onCreateView returns the same root instead of inflating again.
    */
   View rootView;

   /**
    * Stops the parent from intercepting the gesture for any action other than ACTION_UP. Returning
    * false lets the view handle the event as usual.
    */
   protected View.OnTouchListener touchListener =
           (v, event) -> {
              v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
              return false;
           };

   protected abstract ViewBinding inflateBinding();

   protected abstract void loadData();

   protected abstract void bindListeners();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      if (rootView == null) {
         rootView = inflateBinding().getRoot();
      }

      return rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      loadData();
      bindListeners();
   }
}
