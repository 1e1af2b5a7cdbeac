/*
 * Shows a grid of thumbnails for a list of file entries, loaded through ImageLoader with a failure
 * image. Tapping an image passes the whole list and the tapped position to the listener, if one is
 * set, which lets a viewer open at that image.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.FileData;

import java.util.List;

import app.ui.binding.ItemTemplateStoreGridBinding;
import app.image.ImageLoader;

public class PhotoGridAdapter extends RecyclerBaseAdapter {
    private Activity activity;
    /**
     * The caller's list itself, not a copy; later changes to it show after a refresh.
     */
    private List photos;
    private PhotoClickListener clickListener;
    private boolean clickable;

    public interface PhotoClickListener {
        void onPhotoSelected(List images, int pos);
    }

    public PhotoGridAdapter(Activity a, List list2, RecyclerView r, boolean clickable, PhotoClickListener listener) {
        super(r);
        this.activity = a;
        photos = list2;
        this.clickable = clickable;
        this.clickListener = listener;
    }

    public class PhotoViewHolder extends BindingViewHolder {

        public PhotoViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    private void onPhotoClick(PhotoGridAdapter.PhotoViewHolder holder, View view) {
        int pos = ((PhotoGridAdapter.PhotoViewHolder) holder).getBindingAdapterPosition();
        // A detached holder gives -1, which the lower bound keeps out.
        if (pos >= 0 && pos < photos.size() && clickListener != null) {
            clickListener.onPhotoSelected(photos, pos);
        }

    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    public void bindPhoto(PhotoViewHolder holder, int position) {
        // Has no bounds check, relying on RecyclerView to bind only positions below getItemCount.
        FileData photo = (FileData) photos.get(position);
        ImageLoader.load(activity, photo.getThumb(), ((ItemTemplateStoreGridBinding) holder.binding).imageView, null, R.mipmap.photo_failed);
        ((ItemTemplateStoreGridBinding) holder.binding).imageView.setOnClickListener(v -> onPhotoClick((PhotoViewHolder) holder, v));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells.
        return this.photos != null ? this.photos.size() : 0;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(ItemTemplateStoreGridBinding.inflate(activity.getLayoutInflater()));
    }
}
