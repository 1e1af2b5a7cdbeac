/*
 * Shows a swipeable full-screen gallery of images described by a JSON extra from the caller.
 * initView parses the extra into previewList and finishes early when it is missing or has no
 * images. Otherwise it attaches ImagePagerAdapter to the pager and jumps to the starting index.
 * The adapter reads previewList on every call, so the list must exist before the adapter is
 * attached. Tapping a page either closes the screen or slides the top bar in or out, depending on
 * the one-click-close flag, and the bar's visibility also decides whether the back icon finishes.
 */
package cn.fenvovan.light.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.base.BaseActivity;
import app.ui.binding.PicturePreviewBinding;
import app.image.ImageLoader;
import com.luck.picture.lib.photoview.PhotoView;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.PicturePreviewList;
import cn.fenvovan.light.bean.resp.FileData;
import cn.fenvovan.light.utils.JsonUtils;

public class PicturePreviewActivity extends BaseActivity {

    /**
     * Parsed in initView. It stays null when the extra is empty, and in that case the activity
     * finishes before any adapter is created.
     */
    private PicturePreviewList previewList;

    private ImagePagerAdapter adapter;

    /**
     * Builds one PhotoView per page on demand. The returned view is itself the page key, which is
     * why isViewFromObject compares by identity and destroyItem removes the object directly.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private void onItemTapped(View view) {
            toggleTopBar();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages, so the pager renders nothing instead of throwing.
            return previewList.getImages() != null ? previewList.getImages().size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = new PhotoView(container.getContext());
            // An entry is either a plain URL string or an object converted to FileData, whose hd
            // value supplies the URL. A failed conversion leaves the URL empty.
            Object img = previewList.getImages().get(position);
            String hdUrl = "";
            if (img instanceof String) {
                hdUrl = (String) img;
            } else {
                FileData data = JsonUtils.convert(img, FileData.class);
                hdUrl = data != null ? data.getHd() : "";
            }

            ImageLoader.load(PicturePreviewActivity.this, hdUrl, imageView);

            // -1 and -1 are MATCH_PARENT for width and height, so each photo fills the pager.
            container.addView(imageView, -1, -1);

            // Taps are routed to toggleTopBar in the enclosing activity.
            imageView.setOnClickListener(v -> onItemTapped(v));

            return imageView;
        }
    }

    PicturePreviewBinding binding;

    @Override
    protected void initData() {
        binding.titleBar.ivBack.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        // Back only finishes while the top bar is visible.
        if (binding.titleBar.layoutTop.getVisibility() == View.VISIBLE) {
            finish();
        }
    }

    private void showPageIndex(int index) {
        // Shows a 1-based counter. For example, index 2 in a list of 5 images reads "3/5".
        binding.titleBar.tvTitle.setText((index + 1) + "/" + previewList.getImages().size());
    }

    @Override
    protected boolean shouldHideStatusBar() {
        return true;
    }

    private void toggleTopBar() {
        // In one-click-close mode a tap closes the preview instead of toggling the bar.
        if (previewList.isOneClickClose()) {
            finish();
            return;
        }

        Animation anim;
        // Visibility switches immediately and the slide animation then plays over it, so the next
        // tap reads the new state.
        if (binding.titleBar.layoutTop.getVisibility() == View.GONE) {
            anim = AnimationUtils.loadAnimation(this, R.anim.top_in_anim);
            // setFillAfter keeps the animation's end state once it finishes.
            anim.setFillAfter(true);
            binding.titleBar.layoutTop.setVisibility(View.VISIBLE);
        } else {
            anim = AnimationUtils.loadAnimation(this, R.anim.top_out_anim);
            anim.setFillAfter(true);
            binding.titleBar.layoutTop.setVisibility(View.GONE);
        }

        binding.titleBar.layoutTop.startAnimation(anim);
    }

    @Override
    protected void initView() {
        String extra = getCallerExtra();
        if (!TextUtils.isEmpty(extra)) {
            previewList = JsonUtils.fromJson(extra, PicturePreviewList.class);
        }

        if (previewList == null || !previewList.hasImages()) {
            finish();
            return;
        }

        // One-click-close mode starts with the bar hidden, and every other mode starts with it
        // shown.
        if (previewList.isOneClickClose()) {
            binding.titleBar.layoutTop.setVisibility(View.GONE);
        } else {
            binding.titleBar.layoutTop.setVisibility(View.VISIBLE);
        }

        adapter = new ImagePagerAdapter();
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The counter updates from onPageScrolled, which reports the leftmost visible page
                // while dragging, so during a swipe it can still show the previous page.
                showPageIndex(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Passing false jumps to the starting page without a scroll animation. The counter is then
        // set directly for that page.
        binding.viewPager.setCurrentItem(previewList.getCurrIndex(), false);
        showPageIndex(previewList.getCurrIndex());
    }

    @Override
    protected ViewBinding getViewBinding() {
        // Keeps the inflated binding in the field that the other methods read.
        binding = PicturePreviewBinding.inflate(getLayoutInflater());
        return binding;
    }
}
