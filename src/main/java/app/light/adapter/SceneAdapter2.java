/*
 * Shows a fixed table of ten scenes, each with a title, a picture and a colour, and lets the user
 * select one. A click on a scene that is not already selected records its index, reports the
 * scene's colour to SceneListener as a resolved colour int and calls notifyIfLaidOut. bindItem
 * shows the cover view only on the row at selectedIndex.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;

import app.ui.binding.PicturePickerItemBinding;

public class SceneAdapter2 extends RecyclerBaseAdapter {
    private Activity activity;
    /**
     * Each row holds three resource ids in fixed order: [0] the title string, [1] the picture
     * drawable, [2] the colour. bindItem and onSceneClicked read them by these indexes.
     */
    private int[][] scenes = new int[][]{
            {R.string.the_sunset, R.mipmap.scenes_sunset,R.color.scenesSunset},
            {R.string.the_dawn, R.mipmap.scenes_dawn,R.color.scenesDawn},
            {R.string.aurora_borealis, R.mipmap.scenes_aurora_borealis,R.color.scenesAuroraBorealis},
            {R.string.spring, R.mipmap.scenes_spring,R.color.scenesSpring},
            {R.string.lotus_pond, R.mipmap.scenes_lotus_pond,R.color.scenesLotusPond},
            {R.string.outdoor, R.mipmap.scenes_outdoor,R.color.scenesOutdoor},
            {R.string.milky_way, R.mipmap.scenes_milky_way,R.color.scenesMilkyWay},
            {R.string.ice, R.mipmap.scenes_ice,R.color.scenesIce},
            {R.string.clouds, R.mipmap.scenes_clouds,R.color.scenesClouds},
            {R.string.matinal, R.mipmap.scenes_matinal,R.color.scenesMatinal}
    };
    private SceneListener listener;
    /**
     * -1 means no scene is selected, so no cover is shown at first.
     */
    private int selectedIndex=-1;

    public interface SceneListener{
        void onColorSelected(int color);
    }

    public SceneAdapter2(Activity activity, RecyclerView recyclerView,  SceneListener listener){
        super(recyclerView);
        this.activity=activity;
        this.listener=listener;
    }

    /**
     * A click on the scene already selected does nothing, so the listener fires only when the
     * selection changes.
     */
    private void onSceneClicked(int position, int[] item, View v){
        if(position!=selectedIndex) {
            selectedIndex = position;

            // getColor with a null theme resolves the resource id to the actual colour value
            // before it is passed on.
            listener.onColorSelected(activity.getResources().getColor(item[2], null));
            notifyIfLaidOut();
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindItem((SceneViewHolder)viewHolder,position);
    }

    /**
     * The click lambda captures this bind's position and row; that holds because the scene table
     * never changes size or order.
     */
    public void bindItem(SceneViewHolder holder, int position){
        if(position<scenes.length) {
            int[] item = scenes[position];
            ((PicturePickerItemBinding)holder.binding).titleText.setText(item[0]);
            ((PicturePickerItemBinding)holder.binding).pictureView.setImageDrawable(activity.getResources().getDrawable(item[1],null));

            ((PicturePickerItemBinding)holder.binding).coverView.setVisibility(selectedIndex==position?View.VISIBLE:View.GONE);
            ((PicturePickerItemBinding)holder.binding).itemLayout.setOnClickListener(v -> onSceneClicked(position,item,v));
        }
    }

    @Override
    public int getItemCount() {
        return scenes.length;
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SceneViewHolder(PicturePickerItemBinding.inflate(activity.getLayoutInflater()));
    }

    class SceneViewHolder extends BindingViewHolder {

        public SceneViewHolder(ViewBinding binding) {
            super(binding);
        }
    }
}
