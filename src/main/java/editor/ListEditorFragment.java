/*
 * Shows the draft's title, summary and preview pictures in a three-column grid and edits them: the
 * two text fields store their trimmed text when input is done, the grid's add cell opens a picker
 * once image permission is granted, and a picture cell's delete icon removes its entry after
 * confirmation. The hosting activity comes either from the constructor or from onAttach, and must
 * be set before bindListeners and loadData run, since both use it. loadData creates the renderings
 * list when the draft has none, so it has to run before the adapter or the picker read that list.
 */
package editor;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.addDevice.KeyboardHeightWatcher;
import app.image.ImageLoader;
import app.light.adapter.BindingViewHolder;
import app.light.adapter.RecyclerBaseAdapter;
import app.ui.binding.DorraNexEditBinding2;
import app.ui.binding.DorraNexItemBinding;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.DorraNexRenderings;
import cn.fenvovan.light.ui.activity.DorraNexEditorActivity;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.utils.CommonUtils;
import dorranex.editor.BaseBindingFragment;
import dorranex.editor.PicturePicker;

/**
 * First page of the light plan editor: title, summary and the preview pictures (renderings) of the
 * draft. Changes are written into activity.draft, and activity.refreshLocalData() is called
 * afterwards.
 */
public class ListEditorFragment extends BaseBindingFragment {
    DorraNexEditBinding2 binding;
    private DorraNexEditorActivity activity;
    private RenderingsAdapter previewAdapter;
    /**
     * 效果图最多数量
     */
    private final int maxPreviews = 9;
    /**
     * Where and when the last ACTION_DOWN happened, read back on ACTION_UP by onTouch.
     */
    private float downX;
    private float downY;
    private long downTime;

    /**
     * Leaves activity null; onAttach then takes it from the context when that is a
     * DorraNexEditorActivity.
     */
    public ListEditorFragment() {
    }

    public ListEditorFragment(DorraNexEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity given to the constructor is kept; the context is only used when none was
        // given.
        if (activity == null && context instanceof DorraNexEditorActivity) {
            activity = (DorraNexEditorActivity) context;
        }
    }

