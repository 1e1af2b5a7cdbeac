/*
 * Shows a dialog whose pager holds diagram material pages for one material type. It reads the
 * catalogue from a JSON file in the app file directory, downloading it there first if it is
 * absent, and parses it into DiagramMaterialData. It then builds one page and tab per category, or
 * three for lights. Each page reports a picked material through materialListener, which passes it
 * on to the caller's MaterialSelectListener together with this dialog and the type. In pad mode
 * the container height is set from a dimension resource.
 */
package cn.fenvovan.light.ui.dialog;

import android.app.Dialog;

import androidx.viewbinding.ViewBinding;

import app.light.adapter.ViewListPagerAdapter;
import app.ui.base.BaseActivity;
import app.resources.AppConfig;
import app.ui.binding.DialogDiagramMaterialBinding;
import download.DownloadListener;
import downloader.FileDownloader;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.diagram.DiagramMaterial;
import cn.fenvovan.light.bean.diagram.DiagramMaterialData;
import cn.fenvovan.light.bean.diagram.DiagramMaterialLightData;
import cn.fenvovan.light.bean.diagram.DiagramMaterialType;
import cn.fenvovan.light.ui.page.DiagramMaterialPage;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.FileUtils;
import cn.fenvovan.light.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiagramMaterialDialog extends BaseDialog {
    /**
     * Assigned in createBinding and read by setupViews and loadTabsAfterDownload, so those need
     * createBinding to have run first.
     */
    private DialogDiagramMaterialBinding binding;
    private BaseActivity activity;
    private MaterialSelectListener callback;
    private DiagramMaterialType materialType;
    /**
     * The catalogue file that loadTabsAfterDownload reads. setupViews points it at diagram.json,
     * and the download callback replaces it with the file it was given.
     */
    private File file;

    /**
     * Only stores its arguments. Views and data are built later, in createBinding and setupViews.
     */
    public DiagramMaterialDialog(BaseActivity activity, DiagramMaterialType materialType,
                                 MaterialSelectListener callback) {
        super(activity);
        this.activity = activity;
        this.materialType = materialType;
        this.callback = callback;
    }

    @Override
    protected ViewBinding createBinding() {
        binding = DialogDiagramMaterialBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupViews() {
        // getDimension returns pixels as a float. The cast truncates it to whole pixels for the
        // container height.
        if (activity.app.isPadMode){
            binding.container.getLayoutParams().height = (int) activity.getResources().getDimension(R.dimen.dp_485);
        }
        File dir = FileUtils.getAppFileDir(getContext());
        // Whether this file exists decides the path: if it is present the tabs load at once, and
        // if not they load only after the download completes.
        file = new File(dir, "diagram.json");
        if (!file.exists()){
            // The download is aimed at the directory, not the file. onComplete hands over the File
            // that was actually written, and that File is what gets parsed.
            FileDownloader.download(AppConfig.getDiagramJsonUrl(), dir, new DownloadListener() {
                @Override
                public void onError(String url, Exception e) {

                }

                @Override
                public void onStart(String url) {

                }

                @Override
                public void onComplete(String url, File file) {
                    // The outer-class qualifier is needed because the callback parameter named
                    // file shadows the field.
                    DiagramMaterialDialog.this.file = file;
                    loadTabsAfterDownload();
                }

                @Override
                public void onProgress(String url, long downloaded, long total, File file) {

                }
            });
        }else {
            loadTabsAfterDownload();
        }
    }

    /**
     * Reads the whole catalogue, parses it, and builds the pages for materialType. Each page gets
     * the shared materialListener, so every page reports selections the same way.
     */
    private void loadTabsAfterDownload() {
        //load tab layout
        List pages = new ArrayList<>();
        String[] titles = null;
        String jsonString = CommonUtils.readFileText(file);
        DiagramMaterialData materialData = JsonUtils.fromJson(jsonString, DiagramMaterialData.class);
        // Each non-light type yields exactly one page and one title. For example, camera takes
        // getCamera() and is titled rec_camera.
        if (materialType.equals(DiagramMaterialType.place)){
            List<DiagramMaterial> materials = materialData.getPlace();
            titles = new String[]{
                    getContext().getString(R.string.scene)
            };
            DiagramMaterialPage materialPage = new DiagramMaterialPage(activity, materials ,materialListener);
            pages.add(materialPage);
        }else if (materialType.equals(DiagramMaterialType.camera)){
            List<DiagramMaterial> materials = materialData.getCamera();
            titles = new String[]{
                    getContext().getString(R.string.rec_camera)
            };
            DiagramMaterialPage materialPage = new DiagramMaterialPage(activity, materials ,materialListener);
            pages.add(materialPage);
        }else if (materialType.equals(DiagramMaterialType.modifier)){
            List<DiagramMaterial> materials = materialData.getModifier();
            titles = new String[]{
                    getContext().getString(R.string.light_shaper)
            };
            DiagramMaterialPage materialPage = new DiagramMaterialPage(activity, materials ,materialListener);
            pages.add(materialPage);
        }else if (materialType.equals(DiagramMaterialType.tool)){
            List<DiagramMaterial> materials = materialData.getTool();
            titles = new String[]{
                    getContext().getString(R.string.prop)
            };
            DiagramMaterialPage materialPage = new DiagramMaterialPage(activity, materials ,materialListener);
            pages.add(materialPage);
        }else if (materialType.equals(DiagramMaterialType.person)){
            List<DiagramMaterial> materials = materialData.getPerson();
            titles = new String[]{
                    getContext().getString(R.string.character)
            };
            DiagramMaterialPage materialPage = new DiagramMaterialPage(activity, materials ,materialListener);
            pages.add(materialPage);
        }else if (materialType.equals(DiagramMaterialType.lights)){
            // Lights yield three pages. The pages are added in the same order as the titles
            // (spotlight, panel, tube), because the tab layout pairs titles with pages by index.
            DiagramMaterialLightData lightData = materialData.getLights();
            titles = new String[]{
                    getContext().getString(R.string.spotlight),
                    getContext().getString(R.string.panellight),
                    getContext().getString(R.string.tubelight)
            };

            List<DiagramMaterial> spotlights = lightData.getSpotlights();
            DiagramMaterialPage spotPage = new DiagramMaterialPage(activity, spotlights ,materialListener);
            pages.add(spotPage);

            List<DiagramMaterial> panlights = lightData.getPanlights();
            DiagramMaterialPage panPage = new DiagramMaterialPage(activity, panlights ,materialListener);
            pages.add(panPage);

            List<DiagramMaterial> tubelights = lightData.getTubelights();
            DiagramMaterialPage tubePage = new DiagramMaterialPage(activity, tubelights ,materialListener);
            pages.add(tubePage);
        }

        // titles stays null only when materialType matches none of the six branches, and then the
        // pager is left without an adapter.
        if (titles != null) {
            ViewListPagerAdapter adapter = new ViewListPagerAdapter(activity, pages);
            // The offscreen limit equals the page count, 1 or 3, so every page stays built while
            // the user switches tabs.
            binding.viewPager.setOffscreenPageLimit(titles.length);
            binding.viewPager.setAdapter(adapter);
            binding.tabLayout.setViewPager(binding.viewPager, titles);
        }
    }

    /**
     * This field initializer runs before the constructor body. It still works because callback and
     * materialType are read only when a selection happens, not when the listener is created.
     */
    DiagramMaterialPage.MaterialSelectListener materialListener = new DiagramMaterialPage.MaterialSelectListener() {
        @Override
        public void onMaterialSelected(DiagramMaterial material) {
            callback.onMaterialSelected(DiagramMaterialDialog.this, material, materialType);
        }
    };

    /**
     * The dialog is passed so the caller can dismiss it or look it up after a pick.
     */
    public interface MaterialSelectListener{
        void onMaterialSelected(Dialog dialog, DiagramMaterial material, DiagramMaterialType materialType);
    }

    @Override
    public void show() {
        super.show();
    }
}
