/*
 * Shows a dropdown list of categories headed by an "all" row and reports the tap to a listener.
 * The "all" row sends null; any other row sends the category one index earlier. The binding is
 * inflated during the base constructor, and the adapter is created in the delayed initViews.
 * setCategories stores a list and asks the adapter to refresh; dismissing empties that list.
 */
package app.popup;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.DorraNexEditorGridType;
import cn.fenvovan.light.bean.resp.Category;

import java.util.List;

import app.light.adapter.BindingViewHolder;
import app.light.adapter.RecyclerBaseAdapter;

import app.ui.binding.PopupProjectItemBinding;
import app.ui.binding.SelectProjectPopupBinding;


public class CategoryPopup extends BasePopup{

    /**
     * Has no initializer, so the value createBinding assigns during super() is kept.
     */
    SelectProjectPopupBinding binding;
    /**
     * Set only after super() returns, so it is usable in initViews and the adapter but not in
     * createBinding.
     */
    private Activity activity2;
    private OnCategorySelectListener listener;

    private  MyApplication app;
    private List<Category> categories;
    private DorraNexEditorGridType gridType;
    private CategoryAdapter adapter;

    public CategoryPopup(Activity activity, DorraNexEditorGridType gridType, OnCategorySelectListener listener) {
        super(activity);
        this.activity2 = activity;
        this.gridType = gridType;
        this.listener = listener;
        app = (MyApplication) activity.getApplication();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pad mode picks the wider width resource; getDimension gives pixels as a float, rounded
        // to an int.
        setWidth(Math.round(app.isPadMode ? activity.getResources().getDimension(R.dimen.dp_230) : activity.getResources().getDimension(R.dimen.dp_200)));
        setHeight(Math.round(activity.getResources().getDimension(R.dimen.dp_269)));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }


    @Override
    protected ViewBinding createBinding() {
        binding = SelectProjectPopupBinding.inflate(getInflater());
        return binding;
    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void dismiss() {
        // Clears the same list object given to setCategories, so the caller's list is emptied too,
        // and later binds see no categories.
        if(categories != null)
            categories.clear();
        super.dismiss();
    }

    @Override
    protected void initViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity2));
        adapter = new CategoryAdapter(binding.recyclerView);
        binding.recyclerView.setAdapter(adapter);
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * The adapter is created in initViews, so this must be called after the posted initialization
     * has run.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
        adapter.notifyIfLaidOut();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(Category category);
    }

    public class CategoryAdapter extends RecyclerBaseAdapter {

        public CategoryAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(PopupProjectItemBinding.inflate(activity2.getLayoutInflater()));
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryViewHolder viewHolderBinding = (CategoryViewHolder) holder;
            bindItem(viewHolderBinding, position);
        }

        public void bindItem(CategoryViewHolder holder, int position) {
            // The row 0 label depends on the grid type; for any other type the text is not set
            // here.
            if(position == 0) {
                if(gridType.equals(DorraNexEditorGridType.light)) {
                    ((PopupProjectItemBinding)holder.binding).itemText.setText(R.string.all_devices);
                }else if(gridType.equals(DorraNexEditorGridType.parts)) {
                    ((PopupProjectItemBinding)holder.binding).itemText.setText(R.string.all_accessories);
                }
            } else {
                // Row 0 is the "all" entry, so categories start at row 1
                Category category = categories.get(position - 1);
                ((PopupProjectItemBinding)holder.binding).itemText.setText(category.getCategoryName());
            }
            ((PopupProjectItemBinding)holder.binding).itemText.setOnClickListener(view -> onItemClick(holder, view));
        }

        private void onItemClick(CategoryViewHolder holder, View view) {
            // The position is read at tap time, not at bind time. Values outside 0 to size, such
            // as -1 when the holder has no position, are ignored.
            int adapterPosition = holder.getBindingAdapterPosition();
            if(adapterPosition == 0) {
                if(listener != null) {
                    listener.onCategorySelected(null);
                }
            } else if(adapterPosition > 0 && adapterPosition <= categories.size()) {
                if(listener != null) {
                    listener.onCategorySelected(categories.get(adapterPosition - 1));
                }
            }

        }

        @Override
        public int getItemCount() {
            int count = 0;
            if(categories != null) {
                count = categories.size();
            }
            // The "all" row is always present: null or empty categories give 1 row, and 3
            // categories give 4.
            return count + 1;
        }

        class CategoryViewHolder extends BindingViewHolder {

            public CategoryViewHolder(ViewBinding binding) {
                super(binding);
            }
        }
    }

}
