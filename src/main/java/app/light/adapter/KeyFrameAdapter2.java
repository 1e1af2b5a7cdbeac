/*
 * Lists the key frames of a light effect as colored "K<queue>" tiles, followed by one extra add
 * tile at the end, and tracks a single selected index shared by binding, clicks and
 * getSelectedKeyFrame. setKeyFrames replaces the list and selects the add tile. A tap on another
 * key frame tile reports it to the listener, while selecting the add tile reports nothing and
 * makes getSelectedKeyFrame return null.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.KeyFrameItemBinding;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.light.KFKey;

import java.util.List;

public class KeyFrameAdapter2 extends RecyclerBaseAdapter {
    private List keyFrames;
    private Activity activity;
    /**
     * Index over adapter positions, so it ranges from 0 to getItemCount()-1, where the last value
     * means the add tile; with 3 key frames, 3 is the add tile.
     */
    private int selectedIndex = 0;
    private OnKeyFrameSelectListener listener;

    public KeyFrameAdapter2(Activity activity, RecyclerView recyclerView,
                            OnKeyFrameSelectListener listener) {
        super(recyclerView);
        this.activity = activity;
        this.listener = listener;
    }

    private void onItemClick(KeyFrameHolder holder, View v){

        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        // Only real key frame tiles that are not already selected are reported. With 3 frames the
        // add tile is position 3, which equals getItemCount()-1 and is skipped, yet selectedIndex
        // still moves to it so the highlight follows.
        if (position < getItemCount() -1 && position != selectedIndex){
            KFKey item = (KFKey) keyFrames.get(position);
            listener.onKeyFrameSelected(item);
        }

        selectedIndex = position;

        notifyIfLaidOut();
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((KeyFrameHolder) holder, position);
    }

    public KFKey getSelectedKeyFrame(){
        // Returns null while the add tile is selected; otherwise selectedIndex was last set by a
        // tap or by setKeyFrames.
        if (selectedIndex == getItemCount() -1 ){
            return null;
        }else{
            return (KFKey) keyFrames.get(selectedIndex);
        }
    }

    class KeyFrameHolder extends BindingViewHolder{
        public KeyFrameHolder(ViewBinding binding) {
            super(binding);
        }
    }

    @Override
    public int getItemCount() {
        // 末尾多一项为添加按钮
        return (keyFrames != null ? keyFrames.size() : 0) + 1;
    }

    public void bindItem(KeyFrameHolder holder, int pos) {
        KFKey item ;
        // mutate() gives this tile its own background drawable, so setting its color does not
        // recolor other tiles that share the same drawable resource.
        GradientDrawable drawable = (GradientDrawable) ((KeyFrameItemBinding) holder.binding).itemKeyLayout.getBackground().mutate();

        if (pos == getItemCount() -1){
            ((KeyFrameItemBinding) holder.binding).addButton.setVisibility(View.VISIBLE);
            ((KeyFrameItemBinding) holder.binding).keyText.setVisibility(View.GONE);
            drawable.setColor(activity.getResources().getColor(R.color.bgDeviceSelected, null));
        }else{
            item = (KFKey) keyFrames.get(pos);
            ((KeyFrameItemBinding) holder.binding).addButton.setVisibility(View.GONE);
            ((KeyFrameItemBinding) holder.binding).keyText.setVisibility(View.VISIBLE);
            drawable.setColor(item.getColor());
            ((KeyFrameItemBinding) holder.binding).keyText.setText("K" + item.getQueue());
        }

        // The selected tile hides its cover and shows the selection mark; every other tile, the
        // add tile included, shows the cover instead.
        if (selectedIndex == pos){
            ((KeyFrameItemBinding) holder.binding).keyCover.setVisibility(View.GONE);
            ((KeyFrameItemBinding) holder.binding).keySelected.setVisibility(View.VISIBLE);
        }else{
            ((KeyFrameItemBinding) holder.binding).keyCover.setVisibility(View.VISIBLE);
            ((KeyFrameItemBinding) holder.binding).keySelected.setVisibility(View.GONE);
        }
        ((KeyFrameItemBinding) holder.binding).itemKeyLayout.setOnClickListener(v -> onItemClick(holder, v));
    }

    public void setKeyFrames(List keyFrames) {
        this.keyFrames = keyFrames;
        // A new list always starts with the add tile selected: a list of 4 frames sets
        // selectedIndex to 4, and a null list gives 0, which is the add tile because getItemCount
        // is then 1.
        selectedIndex = getItemCount() -1;
        notifyIfLaidOut();
        recyclerView.smoothScrollToPosition(selectedIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int v) {
        return new KeyFrameHolder(KeyFrameItemBinding.inflate(activity.getLayoutInflater()));
    }

    public interface OnKeyFrameSelectListener{
        void onKeyFrameSelected(KFKey keyFrame);
    }
}
