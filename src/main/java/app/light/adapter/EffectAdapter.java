/*
 * Shows the lighting effects available for a LightColor, plus extra effects named by key strings,
 * and tracks one selected effect by its key. updateEffects builds a fixed catalogue of EffectBean
 * entries in effectMap once. It then rebuilds effects as the colour's base list followed by the
 * extra keys ordered by key length. bindItem shows a cover over the row whose key equals
 * selectedKey. A click, setSelectedKey, getEffectByKey and getSelectedEffect can each change
 * selectedKey and call notifyIfLaidOut.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.light.EffectBean;
import cn.fenvovan.light.bean.type.LightColor;
import cn.fenvovan.light.utils.JsonUtils;

import app.ui.binding.ItemEffectBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EffectAdapter extends RecyclerBaseAdapter {
    /**
     * Colour the current effects were built for; null until updateEffects first runs with a
     * non-null colour.
     */
    LightColor lightColor;
    List<EffectBean> effects= new ArrayList<>();
    /**
     * Empty means nothing is selected; rows match by equals on the key string, so a key absent
     * from effects highlights no row.
     */
    String selectedKey = "";
    /**
     * Raw list of the extra keys last applied; updateEffects compares its JSON with the new list
     * to decide whether to rebuild.
     */
    List keys = null;
    /**
     * Catalogue of every known effect by key, filled on the first rebuild and reused afterwards.
     */
    private final Map<String,EffectBean> effectMap=new ArrayMap<>();
    public interface EffectListener{
        void onEffectSelected(EffectBean effect);
    }

    public EffectAdapter(Activity activity,
                         LightColor lightColor,
                         List<String> keys,
                         RecyclerView recyclerView,
                         EffectListener listener) {
        super(recyclerView);
        // Assigned before updateEffects runs, because building effectMap calls activity.getString.
        this.activity=activity;
        this.listener=listener;
        updateEffects(lightColor, keys);
    }

    Activity activity;
    EffectListener listener;
    /**
     * The selection is updated and the list refreshed before the listener hears of it, so a
     * getSelectedEffect call made inside the callback already returns item.
     */
    private void onEffectClicked(EffectBean item, View v){
        selectedKey=item.getKeyType();
        notifyIfLaidOut();
        listener.onEffectSelected(item);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindItem((EffectViewHolder) viewHolder, position);
    }

    /**
     * Looks up selectedKey in effects. If the key is empty or no longer present, the method falls
     * back to the first effect and makes it the selection, which requires effects to be non-empty
     * at that point.
     */
    public EffectBean getSelectedEffect(){
        if(!TextUtils.isEmpty(selectedKey)){
            for(EffectBean item: this.effects){
                if(item.getKeyType().equals(selectedKey)){
                    return item;
                }
            }
        }
        EffectBean effectBean=this.effects.get(0);
        selectedKey=effectBean.getKeyType();
        notifyIfLaidOut();
        return effectBean;
    }

    /**
     * A match also becomes the selection and triggers a refresh; an empty or unknown key returns
     * null and leaves the selection as it was.
     */
    public EffectBean getEffectByKey(String key){
        if(!TextUtils.isEmpty(key)){
            for(EffectBean item:this.effects){
                if(item.getKeyType().equals(key)){
                    selectedKey=item.getKeyType();
                    notifyIfLaidOut();
                    return item;
                }
            }
        }
        return null;
    }



    @Override
    public int getItemCount() {
        // Zero until updateEffects has run with a non-null colour.
        return effects==null?0:effects.size();
    }

    static class EffectViewHolder extends BindingViewHolder {

        public EffectViewHolder(ViewBinding binding) {
            super(binding);
        }
    }

    public void bindItem(EffectViewHolder holder, int position){
        // Skips a position past the current list, for example a bind arriving after effects was
        // rebuilt shorter.
        if(position<effects.size()) {
            EffectBean item = effects.get(position);
            ((ItemEffectBinding)holder.binding).coverView.setVisibility(item.getKeyType().equals(selectedKey) ? View.VISIBLE : View.GONE);
            ((ItemEffectBinding)holder.binding).image.setImageResource(item.getResId());
            ((ItemEffectBinding)holder.binding).text.setText(item.getText());
            ((ItemEffectBinding)holder.binding).itemLayout.setOnClickListener(v -> onEffectClicked(item, v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Always inflates ItemEffectBinding, which is what makes the casts in bindItem hold.
        return new EffectViewHolder(ItemEffectBinding.inflate(activity.getLayoutInflater()));
    }

    /**
     * Rebuilds effects from the colour and the extra keys, then refreshes. A null colour returns
     * at once and leaves everything as it was; a null keys list is treated as empty.
     */
    public void updateEffects(LightColor lightColor, List<String> keys) {
        if (lightColor==null)return;

        if(this.keys==null){
            this.keys=new ArrayList<>();
        }

        if(keys==null){
            keys=new ArrayList<>();
        }

        // The lists are compared as JSON text, so the same keys in a different order count as a
        // change. When the keys match and the colour equals the previous one, the call does
        // nothing. On the first call this.lightColor is still null, so the build always runs once.
        if(!JsonUtils.toJson(this.keys).equals(JsonUtils.toJson(keys))){
            this.keys=keys;
        }else if(this.lightColor!=null&&this.lightColor.equals(lightColor)){
            return;
        }


        this.lightColor=lightColor;


        // Filled only on the first rebuild that gets this far; later rebuilds reuse the same
        // EffectBean instances.
        if(effectMap.size()==0){
            effectMap.put("effect_fireworks",new EffectBean("effect_fireworks",activity.getString(R.string.fireworks),R.mipmap.effect_fireworks));
            effectMap.put("effect_lightning",new EffectBean("effect_lightning",activity.getString(R.string.lightning),R.mipmap.effect_lightning));
            effectMap.put("effect_television",new EffectBean("effect_television",activity.getString(R.string.television),R.mipmap.effect_television));
            effectMap.put("effect_pulsing",new EffectBean("effect_pulsing",activity.getString(R.string.pulsing),R.mipmap.effect_pulsing));
            effectMap.put("effect_fire",new EffectBean("effect_fire",activity.getString(R.string.fire),R.mipmap.effect_fire));
            effectMap.put("effect_cop_car",new EffectBean("effect_cop_car",activity.getString(R.string.cop_car),R.mipmap.effect_cop_car));
            effectMap.put("effect_party_light",new EffectBean("effect_party_light",activity.getString(R.string.party_light),R.mipmap.effect_party_light));
            effectMap.put("effect_paparazzi",new EffectBean("effect_paparazzi",activity.getString(R.string.paparazzi),R.mipmap.effect_paparazzi));
            effectMap.put("effect_welding",new EffectBean("effect_welding",activity.getString(R.string.welding),R.mipmap.effect_welding));
            effectMap.put("effect_candle",new EffectBean("effect_candle",activity.getString(R.string.candle),R.mipmap.effect_candle));
            effectMap.put("effect_clouds_passing",new EffectBean("effect_clouds_passing",activity.getString(R.string.clouds_passing),R.mipmap.effect_clouds_passing));
            effectMap.put("effect_club_lights",new EffectBean("effect_club_lights",activity.getString(R.string.clubs_lights),R.mipmap.effect_club_lights));
            effectMap.put("effect_strobe",new EffectBean("effect_strobe",activity.getString(R.string.strobe),R.mipmap.effect_strobe));
            effectMap.put("effect_explosion",new EffectBean("effect_explosion",activity.getString(R.string.explosion),R.mipmap.effect_explosion));
            effectMap.put("effect_fluorescent_flicker",new EffectBean("effect_fluorescent_flicker",activity.getString(R.string.fluorescent_flicker),R.mipmap.effect_fluorescent_flicker));
            effectMap.put("effect_faulty_bulb",new EffectBean("effect_faulty_bulb",activity.getString(R.string.faulty_bulb),R.mipmap.faulty_bulb));
            effectMap.put("effect_sos",new EffectBean("effect_sos",activity.getString(R.string.sos),R.mipmap.effect_sos));
            effectMap.put("effect_rainbow",new EffectBean("effect_rainbow",activity.getString(R.string.rainbow),R.mipmap.effect_rainbow));
            effectMap.put("effect_cct_cycling",new EffectBean("effect_cct_cycling",activity.getString(R.string.cct_cycling),R.mipmap.effect_cct_cycling));
            effectMap.put("effect_flashing_alternately",new EffectBean("effect_flashing_alternately",activity.getString(R.string.flashing_alternately),R.mipmap.effect_flashing_alternately));

        }

        // Cleared in place rather than replaced, so effects stays the same list object for the
        // adapter's whole life.
        this.effects.clear();

        // white gets 8 base effects; double_cct gets those 8 plus television and CCT cycling (10);
        // colorful gets those 10 plus nine more (19). Any other colour adds no base effects,
        // leaving only the extra keys.
        if(lightColor.equals(LightColor.white)){
            this.effects.add(effectMap.get("effect_lightning"));
            this.effects.add(effectMap.get("effect_paparazzi"));
            this.effects.add(effectMap.get("effect_fireworks"));
            this.effects.add(effectMap.get("effect_pulsing"));
            this.effects.add(effectMap.get("effect_explosion"));
            this.effects.add(effectMap.get("effect_strobe"));
            this.effects.add(effectMap.get("effect_welding"));
            this.effects.add(effectMap.get("effect_faulty_bulb"));
        }else if(lightColor.equals(LightColor.double_cct)){
            this.effects.add(effectMap.get("effect_lightning"));
            this.effects.add(effectMap.get("effect_paparazzi"));
            this.effects.add(effectMap.get("effect_fireworks"));
            this.effects.add(effectMap.get("effect_pulsing"));
            this.effects.add(effectMap.get("effect_explosion"));
            this.effects.add(effectMap.get("effect_strobe"));
            this.effects.add(effectMap.get("effect_welding"));
            this.effects.add(effectMap.get("effect_faulty_bulb"));
            this.effects.add(effectMap.get("effect_television"));
            this.effects.add(effectMap.get("effect_cct_cycling"));
        }else if(lightColor.equals(LightColor.colorful)){
            this.effects.add(effectMap.get("effect_lightning"));
            this.effects.add(effectMap.get("effect_paparazzi"));
            this.effects.add(effectMap.get("effect_fireworks"));
            this.effects.add(effectMap.get("effect_pulsing"));
            this.effects.add(effectMap.get("effect_explosion"));
            this.effects.add(effectMap.get("effect_strobe"));
            this.effects.add(effectMap.get("effect_welding"));
            this.effects.add(effectMap.get("effect_faulty_bulb"));
            this.effects.add(effectMap.get("effect_television"));
            this.effects.add(effectMap.get("effect_cct_cycling"));
            this.effects.add(effectMap.get("effect_party_light"));
            this.effects.add(effectMap.get("effect_club_lights"));
            this.effects.add(effectMap.get("effect_clouds_passing"));
            this.effects.add(effectMap.get("effect_candle"));
            this.effects.add(effectMap.get("effect_fire"));
            this.effects.add(effectMap.get("effect_cop_car"));
            this.effects.add(effectMap.get("effect_fluorescent_flicker"));
            this.effects.add(effectMap.get("effect_rainbow"));
            this.effects.add(effectMap.get("effect_sos"));
        }
        // Uses the parameter, which is non-null after the earlier check. Each key is looked up in
        // effectMap, and keys with no entry are skipped. The effects found are appended after the
        // base list.
        if(keys.size()>0){
            List<EffectBean> cKeys=new ArrayList<>();
            for(String key: (List<String>)keys){
                EffectBean effectBean=effectMap.get(key);
                if(effectBean!=null){
                    //按keyType长度从小到大插入排序
                    if(cKeys.size()==0){
                        cKeys.add(effectBean);
                        continue;
                    }
                    // Insertion by key length: walk past entries no longer than the new one, then
                    // insert before the first longer entry, or append at the end, so equal lengths
                    // keep arrival order. Example: fire (11 chars), then strobe (13), then sos
                    // (10) gives [fire], then [fire, strobe], then [sos, fire, strobe].
                    for(int i=0;i<cKeys.size();i++){
                        if(cKeys.get(i).getKeyType().length()<=effectBean.getKeyType().length()){
                            if(i==cKeys.size()-1){
                                cKeys.add(effectBean);
                                break;
                            }else if(cKeys.get(i+1).getKeyType().length()<=effectBean.getKeyType().length()){
                                continue;
                            }
                        }else{
                            cKeys.add(i,effectBean);
                            break;
                        }
                    }
                    if(cKeys.size()==1){
                        if(cKeys.get(0).getKeyType().length()<=effectBean.getKeyType().length()){
                            cKeys.add(effectBean);
                        }else{
                            cKeys.add(0,effectBean);
                        }
                        break;
                    }
                }
            }
            if(cKeys.size()>0)
                this.effects.addAll(cKeys);
        }
        notifyIfLaidOut();
    }

    /**
     * Sets the selection even if no effect has this key, then scrolls to the first row whose key
     * matches; an empty key only clears the highlight and does not scroll.
     */
    public void setSelectedKey(String key){
        this.selectedKey = key;
        notifyIfLaidOut();
        if(!TextUtils.isEmpty(key)){
            if(this.effects!=null){
                if(this.effects.size()>0){
                    for(int i=0;i<this.effects.size();i++){
                        if(this.effects.get(i).getKeyType().equals(key)){
                            recyclerView.smoothScrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        }
    }

}
