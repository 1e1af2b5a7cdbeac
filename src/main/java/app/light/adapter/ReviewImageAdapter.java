/*
 * Shows a grid of up to nine review image thumbnails, plus empty placeholder cells and a trailing
 * add cell, and tracks one selected image. addImages selects the newest image, while removeImage
 * and setImages select the first. Each of them tells ReviewImageListener which image and index are
 * now selected, or that the list became empty. A tap on a thumbnail selects it, and a tap on any
 * cell past the images requests more. The delete icon only asks the listener; nothing is removed
 * until removeImage is called.
 */
package app.light.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.DorraNexReviewImg;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.ItemDorraNexEditorThumbBinding;
import app.image.ImageLoader;

public class ReviewImageAdapter extends RecyclerBaseAdapter<ReviewImageAdapter.ReviewImageViewHolder> {

    private List<DorraNexReviewImg> images = new ArrayList<>();
    /**
     * Compared by reference; null when nothing is selected.
     */
    private DorraNexReviewImg selectedImage;
    private ReviewImageListener listener;

    private Activity activity;
    private MyApplication app;

    public interface ReviewImageListener {
        void onImageSelected(DorraNexReviewImg image, int index);

        void onEmpty();

        void onAddRequested();

        void onDeleteRequested(DorraNexReviewImg image);
    }

    public class ReviewImageViewHolder extends BindingViewHolder<ItemDorraNexEditorThumbBinding> {
        public ReviewImageViewHolder(@NonNull ViewBinding viewBinding) {
            super(viewBinding);
        }
    }

    public ReviewImageAdapter(Activity activity, RecyclerView recyclerView, ReviewImageListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
        this.app = (MyApplication) activity.getApplication();
    }

    @Override
    public void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ReviewImageViewHolder) holder, position);
    }

    public void bindItem(ReviewImageViewHolder holder, int position) {
        // The trailing cell past the images is the "add" cell; other empty cells are placeholders
        if (position == getItemCount() - 1 && position > images.size() - 1) {
            holder.binding.iconAdd.setVisibility(View.VISIBLE);
            holder.binding.iconDelete.setVisibility(View.GONE);
            holder.binding.imageView.setBackground(activity.getDrawable(R.drawable.bg_light_plan_editor_border));
            holder.binding.imageView.setImageDrawable(null);
        } else {
            holder.binding.iconAdd.setVisibility(View.GONE);
            if (position < images.size()) {
                holder.binding.iconDelete.setVisibility(View.VISIBLE);
                DorraNexReviewImg image = images.get(position);
                // Pixel size from the dp_8_5 dimension, rounded to the nearest int and passed to
                // the image loader.
                int w = Math.round(activity.getResources().getDimension(R.dimen.dp_8_5));
                ImageLoader.load(activity, image.getLocalPath(), holder.binding.imageView, w);
                // A reference comparison gives the selected thumbnail the white border.
                if (image == selectedImage) {
                    holder.binding.imageView.setBackground(activity.getDrawable(R.drawable.bg_light_plan_editor_white_border));
                } else {
                    holder.binding.imageView.setBackground(activity.getDrawable(R.drawable.bg_light_plan_editor_border));
                }
            } else {
                holder.binding.iconDelete.setVisibility(View.GONE);
                holder.binding.imageView.setBackground(activity.getDrawable(R.drawable.bg_light_plan_editor_red_border));
                holder.binding.imageView.setImageDrawable(null);
            }
        }
        holder.binding.layoutItem.setOnClickListener(v -> onImageClick(holder, v));
        holder.binding.iconDelete.setOnClickListener(v -> onDeleteClick(holder, v));
    }

    private void onImageClick(ReviewImageViewHolder holder, View v) {
        int index = holder.getBindingAdapterPosition();
        if (index == RecyclerView.NO_POSITION) return;
        // Re-tapping the selected image does nothing. Any cell past the images, placeholders and
        // add cell alike, requests more images.
        if (index < images.size()) {
            DorraNexReviewImg image = images.get(index);
            if (selectedImage != image) {
                selectedImage = image;
                if (listener != null) {
                    listener.onImageSelected(selectedImage, index);
                }
                notifyIfLaidOut();
            }
        } else {
            if (listener != null) {
                listener.onAddRequested();
            }
        }
    }

    private void onDeleteClick(ReviewImageViewHolder holder, View v) {
        int index = holder.getBindingAdapterPosition();
        if (index == RecyclerView.NO_POSITION) return;
        // Delete is only reported; the list stays unchanged until removeImage is called.
        if (index < images.size()) {
            DorraNexReviewImg image = images.get(index);
            if (listener != null) {
                listener.onDeleteRequested(image);
            }
        }
    }

    @Override
    public ReviewImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ReviewImageViewHolder(ItemDorraNexEditorThumbBinding.inflate(activity.getLayoutInflater()));
    }

    /**
     * Appends the images and selects the last one, reporting its index. For example, two existing
     * images plus three new ones selects index 4.
     */
    public void addImages(List<DorraNexReviewImg> images) {
        if (images != null && images.size() > 0) {
            this.images.addAll(images);
            selectedImage = this.images.get(this.images.size() - 1);
            if (listener != null) {
                listener.onImageSelected(selectedImage, this.images.size() - 1);
            }
            notifyIfLaidOut();
        }
    }

    /**
     * Removing any image, selected or not, moves the selection to the first remaining image and
     * reports index 0. Removing the only image reports onEmpty and leaves nothing selected.
     */
    public void removeImage(DorraNexReviewImg image) {
        if (image != null) {
            if (this.images.size() > 0 && this.images.contains(image)) {
                if (selectedImage == image) {
                    selectedImage = null;
                }
                this.images.remove(image);
                if (this.images.size() > 0) {
                    selectedImage = this.images.get(0);
                    if (listener != null) {
                        listener.onImageSelected(selectedImage, 0);
                    }
                } else {
                    if (listener != null) {
                        listener.onEmpty();
                    }
                }
                notifyIfLaidOut();
            }
        }
    }

    /**
     * Copies the given items into the adapter's own list. Selection moves to the first image only
     * when a listener is set; otherwise selectedImage is left as it was.
     */
    public void setImages(List<DorraNexReviewImg> images) {
        if (this.images.size() > 0) {
            this.images.clear();
        }
        if (images != null && images.size() > 0) {
            this.images.addAll(images);
            if (listener != null) {
                selectedImage = this.images.get(0);
                listener.onImageSelected(selectedImage, 0);
            }
        }
        notifyIfLaidOut();
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change the grid but do not trigger
     * a refresh.
     */
    public List<DorraNexReviewImg> getImages() {
        return images;
    }

    // At least four cells; one extra "add" cell while fewer than nine images
    @Override
    public int getItemCount() {
        // For example, 0 to 3 images give 4 cells, 5 images give 6, and 9 or more give exactly the
        // image count.
        if (images.size() < 3) {
            return 4;
        } else {
            return images.size() < 9 ? images.size() + 1 : images.size();
        }
    }

    /**
     * Free slots out of nine, for example 4 images leave 5.
     */
    public int getRemainingCount() {
        return 9 - images.size();
    }
}
