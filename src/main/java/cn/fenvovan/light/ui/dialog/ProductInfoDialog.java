/*
 * Bottom sheet that shows a product's model, summary and preview image, with a buy button. The
 * user's IP area picks the link: the mainland-China link when the area text contains mainland
 * China in simplified or traditional characters, and the general link otherwise. The same test
 * decides both whether the button is made visible and which link a tap opens.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.GoodsDialogBinding;
import app.image.ImageLoader;

import cn.fenvovan.light.MyApplication;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.resp.LightOrParts;
import cn.fenvovan.light.utils.CommonUtils;

public class ProductInfoDialog extends BottomDialog {

    private LightOrParts product;
    private MyApplication app;
    public ProductInfoDialog(@NonNull Activity activity, LightOrParts product) {
        super(activity);
        this.product = product;
        // The activity's application must be MyApplication, or this cast throws.
        this.app = (MyApplication) activity.getApplication();
    }

    GoodsDialogBinding binding;

    private void onCloseClick(View v){
        dismiss();
    }

    /**
     * The dialog closes first, and then the link is opened through CommonUtils.
     */
    private void onBuyClick(View v){
        dismiss();
        // A missing user or IP area falls through to the general link. Example: an area text of
        // "中国大陆 Guangdong" selects getGoodsLinkChina.
        if (app.getUserInfo() != null && app.getUserInfo().getIpArea() != null &&
                (app.getUserInfo().getIpArea().contains("中国大陆") || app.getUserInfo().getIpArea().contains("中國大陸"))) {
            CommonUtils.openUri(getContext(), product.getGoodsLinkChina());
        } else {
            CommonUtils.openUri(getContext(), product.getGoodsLink());
        }
    }

    @Override
    protected ViewBinding createBinding() {
        binding = GoodsDialogBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.buyButton.setOnClickListener(this::onBuyClick);
    }

    @Override
    protected void setupViews() {

        // Gravity and animation are set after creation, when the window exists.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnim);
        binding.titleText.setText(product.getModel());
        binding.summaryText.setText(product.getSummary());

        //中国大陆或者中國大陸判断getGoodsLinkChina的值是否合法，其他地区判断getGoodsLink的值是否合法，合法则显示购买按钮
        if (app.getUserInfo() != null && app.getUserInfo().getIpArea() != null &&
                (app.getUserInfo().getIpArea().contains("中国大陆")
                        || app.getUserInfo().getIpArea().contains("中國大陸"))) {
            // A link counts as usable only when it is non-empty and, after trimming, starts with
            // "http". In this case the button is only ever made visible, never hidden.
            if (!TextUtils.isEmpty(product.getGoodsLinkChina()) &&
                    product.getGoodsLinkChina().trim().startsWith("http")) {
                binding.buyButton.setVisibility(View.VISIBLE);
            }
        } else if (!TextUtils.isEmpty(product.getGoodsLink()) &&
                product.getGoodsLink().trim().startsWith("http")) {
            binding.buyButton.setVisibility(View.VISIBLE);
        }

        // The preview file must be non-null, because getSd is called on it directly.
        ImageLoader.load(getContext(), product.getPreviewFile().getSd(), binding.imageView);

    }
}
