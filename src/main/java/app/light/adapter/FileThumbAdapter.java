/*
 * Shows one thumbnail for each FileData in a DorraNexItemBinding row with the add and delete
 * controls hidden. Clicks are reported to a FileListener together with the whole list. The last
 * clicked position is kept in currentIndex. The list given to the constructor is stored without
 * copying and is what getPreviewFiles returns.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.FileData;

import java.util.List;

import app.image.ImageLoader;
import app.ui.binding.DorraNexItemBinding;

public class FileThumbAdapter extends RecyclerBaseAdapter {
    private List<FileData> files;
    public FileThumbAdapter(Activity activity, List<FileData> files, RecyclerView recyclerView, FileListener listener){
        super(recyclerView);
        this.activity=activity;
        this.files=files;
        this.listener=listener;
        app = (MyApplication) activity.getApplication();
    }
    private Activity activity;
    private FileListener listener;
    private MyApplication app;
    private int currentIndex;


    public interface FileListener{
        void onFileClicked(List<FileData> files, int position);
    }

    /**
     * The position is read at click time and stored in currentIndex before the listener, if any,
     * is called, so currentIndex is updated even when no listener is set.
     */
    private void onThumbClicked(FileViewHolder holder, View v){
        int position=holder.getBindingAdapterPosition();
        if(position<files.size()){
            currentIndex=position;
            if(listener!=null){
                listener.onFileClicked(files,position);
            }
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindItem((FileViewHolder)viewHolder,position);
    }

    public class FileViewHolder extends BindingViewHolder {
        public FileViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    public void bindItem(FileViewHolder holder, int position){
        ((DorraNexItemBinding)holder.binding).addButton.setVisibility(View.GONE);
        ((DorraNexItemBinding)holder.binding).deleteIcon.setVisibility(View.GONE);
        FileData file=files.get(position);
        // The fourth argument is the dp_8_5 dimension in pixels, rounded to the nearest int from
        // the float that getDimension returns.
        ImageLoader.load(activity,file.getThumb(),((DorraNexItemBinding)holder.binding).image,Math.round(activity.getResources().getDimension(R.dimen.dp_8_5)));
        ((DorraNexItemBinding)holder.binding).itemLayout.setOnClickListener(v -> onThumbClicked(holder,v));
    }

    /** Index of the file last clicked, 0 before any click. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<FileData> getPreviewFiles() {
        return files;
    }

    @Override
    public int getItemCount() {
        return files!=null?files.size():0;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always inflates DorraNexItemBinding, which is what makes the casts in bindItem hold.
        return new FileViewHolder(DorraNexItemBinding.inflate(activity.getLayoutInflater()));
    }


}
