/*
 * Feeds a RecyclerView list whose first row is a fixed camera entry titled by cameraTitle and
 * whose later rows each show one RespDorraNexLightAttr. Adapter position p therefore maps to
 * items[p-1], and the row count is the number of items plus one. Binding fills a
 * PlanEditorDetailItemBinding from the row's alias, remark, icon thumbnail and node link state,
 * and colours the alias by position from ColorPalette. Clicks go through onItemClicked to a
 * DorraNexListener. setSelectedPosition marks one row with a red border the next time rows are
 * bound.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ColorPalette;
import app.image.ImageLoader;
import app.ui.binding.PlanEditorDetailItemBinding;
import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.dorranex.RespDorraNexLightAttr;
import cn.fenvovan.light.bean.resp.FileData;

import java.util.List;

public class DorraNexAdapter2 extends RecyclerBaseAdapter {
    /**
     * Held by reference, not copied, and getItems returns this same list.
     */
    private List<RespDorraNexLightAttr> items;
    /**
     * Adapter position of the highlighted row, where the camera row is 0; -1 highlights no row.
     */
    private int selectedPosition=-1;
    public DorraNexAdapter2(Activity activity, List<RespDorraNexLightAttr> items, String cameraTitle, RecyclerView recyclerView, DorraNexListener listener){
        super(recyclerView);
        this.activity=activity;
        this.items=items;
        this.cameraTitle=cameraTitle;
        this.listener=listener;
        app = (MyApplication) activity.getApplication();
    }
    private Activity activity;
    private DorraNexListener listener;
    private String cameraTitle;
    private MyApplication app;
    /**
     * Both callbacks receive the adapter position, so onDorraNexClicked gets the item at index
     * position-1 together with position itself.
     */
    public interface DorraNexListener{
        void onCameraClicked(int position);
        void onDorraNexClicked(RespDorraNexLightAttr item, int position);
    }
    private void onItemClicked(DorraNexViewHolder holder, View v){
        if(listener!=null){
            // Read at click time rather than captured at bind time, so the row reported is correct
            // even if rows moved after binding; NO_POSITION means the holder is no longer tied to
            // a row.
            int position=holder.getBindingAdapterPosition();
            if(position==RecyclerView.NO_POSITION){
                return;
            }

            if(position==0){
                listener.onCameraClicked(position);
            }else {
                listener.onDorraNexClicked(items.get(position-1), position);
            }

        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindItem((DorraNexViewHolder)viewHolder,position);
    }
    public List<RespDorraNexLightAttr> getItems(){
        return this.items;
    }
    /**
     * Returns true as soon as one item has a non-empty node UUID; a null or empty list gives
     * false.
     */
    public boolean hasLinkedNode(){
        if(items!=null&&items.size()>0){
            for(RespDorraNexLightAttr item: items){
                if(!TextUtils.isEmpty(item.getNodeUUID()))
                    return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // The extra row is the camera row, so even a null list shows one row.
        return (items==null?0:items.size())+1;
    }

    public class DorraNexViewHolder extends BindingViewHolder {

        public DorraNexViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    /**
     * Holders are recycled between the camera row and light rows, so every view set in one branch
     * is set again in the other; leaving one out would carry a stale icon, text, colour or link
     * icon into the next row bound.
     */
    public void bindItem(DorraNexViewHolder holder, int position){



        ((PlanEditorDetailItemBinding)holder.binding).deleteLayout.setVisibility(View.GONE);
        ((PlanEditorDetailItemBinding)holder.binding).btnDelete.setVisibility(View.GONE);

        if(position==0){
            ((PlanEditorDetailItemBinding)holder.binding).iconLink.setVisibility(View.GONE);
            ((PlanEditorDetailItemBinding)holder.binding).iconDevice.setImageDrawable(activity.getDrawable(R.mipmap.camera));
            ((PlanEditorDetailItemBinding)holder.binding).tvAliasCenter.setBackground(activity.getDrawable(R.mipmap.icon_camera));
            ((PlanEditorDetailItemBinding)holder.binding).tvAlias.setBackground(activity.getDrawable(R.mipmap.icon_camera));

            ((PlanEditorDetailItemBinding)holder.binding).tvDetail.setText(cameraTitle);

            ((PlanEditorDetailItemBinding)holder.binding).tvAlias.setBgColor(0);
            ((PlanEditorDetailItemBinding)holder.binding).tvAliasCenter.setBgColor(0);
            ((PlanEditorDetailItemBinding)holder.binding).tvAlias.setText("");
            ((PlanEditorDetailItemBinding)holder.binding).tvAliasCenter.setText("");

        }else{
            RespDorraNexLightAttr lightInfo=items.get(position-1);
            String[] colors = ColorPalette.colors;
            // Colours cycle by light index: if the palette held 8 entries, row 9 (index 8) would
            // get entry 0, the same colour as row 1.
            int bgColor = Color.parseColor(colors[(position - 1) % colors.length]);

            ((PlanEditorDetailItemBinding)holder.binding).iconLink.setVisibility(View.VISIBLE);
            ((PlanEditorDetailItemBinding)holder.binding).tvAliasCenter.setBackground(null);
            ((PlanEditorDetailItemBinding)holder.binding).tvAlias.setBackground(null);

            ((PlanEditorDetailItemBinding)holder.binding).tvAlias.setText(lightInfo.getAlias());
            ((PlanEditorDetailItemBinding)holder.binding).tvAliasCenter.setText(lightInfo.getAlias());

            ((PlanEditorDetailItemBinding)holder.binding).tvAlias.setBgColor(bgColor);
            ((PlanEditorDetailItemBinding)holder.binding).tvAliasCenter.setBgColor(bgColor);
            ((PlanEditorDetailItemBinding)holder.binding).tvDetail.setText(lightInfo.getRemark());


            // With no icon file the image is cleared, so a recycled holder does not keep the
            // previous row's thumbnail.
            FileData iconData=lightInfo.getResLightInfo().getIconFile();
            if(iconData!=null){
                ImageLoader.load(activity,iconData.getThumb(),((PlanEditorDetailItemBinding)holder.binding).iconDevice);
            }else{
                ((PlanEditorDetailItemBinding)holder.binding).iconDevice.setImageDrawable(null);
            }

            // An empty node UUID shows the plain link icon and any UUID shows the red one, which
            // is the same test hasLinkedNode uses.
            if(TextUtils.isEmpty(lightInfo.getNodeUUID())){
                ((PlanEditorDetailItemBinding)holder.binding).iconLink.setBackground(activity.getDrawable(R.mipmap.be_linked));
            }else{
                ((PlanEditorDetailItemBinding)holder.binding).iconLink.setBackground(activity.getDrawable(R.mipmap.be_linked_red));
            }

        }

        ((PlanEditorDetailItemBinding)holder.binding).layoutItem.setOnClickListener(v -> onItemClicked(holder,v));
        ((PlanEditorDetailItemBinding)holder.binding).layoutItem.setBackground(selectedPosition==position?activity.getDrawable(R.drawable.bg_light_plan_editor_detail_red_border):activity.getDrawable(R.drawable.bg_light_plan_editor_detail_border));

    }

    @Override
    public DorraNexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always inflates PlanEditorDetailItemBinding, which is what makes the casts in bindItem
        // hold.
        return new DorraNexViewHolder(PlanEditorDetailItemBinding.inflate(activity.getLayoutInflater()));
    }

    /**
     * Stores the new highlight and then calls notifyIfLaidOut; the row that was highlighted before
     * loses its red border only when it is bound again.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition=selectedPosition;
        notifyIfLaidOut();
    }
}
