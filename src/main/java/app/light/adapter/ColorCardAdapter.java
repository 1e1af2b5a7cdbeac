/*
 * Shows a grid of color swatches built from the color_card integer-array resource and tracks one
 * selected card by object identity. A tap goes through onCardClick, which stores the card,
 * refreshes the rows and reports the card to the listener. selectByHueSat and selectByRgb let
 * outside code move that selection to a card that matches a given color. bindCard reads
 * selectedCard on every bind, so each change to it is followed by notifyIfLaidOut, letting the
 * cover be redrawn on the right row.
 */
package app.light.adapter;

import androidx.viewbinding.ViewBinding;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.ColorCard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.binding.ColorCardItemBinding;

public class ColorCardAdapter extends RecyclerBaseAdapter {
    private Activity activity;
    private MyApplication app;
    private List<ColorCard> cards;
    private OnColorCardSelectedListener listener;
    /**
     * Compared by reference, never by color; null means no row shows the cover.
     */
    private ColorCard selectedCard;

    static class ColorCardViewHolder extends BindingViewHolder {
        public ColorCardViewHolder(ViewBinding b) {
            super(b);
        }
    }

    public interface OnColorCardSelectedListener {
        void onCardSelected(ColorCard colorCard);
    }

    public ColorCardAdapter(Activity activity, RecyclerView rc, OnColorCardSelectedListener listener) {
        super(rc);
        this.cards = new ArrayList();
        this.activity = activity;
        this.listener = listener;
        this.app = (MyApplication) activity.getApplication();
        // One card per array entry, in array order, so adapter position i is entry i of the
        // resource.
        int[] colors = activity.getResources().getIntArray(R.array.color_card);
        for (int i = 0; i < colors.length; i++) {
            int c = colors[i];
            this.cards.add(new ColorCard(c));
        }
    }

    private void onCardClick(ColorCardViewHolder holder, View v) {
        ColorCard card;
        // The position is read at tap time rather than captured at bind, so it stays correct after
        // rows move; NO_POSITION (-1) fails the range check below.
        int index = holder.getBindingAdapterPosition();
        // Tapping the card that is already selected does nothing: the listener is not called
        // again, and the selection cannot be cleared this way.
        if (index >= 0 && index < this.cards.size() && (card = this.cards.get(index)) != this.selectedCard) {
            this.selectedCard = card;
            notifyIfLaidOut();
            OnColorCardSelectedListener onColorCardSelectedListener = this.listener;
            if (onColorCardSelectedListener != null) {
                onColorCardSelectedListener.onCardSelected(this.selectedCard);
            }
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((ColorCardViewHolder) holder, position);
    }

    public void bindCard(final ColorCardViewHolder holder, int position) {
        ColorCard card = this.cards.get(position);
        ColorCard colorCard = this.selectedCard;
        // The cover marks the selected card; visibility 0 and 8 are View.VISIBLE and View.GONE,
        // and both branches run so a reused holder drops a stale cover.
        if (colorCard != null && colorCard == card) {
            ((ColorCardItemBinding) holder.binding).coverView.setVisibility(0);
        } else {
            ((ColorCardItemBinding) holder.binding).coverView.setVisibility(8);
        }
        ((GradientDrawable) ((ColorCardItemBinding) holder.binding).colorView.getBackground().mutate()).setColor(card.getColor());
        ((ColorCardItemBinding) holder.binding).colorView.setOnClickListener(view -> onCardClick(holder, view));
    }

    @Override
    public int getItemCount() {
        return this.cards.size();
    }

    public void selectByHueSat(int hue, int sat) {
        // only re-matches while a card is currently selected
        if (this.selectedCard == null) {
            return;
        }
        // Cleared first so that when no card matches, the selection ends up null and no row shows
        // the cover. Matching is exact, and the first card in list order wins.
        this.selectedCard = null;
        Iterator<ColorCard> it = this.cards.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ColorCard card = it.next();
            if (card.getHue() == hue && card.getSat() == sat) {
                this.selectedCard = card;
                break;
            }
        }
        notifyIfLaidOut();
    }

    public void selectByRgb(int r, int g, int b) {
        // only re-matches while a card is currently selected
        if (this.selectedCard == null) {
            return;
        }
        // Same reset-then-search as selectByHueSat: for example, (255, 0, 0) selects only a card
        // whose three channels equal those numbers; otherwise nothing stays selected.
        this.selectedCard = null;
        Iterator<ColorCard> it = this.cards.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ColorCard card = it.next();
            if (card.getRed() == r && card.getGreen() == g && card.getBlue() == b) {
                this.selectedCard = card;
                break;
            }
        }
        notifyIfLaidOut();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorCardViewHolder(ColorCardItemBinding.inflate(this.activity.getLayoutInflater()));
    }
}