    @Override
    protected ViewBinding inflateBinding() {
        binding = DorraNexEditBinding2.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void bindListeners() {
        binding.etTitle.setOnInputDoneListener(activity, this::updateTitle);
        binding.etSummary.setOnInputDoneListener(activity, this::updateSummary);
    }

    @Override
    protected void loadData() {
        // FenvoVanEditText.setText keeps the text as its last submitted one, so null is shown as
        // empty.
        binding.etTitle.setText(activity.draft.getTitle() != null ? activity.draft.getTitle() : "");
        binding.etSummary.setText(activity.draft.getSummary() != null ? activity.draft.getSummary() : "");
        // getItemCount and pickImages call size() on this list, so it is created here when the
        // draft has none.
        if (activity.draft.getRenderingsList() == null) {
            activity.draft.setRenderingsList(new ArrayList<>());
        }
        previewAdapter = new RenderingsAdapter(binding.rvPreview);
        binding.rvPreview.setLayoutManager(new GridLayoutManager(activity, 3));
        binding.rvPreview.setAdapter(previewAdapter);
    }

    private void updateTitle(String title) {
        // The text is trimmed before it is stored, so a title of only spaces is stored as an empty
        // string.
        activity.draft.setTitle(title.trim());
        activity.refreshLocalData();
    }

    private void updateSummary(String summary) {
        activity.draft.setSummary(summary.trim());
        activity.refreshLocalData();
    }

    /**
     * A tap (under 30px of movement in each axis and under 100ms) while the keyboard is shown
     * hides it, which submits the field being edited. The touch is never consumed.
     */
    public boolean onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Moving 12px and lifting after 80ms counts as a tap; 30px or more on either axis, or
            // 100ms or more, does not.
            if (Math.abs(event.getX() - downX) < 30 && Math.abs(event.getY() - downY) < 30
                    && System.currentTimeMillis() - downTime < 100
                    && KeyboardHeightWatcher.getInstance().isKeyboardShown()) {
                CommonUtils.hideKeyboard(activity);
            }
        }
        return false;
    }

    private void onAddPreviewClick() {
        if (activity.hasImagePermission()) {
            pickImages();
        } else {
            // Only the request is made here; this method does not go on to pick once permission is
            // granted.
            activity.requestImagePermission();
        }
    }

    private void pickImages() {
        List<DorraNexRenderings> previews = activity.draft.getRenderingsList();
        // The picker is offered only the free slots: with 4 previews it may return at most 9 - 4 =
        // 5 more.
        PicturePicker.pickImages(this, maxPreviews - previews.size(), new PicturePicker.PictureListener() {
            @Override
            public void onPicture(LocalMedia item, File imgFile) {
                DorraNexRenderings preview = new DorraNexRenderings();
                preview.setLocalPath(imgFile.getAbsolutePath());
                // Appends to the draft's own list, one entry per picked file, with only the local
                // path set.
                previews.add(preview);
            }

            @Override
            public void onPicked() {
                // onPicked follows the pictures, so the grid is redrawn and refreshLocalData
                // called once per pick rather than once per picture.
                previewAdapter.notifyIfLaidOut();
                activity.refreshLocalData();
            }
        });
    }

    private void onDeletePreviewClick(DorraNexRenderings preview) {
        // Only the entry is removed: the same picture file may also be used as a scene image.
        new ConfirmDialog(activity, getString(R.string.do_you_wish_to_delete_this_pic),
                null, getString(R.string.cancel),
                getString(R.string.delete), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                // List.remove(Object) compares with equals, so the first entry equal to the tapped
                // one is removed.
                activity.draft.getRenderingsList().remove(preview);
                previewAdapter.notifyIfLaidOut();
                activity.refreshLocalData();
            }
        }).show();
    }

    /**
     * One cell per preview of the draft, then one "add" cell while fewer than maxPreviews.
     */
    class RenderingsAdapter extends RecyclerBaseAdapter<RenderingsAdapter.PreviewViewHolder> {

        class PreviewViewHolder extends BindingViewHolder<DorraNexItemBinding> {
            PreviewViewHolder(ViewBinding binding) {
                super(binding);
            }
        }

        RenderingsAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PreviewViewHolder holder = (PreviewViewHolder) viewHolder;
            List<DorraNexRenderings> previews = activity.draft.getRenderingsList();
            // With 4 previews, positions 0 to 3 show pictures and position 4 is the add cell.
            boolean isAddCell = position >= previews.size();
            holder.binding.addButton.setVisibility(isAddCell ? View.VISIBLE : View.GONE);
            holder.binding.deleteIcon.setVisibility(isAddCell ? View.GONE : View.VISIBLE);
            if (isAddCell) {
                // A recycled holder may still show an earlier picture, so the add cell's image is
                // cleared.
                holder.binding.image.setImageDrawable(null);
            } else {
                ImageLoader.load(activity, previews.get(position).getLocalPath(), holder.binding.image,
                        Math.round(activity.getResources().getDimension(R.dimen.dp_8_5)));
            }
            // The position is read at click time, since holders are recycled.
            holder.binding.itemLayout.setOnClickListener(v -> {
                // Only the add cell reacts to a tap on the whole cell; picture cells act through
                // their delete icon.
                if (holder.getBindingAdapterPosition() >= activity.draft.getRenderingsList().size()) {
                    onAddPreviewClick();
                }
            });
            holder.binding.deleteIcon.setOnClickListener(v -> {
                int index = holder.getBindingAdapterPosition();
                // getBindingAdapterPosition gives -1 while the holder is not bound to a position,
                // and a stale holder can point past the list after a removal, so both ends are
                // checked.
                if (index >= 0 && index < activity.draft.getRenderingsList().size()) {
                    onDeletePreviewClick(activity.draft.getRenderingsList().get(index));
                }
            });
        }

        @Override
        public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PreviewViewHolder(DorraNexItemBinding.inflate(activity.getLayoutInflater()));
        }

        @Override
        public int getItemCount() {
            int size = activity.draft.getRenderingsList().size();
            // The add cell disappears once the limit is reached: 8 previews give 9 items, and 9
            // previews also give 9.
            return size < maxPreviews ? size + 1 : size;
        }
    }
}
