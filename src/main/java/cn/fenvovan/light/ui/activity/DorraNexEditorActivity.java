/*
 * Runs a two-page editor for a lighting plan, then uploads it as a template through a chain of
 * asynchronous steps. initView builds localData and the working draft from the launch extra, the
 * local database or a server template, and setupPager shows a list page and a canvas page.
 * saveDorraNex validates the draft and starts the chain: read each linked light's state over the
 * mesh, draw and export each review image from the canvas, upload review images, upload previews,
 * save the template, and optionally submit it for review. Every step runs on handler2 and stops
 * once the shared submitting flag is false; showError is the single abort point.
 */
package cn.fenvovan.light.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.light.adapter.FragmentStateListAdapter;
import app.api2.DorraNexTemplateApi;
import app.api2.UploadApi;
import app.ui.base.BaseActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.ui.binding.DorraNexEditBinding;
import downloader.FileDownloader;
import cn.fenvovan.light.widget.lightmap.BitmapScaler;
import app.config.ColorPalette;
import cn.fenvovan.light.widget.lightmap.LightPlanItem;
import dorranex.editor.BaseBindingFragment;
import dorranex.editor.DorraNexEditorFragment;
import editor.ListEditorFragment;
import imaging.BitmapUtils;
import app.image.ImageLoader;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import app.mesh.MeshManager;
import light.mesh.CommandCallback;
import light.mesh.MeshLightController;
import app.resources.MeshHelper;
import download.DownloadListener;
import androidx.viewbinding.ViewBinding;

import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.NodeInfo;
import cn.fenvovan.light.bean.event.ConnectionEvent;
import cn.fenvovan.light.bean.event.CurrDeviceInfo;
import cn.fenvovan.light.bean.dorranex.DorraNexEditDetail;
import cn.fenvovan.light.bean.dorranex.DorraNexEditDraft;
import cn.fenvovan.light.bean.dorranex.DorraNexEditorExtra;
import cn.fenvovan.light.bean.dorranex.DorraNexLocalData;
import cn.fenvovan.light.bean.dorranex.DorraNexRenderings;
import cn.fenvovan.light.bean.dorranex.DorraNexReviewImg;
import cn.fenvovan.light.bean.dorranex.ReqDorraNexLightAttr;
import cn.fenvovan.light.bean.dorranex.ReqDorraNexTemplate;
import cn.fenvovan.light.bean.dorranex.RespDorraNexLightAttr;
import cn.fenvovan.light.bean.dorranex.ReviewImgAlias;
import cn.fenvovan.light.bean.dorranex.TemplateEnum;
import cn.fenvovan.light.bean.resp.FileData;
import cn.fenvovan.light.bean.resp.LightOrParts;
import cn.fenvovan.light.bean.resp.DorraNexTemplate;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.database.DorraNexLocalDao;
import cn.fenvovan.light.ui.dialog.ConfirmDialog;
import cn.fenvovan.light.ui.dialog.MultiButtonDialog;
import cn.fenvovan.light.ui.dialog.ProgressDialog;
import cn.fenvovan.light.utils.CommonUtils;
import cn.fenvovan.light.utils.DeviceLightUtils;
import cn.fenvovan.light.utils.FileUtils;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;
import cn.fenvovan.light.widget.lightmap.DorraNexCanvas;

import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.utils.MediaUtils;
import com.belrinor.bluetoothmesh.adk.ErrorType;
import com.belrinor.bluetoothmesh.adk.data_model.group.Group;
import com.belrinor.bluetoothmesh.adk.data_model.node.Node;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;

public class DorraNexEditorActivity extends BaseActivity {
    /**
     * Set by updateStepUi to the fragment for the current step; dispatchTouchEvent offers each
     * touch to it first.
     */
    private BaseBindingFragment currentPage;
    /**
     * Index 0 is the list editor and index 1 the canvas editor, matching step numbers and the
     * pager tags "f0" and "f1".
     */
    private final List pages = new ArrayList();

    protected DorraNexCanvas canvas;
    protected View backButton;
    protected TextView prevButton, nextButton;
    protected TextView titleView;
    protected ViewPager2 viewPager;

    /**
     * Set only by refreshLocalData when the serialized local data changes, and cleared by
     * saveLocalDraft; it decides whether exit asks to save and whether submitForReview can skip
     * saving.
     */
    public boolean dirty = false;

    DorraNexEditBinding binding;
    /**
     * Database row for this plan; its data field holds the draft as JSON.
     */
    public DorraNexLocalData localData;
    /**
     * Working copy edited by the pages; saveDorraNex reads it and refreshLocalData writes it back
     * into localData.
     */
    public DorraNexEditDraft draft;
    /**
     * Created on the activity's construction thread and carries every save step; showError and
     * onDestroy remove all its callbacks, which halts the chain.
     */
    private final android.os.Handler handler2 = new android.os.Handler();

    /**
     * 0 for the list page, 1 for the canvas page; kept in step with the pager by onPageSelected.
     */
    private int currentStep = 0;

    /**
     * Taken from the launch extra; when it is draft, localData comes from the extra, otherwise
     * from a template.
     */
    public TemplateEnum.TemplateStatus templateStatus = TemplateEnum.TemplateStatus.draft;
    /**
     * Request body rebuilt by saveDorraNex, filled with uploaded file ids and light states, and
     * given the server id in onTemplateSaved.
     */
    private ReqDorraNexTemplate template;
    /**
     * Set by computeCanvasSize and applied to alias positions when review images are drawn for
     * export.
     */
    private float canvasScale = 1;
    private ConfirmDialog confirmDialog;

    //-------------for saving progress-------------------
    public boolean submitting = false;
    /**
     * Denominator for the save progress dialog. saveDorraNex sets it to previews + 2 ×
     * review images + lights + 2. For example, 3 previews, 3 review images and 2 lights give 3 + 6
     * + 2 + 2 = 13.
     */
    public int totalSaveSteps = 0;
    /**
     * Numerator for the save progress dialog, advanced only by updateSaveProgress.
     */
    public int savedSteps = 0;
    private ProgressDialog loadingDialog2;

    //--------------lights waiting for attribute sync-------------
    private List<PendingLight> pendingLightList = new ArrayList<>();
    /**
     * Number of attrSyncTask runs for the current light; reset when a light answers and when sync
     * starts.
     */
    private int retryCount = 0;
    /**
     * Wait in milliseconds before attrSyncTask asks the same light again.
     */
    private final int timeoutMs = 3000;
    /**
     * Light whose state is awaited; onDeviceInfoReceive accepts replies only from its primary
     * element address.
     */
    private PendingLight pendingLight;

    //-------------for all lights managed by the plan --------
    public MeshManager nodeManager;
    public DorraNexLocalDao database;
    /**
     * Latest detailed CurrDeviceInfo per node, keyed by the node UUID in hex; filled only while no
     * save is running.
     */
    public Map deviceInfoMap = new HashMap<>();
    /**
     * Node polled by startConnection's timer; cancelNodeTimer clears it.
     */
    private Node connectingNode;
    private Timer nodeTimer;
    /**
     * MeshLightController cache keyed by node address; setGroup clears it.
     */
    private final Map nodeControllers = new HashMap();
    /**
     * Fallback group for new controllers when a node belongs to no group.
     */
    private Group currentGroup;

    @Override
    protected ViewBinding getViewBinding() {
        // Inflates the layout binding and caches the toolbar buttons, title, canvas and pager in
        // fields used by the rest of the activity.
        binding = DorraNexEditBinding.inflate(getLayoutInflater());
        backButton = binding.toolbar.back;
        prevButton = binding.toolbar.btnLeft;
        nextButton = binding.toolbar.btnRight;
        titleView = binding.toolbar.tvTitle;
        canvas = binding.lpCanvas;
        viewPager = binding.viewPager;
        return binding;
    }

    @Override
    protected boolean shouldHideStatusBar() {
        // Uses the same showTitleView flag that updateStepUi uses to show or hide the title.
        return !app.showTitleView;
    }

    /**
     * Pairs a draft detail's alias with the mesh node whose UUID matched it; the alias is later
     * used to find the ReqDorraNexLightAttr that the node's reply fills.
     */
    private class PendingLight{
        private String alias;
        private Node node;
        public PendingLight(String alias, Node node){
            this.alias = alias;
            this.node = node;
        }

        public String getAlias() {
            return alias;
        }

        public Node getNode() {
            return node;
        }
    }

    @Override
    protected void initView() {
        database = new DorraNexLocalDao(this);
        nodeManager = MeshHelper.getInstance().getNetworkHolder();
        String info = getCallerExtra();
        if(!TextUtils.isEmpty(info)) {
            DorraNexEditorExtra extra = (DorraNexEditorExtra) JsonUtils.fromJson(info, DorraNexEditorExtra.class);
            if(extra != null){
                templateStatus = extra.getTemplateStatus();
                if(templateStatus.equals(TemplateEnum.TemplateStatus.draft))
                    this.localData = extra.getLocalData();
                else{
                    DorraNexTemplate template = extra.getTemplate();
                    if(template != null){
                        this.template = new ReqDorraNexTemplate(template);
                        // Reusing the stored row keeps earlier local edits to this template.
                        localData = database.getByTemplateId(template.getId());
                        if(localData == null){
                            localData = new DorraNexLocalData();
                            localData.setStatus("personal");
                            localData.setUserId(app.getUserInfo().getUserId());
                            localData.setTitle(template.getTitle());

                            // The new draft mirrors the template, and its detail list always
                            // starts with the camera entry, because saveDorraNex removes index 0
                            // and reads its remark as the camera parameters.
                            draft = new DorraNexEditDraft();
                            draft.setTitle(template.getTitle());
                            draft.setSummary(template.getSummary());

                            List<DorraNexEditDetail> details = new ArrayList<>();
                            draft.setDetailList(details);

                            List<RespDorraNexLightAttr> lights = template.getLights();
                            // add info for camera setting
                            DorraNexEditDetail detail1 = new DorraNexEditDetail();
                            detail1.setUuid(UUID.randomUUID().toString());
                            detail1.setAlias("\ud83d\udcf7");
                            detail1.setColorHex("#FFFFFFFF");
                            detail1.setRemark(template.getCameraParams());
                            details.add(detail1);

                            if(lights != null && lights.size() > 0){
                                for(int i = 0; i < lights.size(); i ++){
                                    RespDorraNexLightAttr light = lights.get(i);
                                    DorraNexEditDetail detail = new DorraNexEditDetail();
                                    detail.setUuid(UUID.randomUUID().toString());
                                    detail.setPartsList(light.getParts());
                                    detail.setLightInfo(light.getResLightInfo());
                                    detail.setRemark(light.getRemark());
                                    detail.setAlias(light.getAlias());
                                    // Colors cycle through the palette by light index; if the
                                    // palette held 8 colors, the tenth light (i = 9) would get
                                    // colors[1].
                                    detail.setColorHex(ColorPalette.colors[i % ColorPalette.colors.length]);
                                    details.add(detail);
                                }
                            }

                            List<DorraNexRenderings> previewList = new ArrayList<>();
                            draft.setRenderingsList(previewList);
                            List<FileData> imgs = template.getPreviewImages();
                            if(imgs != null && imgs.size() > 0){
                                File parentPath = FileUtils.getCacheDirectory(this);
                                for(int i = 0; i < imgs.size(); i ++){
                                    FileData img = imgs.get(i);
                                    // The first image's thumbnail becomes the cover even if its
                                    // file is skipped by the folder check below.
                                    if(i == 0)
                                        localData.setCoverView(img.getThumb());
                                    File file = new File(parentPath, img.getFileName());
                                    // Skips server file names whose canonical path falls outside
                                    // the cache directory, so a name such as "../x" never sets a
                                    // local path.
                                    if(!isInsideFolder(parentPath, file))
                                        continue;
                                    DorraNexRenderings preview = new DorraNexRenderings();
                                    preview.setLocalPath(file.getPath());
                                    preview.setServerFile(img);
                                    previewList.add(preview);
                                    // Files are downloaded only if missing, and every listener
                                    // event is ignored; previewUploadTask shows ps_error if the
                                    // file still does not exist at upload time.
                                    if(!file.exists()){
                                        FileDownloader.download(img.getSrc(), file.getPath(), new DownloadListener() {
                                            @Override
                                            public void onStart(String url) {

                                            }

                                            @Override
                                            public void onProgress(String url, long downloaded, long total, File targetFile) {

                                            }

                                            @Override
                                            public void onComplete(String url, File targetFile) {

                                            }

                                            @Override
                                            public void onError(String url, Exception e) {

                                            }
                                        });
                                    }
                                }
                            }

                            localData.setData(JsonUtils.toJson(draft));
                        }
                    }else
                        this.finish();
                }
            }
        }

        // The draft is always re-parsed from localData's JSON, so the object built in the template
        // branch is replaced by a parsed copy.
        draft = localData == null ? new DorraNexEditDraft() : (DorraNexEditDraft) JsonUtils.fromJson(localData.getData(), DorraNexEditDraft.class);
        setupPager();

    }

    /**
     * Canonical paths resolve ".." and links; the trailing separator keeps a base of "/cache" from
     * matching "/cache2/x". Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public Group getGroup() {
        return currentGroup;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(currentPage == null)
            return super.dispatchTouchEvent(ev);
        if(currentPage instanceof DorraNexEditorFragment) {
            DorraNexEditorFragment fragment = (DorraNexEditorFragment) currentPage;
            if (fragment.onTouchCanvas(ev))
                return true;
        }else if(currentPage instanceof ListEditorFragment){
            if(((ListEditorFragment)currentPage).onTouch(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Second half of exporting one review image: it exports the drawn canvas under the final file
     * name, counts one progress step, drops the image from the queue and either schedules the next
     * drawing or starts uploading. With the upload step, each review image counts twice, which
     * matches totalSaveSteps.
     */
    private class ReviewImageRenamer implements Runnable{
        private DorraNexReviewImg reviewImg;
        public ReviewImageRenamer(DorraNexReviewImg reviewImg){
            this.reviewImg = reviewImg;
        }
        @Override
        public void run() {
            // Ends quietly when the save was cancelled or aborted.
            if(!submitting)
                return;
            String path = canvas.exportImage(reviewImg.getFinalFileName());
            reviewImg.setFinalImgPath(path);
            updateSaveProgress();
            reviewImages.remove(reviewImg);
            // The next image is drawn 500 ms later through processImagesTask.
            if(reviewImages != null && reviewImages.size() > 0)
                handler2.postDelayed(processImagesTask, 500);
            else
                startReviewUpload();
        }
    }

    /**
     * An id above 0 means the row already exists and is updated; otherwise it is inserted. The
     * draft JSON stored is whatever refreshLocalData last wrote into localData.
     */
    public void saveLocalDraft(){
        if(localData.getId() > 0)
            database.save(localData);
        else
            database.insert2(localData);
        dirty = false;
    }

    /**
     * Working queue that is filled twice: once for export and again, from the draft, for upload.
     */
    List<DorraNexReviewImg> reviewImages;
    /**
     * Working queue for preview uploads.
     */
    List<DorraNexRenderings> renderings;

    /**
     * Asks the first pending light for its state by sending sendResetEffect, then re-posts itself
     * after timeoutMs as the retry timer; onDeviceInfoReceive removes that timer when the answer
     * arrives. Example: sends at 0, 3000 and 6000 ms raise retryCount to 3, and the run at 9000 ms
     * shows the error.
     */
    private Runnable attrSyncTask = new Runnable() {
        @Override
        public void run() {
            if(!submitting)
                return;
            if(retryCount < 3){
                if(pendingLightList.size() > 0) {
                    for(PendingLight e: pendingLightList) {
                        pendingLight = e;
                        if (pendingLight.getNode() != null) {
                            MeshLightController controller = getOrCreateController(pendingLight.getNode());
                            controller.sendResetEffect(emptyCallback);
                            handler2.postDelayed(attrSyncTask, timeoutMs);
                        }
                        // Only the first pending light is handled per run.
                        break;
                    }
                }
            }else{
                // showError stops the whole save chain.
                showError("[" + DeviceLightUtils.getNameForNode(pendingLight.getNode()) + "] " + getString(R.string.get_attr_not_response));
            }
            retryCount ++;
        }
    };

    /**
     * The outcome of each command is read from CurrDeviceInfo events in onDeviceInfoReceive, not
     * from this callback.
     */
    CommandCallback emptyCallback = new CommandCallback() {
        @Override
        public void onSuccess(Object... objects) {

        }

        @Override
        public void onError(ErrorType errorType, Object... objects) {

        }
    };

    /**
     * When true, onTemplateSaved goes on to sendForReview; showError and a failed submission clear
     * it.
     */
    private boolean submitAfterSave = false;
    /**
     * Validates the draft, rebuilds the template request from it, links each light detail to a
     * mesh node by UUID, saves locally and starts the chain at attribute sync, either now or after
     * onConnectionEvent sees the mesh connect.
     */
    public void saveDorraNex(){
        totalSaveSteps = 0;
        savedSteps = 0;
        List<DorraNexRenderings> previews = draft.getRenderingsList();

        List<DorraNexReviewImg> reviewImgs = draft.getReviewImgs();

        List<DorraNexEditDetail> allDetails = draft.getDetailList();
        // Index 0 is always the camera entry, so details holds only the lights.
        DorraNexEditDetail cameraInfo = allDetails.get(0);
        List<DorraNexEditDetail> details = new ArrayList<>(allDetails);
        details.remove(0);
        // Checks run in order and stop at the first failure: at least 3 previews, at least 3
        // review images, one light, a title and a summary.
        if(previews == null || previews.size() < 3){
            ToastUtils.showErrorToast(this, getString(R.string.preview_image_empty));
            return;
        }

        if(reviewImgs == null || reviewImgs.size() < 3){
            ToastUtils.showErrorToast(this, getString(R.string.review_image_empty));
            return;
        }

        if(details.size() < 1){
            ToastUtils.showErrorToast(this, getString(R.string.light_plan_lamp_empty));
            return;
        }

        if(TextUtils.isEmpty(draft.getTitle())){
            ToastUtils.showErrorToast(this, getString(R.string.fill_in_the_title));
            return;
        }

        if(TextUtils.isEmpty(draft.getSummary())){
            ToastUtils.showErrorToast(this, getString(R.string.fill_in_the_introduction));
            return;
        }
        if(template == null)
            template = new ReqDorraNexTemplate();
        // The single camera remark and title and summary fill both language variants; explain text
        // is cleared.
        template.setCameraParamsEn(cameraInfo.getRemark());
        template.setCameraParamsZh(cameraInfo.getRemark());
        template.setExplainEn("");
        template.setExplainZh("");

        template.setNameEn(draft.getTitle());
        template.setNameZh(draft.getTitle());
        template.setTitleEn(draft.getTitle());
        template.setTitleZh(draft.getTitle());
        template.setSummaryEn(draft.getSummary());
        template.setSummaryZh(draft.getSummary());

        List<Integer> previewImgs = template.getPreviewImages();
        if(previewImgs == null){
            previewImgs = new ArrayList<>();
            template.setPreviewImages(previewImgs);
        }
        // Id lists are emptied because the uploads append new ids on every save, so a template
        // reused from an earlier attempt would otherwise collect duplicates.
        previewImgs.clear();

        List<Integer> reviewImgIds = template.getReviewImages();
        if(reviewImgIds == null){
            reviewImgIds = new ArrayList<>();
            template.setReviewImages(reviewImgIds);
        }
        reviewImgIds.clear();

        List<ReqDorraNexLightAttr> lights = template.getLights();
        if(lights == null){
            lights = new ArrayList<>();
            template.setLights(lights);
        }
        lights.clear();

        // Rebuilt on each save from the current node set.
        pendingLightList.clear();
        Set<Node> nodes = nodeManager.getNodesWithGroups();
        ReqDorraNexLightAttr lightAttr;
        for(int i = 0; i < details.size(); i ++){
            DorraNexEditDetail detail = details.get(i);
            lightAttr = new ReqDorraNexLightAttr();
            lights.add(lightAttr);
            lightAttr.setRemark(detail.getRemark());
            lightAttr.setLightId(detail.getLightInfo().getId());
            lightAttr.setAlias(detail.getAlias());

            List<LightOrParts> parts = detail.getPartsList();
            List<Integer> partsIds = new ArrayList<>();
            lightAttr.setParts(partsIds);
            if(parts != null) {
                for (LightOrParts p : parts) {
                    partsIds.add(p.getId());
                }
            }

            //find the node whose uuid matches the detail
            for(Node e: nodes){
                if (CommonUtils.bytesToHex(e.getUuid()).equalsIgnoreCase(detail.getNodeUUID())) {
                    pendingLightList.add(new PendingLight(detail.getAlias(), e));
                    break;
                }
            }
        }

        // Nothing is saved unless at least one light is linked to a node.
        if(pendingLightList == null || pendingLightList.size() == 0) {
            ToastUtils.showToastResId(this, R.string.associate_fixture);
            return;
        }

        // The local draft is stored before any network step, so it survives a failed upload.
        saveLocalDraft();
        submitting = true;

        totalSaveSteps += previews.size();
        totalSaveSteps += reviewImgs.size() * 2;
        // The count excludes the camera entry at index 0.
        totalSaveSteps += allDetails.size() - 1;
        totalSaveSteps += 1;    //save template
        totalSaveSteps += 1;    //start of attribute sync
        showSavingDialog();
        // When not connected the chain waits for a connected ConnectionEvent to call
        // startAttrSync.
        if(!app.isMeshConnected())
            app.connectMesh();
        else
            startAttrSync();
    }

    /**
     * Draws the first queued review image on the canvas and schedules ReviewImageRenamer 500 ms
     * later to export it; the bitmap arrives through an asynchronous request listener, so export
     * waits rather than reading the canvas at once.
     */
    private Runnable processImagesTask = new Runnable() {
        @Override
        public void run() {
            if(!submitting)
                return;
            if(reviewImages != null && reviewImages.size() > 0){
                for(DorraNexReviewImg e:reviewImages){
                    drawReviewImage(e);
                    handler2.postDelayed(new ReviewImageRenamer(e), 500);
                    // trigger only once
                    break;
                }
            }
        }
    };
    public void startReviewImageProcessing(){
        // A copy, so removing finished images never changes the draft's list.
        reviewImages = new ArrayList<>(draft.getReviewImgs());
        handler2.post(processImagesTask);
    }

    /**
     * Clears the canvas, loads the image at a size from BitmapUtils.calculateTargetSize with 1280,
     * and adds one marker per alias at its position times canvasScale; e.g. an alias at (100, 50)
     * with canvasScale 1.5 lands at (150, 75).
     */
    private void drawReviewImage(DorraNexReviewImg reviewImage){
        canvas.clearLayers();
        if (reviewImage != null && !TextUtils.isEmpty(reviewImage.getLocalPath())) {
            MediaExtraInfo info = MediaUtils.getImageSize(this, reviewImage.getLocalPath());
            int[] vs = BitmapUtils.calculateTargetSize(info.getWidth(), info.getHeight(), 1280);

            ImageLoader.load(DorraNexEditorActivity.this, reviewImage.getLocalPath(), vs, new RequestListener() {

                private boolean applyBitmap(Bitmap resource) {
                    // A mutable copy is set on the canvas, with a scaled copy and then the source
                    // bitmap as fallbacks; returning false lets the image library continue its
                    // normal handling of the target.
                    Bitmap resultBitmap = resource.copy(resource.getConfig(), true);

                    // fall back to a scaled copy, then to the source itself
                    if (resultBitmap == null) {
                        resultBitmap = BitmapScaler.scale(resource, resource.getWidth(), resource.getHeight());
                        if(resultBitmap == null)
                            resultBitmap = resource;
                    }
                    canvas.setImageBitmap(resultBitmap);
                    return false;                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    // On failure no bitmap is set, but the alias layers are still added and the
                    // export still runs.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return applyBitmap((Bitmap) resource);
                }
            });
            // Layers are added right away, independent of when the bitmap arrives.
            List<ReviewImgAlias> aliases = reviewImage.getAliases();
            if (aliases != null && aliases.size() > 0) {
                List<LightPlanItem> layerList = new ArrayList<>();
                for (int j = 0; j < aliases.size(); j++) {
                    ReviewImgAlias alias = aliases.get(j);
                    LightPlanItem dorraNexItem = buildLayer(alias, canvasScale);
                    layerList.add(dorraNexItem);
                }
                canvas.setLayersDatas(layerList);
            }
        }
    }

    /**
     * Uploads the first queued review image from its exported path; on success it appends the
     * returned file id, counts a step, drops the head and posts itself for the next one, so ids
     * keep draft order. After the last one, preview upload starts.
     */
    private Runnable reviewUploadTask = new Runnable() {

        private void onUploadResult(String tag, long sPId, String result){
            // Upload replies can arrive after the activity is destroyed and are then ignored.
            if (isDestroyed()) {
                return;
            }
            RespData r = (RespData) JsonUtils.fromJson(result, RespData.class);
            if (r.isSuccess()) {
                FileData file = r.getRepData(FileData.class);
                template.getReviewImages().add(file.getFileId());
                updateSaveProgress();
                if(reviewImages != null && reviewImages.size() > 0)
                    reviewImages.remove(0);
                if(reviewImages != null && reviewImages.size() > 0){
                    handler2.post(reviewUploadTask);
                }else
                    startPreviewUpload();

            }else
                showError(r.getRepMsg());
        }

        @Override
        public void run() {
            if(!submitting)
                return;
            if(reviewImages != null && reviewImages.size() > 0){
                for(DorraNexReviewImg e:reviewImages){
                    File file = new File(e.getFinalImgPath());
                    if(file.exists()){
                        UploadApi.uploadImageAllowDelete(file, (tag, e2, result) -> {
                            onUploadResult(tag, e2, result);
                        });
                    }
                    else
                        showError(getString(R.string.ps_error));
                    break;  //handle one by one
                }
            }
        }
    };
    private void startReviewUpload(){
        // Refilled from the draft because export emptied the queue.
        reviewImages = new ArrayList<>(draft.getReviewImgs());
        handler2.post(reviewUploadTask);
    }

    /**
     * Same one-at-a-time pattern as reviewUploadTask, for preview files at their local paths;
     * after the last one, saveTemplate runs.
     */
    private Runnable previewUploadTask = new Runnable() {
        private void onUploadResult(String tag, long sPId, String result){
            if (isDestroyed()) {
                return;
            }
            RespData r = (RespData) JsonUtils.fromJson(result, RespData.class);
            if (r.isSuccess()) {
                FileData file = r.getRepData(FileData.class);
                template.getPreviewImages().add(file.getFileId());
                updateSaveProgress();
                if(renderings != null && renderings.size() > 0)
                    renderings.remove(0);
                if(renderings != null && renderings.size() > 0){
                    handler2.post(previewUploadTask);
                }
                else
                    saveTemplate();

            }else
                showError(r.getRepMsg());
        }
        @Override
        public void run() {
            if(!submitting)
                return;
            if(renderings != null && renderings.size() > 0){
                for(DorraNexRenderings e:renderings){
                    File file = new File(e.getLocalPath());
                    if(file.exists()){
                        UploadApi.uploadImageAllowDelete(file, (tag, e2, result) -> {
                            onUploadResult(tag, e2, result);
                        });
                    }
                    else
                        showError(getString(R.string.ps_error));
                    break;  //handle one by one
                }
            }
        }
    };

    private void startPreviewUpload(){
        // A copy, so uploading never changes the draft's list.
        renderings = new ArrayList<>(draft.getRenderingsList());
        handler2.post(previewUploadTask);
    }

    private void saveTemplate(){
        if(!submitting)
            return;
        // Sends the assembled template with all file ids and light states.
        DorraNexTemplateApi.saveTemplate(template, (tag, sPId, result) -> {
            onTemplateSaved(tag, sPId, result);
        });
    }

    /**
     * Copies the server id into both the request template and localData and marks the row
     * "review"; the stored id lets a later submitForReview skip saving when nothing changed. This
     * counts the last progress step.
     */
    private void onTemplateSaved(String tag, long sPId, String result){
        if(!submitting)
            return;
        RespData r = (RespData) JsonUtils.fromJson(result, RespData.class);
        if (r.isSuccess()) {
            DorraNexTemplate template = r.getRepData(DorraNexTemplate.class);
            this.template.setId(template.getId());
            localData.setTemplateId(template.getId());
            localData.setStatus("review");
            saveLocalDraft();
            updateSaveProgress();
            if(submitAfterSave) {
                sendForReview();
            }
        }else
            showError(r.getRepMsg());
    }

    private void updateSaveProgress(){
        // The success toast fires only when the count equals the total exactly; with 13 steps, on
        // the 13th call.
        savedSteps ++;
        if(loadingDialog2 != null && loadingDialog2.isShowing())
            loadingDialog2.updateProgress(savedSteps, totalSaveSteps);
        if(savedSteps == totalSaveSteps)
            ToastUtils.showSuccessToast(this, getString(R.string.successfully_saved));
    }

    /**
     * Single abort point: removing all handler callbacks cancels retry timers and queued steps,
     * and clearing submitting makes the next step an async reply triggers return at its check.
     */
    private void showError(String msg){
        ToastUtils.showErrorToast(this, msg);
        handler2.removeCallbacksAndMessages(null);
        if(loadingDialog2 != null)
            loadingDialog2.dismiss();
        submitting = false;
        submitAfterSave = false;
    }

    /**
     * Replaces any earlier poll with a timer that, after 50 ms and then every 2000 ms, sends
     * sendResetEffect to the node on the UI thread, skipping nodes that need a firmware update;
     * replies reach onDeviceInfoReceive.
     */
    public void startConnection( Node node){
        if(!app.isMeshConnected())
            app.connectMesh();
        cancelNodeTimer();
        connectingNode = node;
        nodeTimer = new Timer();
        nodeTimer.schedule(new TimerTask() {
            private void checkConnection(){
                if(connectingNode != null) {
                    if(!needsFirmwareUpdate(connectingNode)) {
                        MeshLightController controller = getOrCreateController(connectingNode);
                        controller.sendResetEffect(emptyCallback);
                    }
                }else{
                    // A null node means polling has nothing to do, so the timer stops itself.
                    cancelNodeTimer();
                }
            }
            @Override
            public void run() {
                runOnUiThread(() -> checkConnection());
            }
        },50, 2000);
    }


    @Override
    protected void initData() {
        // Wires the toolbar buttons; the pager cannot be swiped, so these are the only way between
        // steps.
        backButton.setOnClickListener(this::onBackClicked);
        prevButton.setOnClickListener(this::onPrevClicked);
        nextButton.setOnClickListener(this::onNextClicked);
    }

    private void onBackClicked(View view){
        confirmExit();
    }
    private void onPrevClicked(View view){
        // Only meaningful on the canvas page.
        if(currentStep == 1)
            viewPager.setCurrentItem(0);
    }

    private void onNextClicked(View view){
        // On the list page, Next moves to the canvas page; on the canvas page it asks for
        // confirmation, and SubmitConfirmListener then calls submitForReview.
        if(currentStep == 0)
            viewPager.setCurrentItem(1);
        else {
            confirmDialog = new ConfirmDialog(this, getString(R.string.submit_template_for_review), null, getString(R.string.cancel),
                    getString(R.string.confirm_queren), new SubmitConfirmListener(this));
            confirmDialog.show();
        }
    }

    private void sendForReview(){
        // Does nothing unless the template has a server id from an earlier save.
        if(template != null && template.getId() > 0){
            showLoadingDialogWithMessage(getString(R.string.submitting_for_review));
            DorraNexTemplateApi.submitTemplate(template.getId(), (tag, sPId, result) -> {
                onReviewSubmitted(tag, sPId, result);
            });
        }
    }

    private void onReviewSubmitted(String tag, long sPId, String result){
        // Success closes the editor without a result; failure clears submitAfterSave so a later
        // save does not submit by itself.
        dismissLoadingDialogOnUiThread();
        RespData r = (RespData) JsonUtils.fromJson(result, RespData.class);
        if (r.isSuccess()) {
            ToastUtils.showToastResId(app, R.string.successful_operation);
            finishWithoutResult();
        }else {
            submitAfterSave = false;
            ToastUtils.showErrorToast(app, r.getRepMsg());
        }
    }

    /**
     * An unchanged draft that was already saved as a template is submitted at once; otherwise the
     * full save runs and onTemplateSaved submits when it ends.
     */
    void submitForReview(){
        submitAfterSave = true;
        if(!dirty && template != null && template.getId() != 0){
            sendForReview();
            return;
        }
        saveDorraNex();
    }

    /**
     * Replaces any shown progress dialog. Cancel only clears submitting, so queued steps stop at
     * their own checks; the dialog closes itself 100 ms after it reports progress 100.
     */
    private void showSavingDialog(){
        if(loadingDialog2 != null && loadingDialog2.isShowing())
            loadingDialog2.dismiss();

        loadingDialog2 = new ProgressDialog(this,
                        getString(R.string.saving_template),
                        "",
                        getString(R.string.cancel),
                        new ProgressDialog.ProgressListener() {
                    @Override
                    public void onCancelled(Dialog dialog) {
                        dialog.dismiss();
                        submitting = false;
                    }

                    private void dismissDialog(){
                        if(loadingDialog2 != null && loadingDialog2.isShowing()) {
                            loadingDialog2.dismiss();
                        }
                    }
                    @Override
                    public void onProgressChanged(Dialog dialog, int progress) {
                        if(progress == 100){
                            int delay = 100;
                            handler2.postDelayed(() -> dismissDialog(), delay);
                        }
                    }
                });
        loadingDialog2.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectionEvent(ConnectionEvent event){
        if(event.getConnStatus().equals(ConnectionEvent.Status.connected)) {
            if(submitting) {
                startAttrSync();
            }
        }else if(event.getConnStatus().equals(ConnectionEvent.Status.disconnected)){
            app.clearMeshConnection();
        }else if(event.getConnStatus().equals(ConnectionEvent.Status.error))
            showError(getString(R.string.connection_failed));
    }

    /**
     * Counts the "start of attribute sync" step and resets retry state before the first request.
     */
    private void startAttrSync(){
        if(!submitting)
            return;
        updateSaveProgress();
        retryCount = 0;
        pendingLight = null;
        handler2.post(attrSyncTask);
    }
    @Override
    protected void onDestroy() {
        // Stops queued steps and node polling before the views go away.
        handler2.removeCallbacksAndMessages(null);
        cancelNodeTimer();
        if(confirmDialog != null && confirmDialog.isShowing())
            confirmDialog.dismiss();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceInfoReceive(CurrDeviceInfo info){
        if(!submitting){
            //store device state including current light effect
            Set<Node> nodes = nodeManager.getNodesWithGroups();
            for (Node e : nodes) {
                // The event's source address is matched to each node's primary element address.
                if(e.getPrimaryElementAddress().intValue() == info.getSourceAddress()) {
                    if(info.isHasDetail()) {
                        String mac = CommonUtils.bytesToHex(e.getUuid());
                        deviceInfoMap.put(mac, info);
                        if(viewPager.getCurrentItem() == 1){
                            DorraNexEditorFragment fragment = (DorraNexEditorFragment) pages.get(viewPager.getCurrentItem());
                            fragment.onAttrUpdated(mac, info);
                        }
                    }
                    // Stops at the first matching node, whether or not the info carried details.
                    return;
                }
            }
            return;
        }

        // Replies from other nodes are ignored, and a reply without detail leaves the retry timer
        // running.
        if(pendingLight == null || pendingLight.getNode().getPrimaryElementAddress().intValue() != info.getSourceAddress())
            return;
        if(info.isHasDetail()){
            handler2.removeCallbacks(attrSyncTask);
            retryCount = 0;
            List<ReqDorraNexLightAttr> lights = template.getLights();
            if(lights != null && lights.size() > 0){
                for(ReqDorraNexLightAttr e:lights){
                    // Only the first template light with this alias is filled per reply.
                    if(e.getAlias().equals(pendingLight.getAlias())){
                        e.setType(info.getKeyType());
                        e.setIntensity(info.getIntensity());
                        e.setHue(info.getHue());
                        e.setSat(info.getSat());
                        e.setRed(info.getRed());
                        e.setGreen(info.getGreen());
                        e.setBlue(info.getBlue());
                        e.setWhite(info.getWhite());
                        e.setCct(info.getCct());
                        e.setGm(info.getGm());
                        e.setSpeed(info.getSpeed());
                        e.setOffzet(info.getOffzet());
                        e.setFrequency(info.getFrequency());
                        e.setMinIntensityLevel(info.getMinIntensityLevel());
                        e.setFadingCctHsi(info.getFadingCctHsi());
                        e.setDecay(info.getDecay());
                        e.setPointX(info.getPointX());
                        e.setPointY(info.getPointY());
                        e.setPauseDuration(info.getPauseDuration());
                        e.setColorCombinations(info.getColorCombinations());
                        e.setColorVariety(info.getColorVariety());
                        e.setCctRange(info.getCctRange());
                        e.setFlashPatterns(info.getFlashPatterns());
                        e.setDirection(info.getDirection());
                        e.setCalibratedMode(info.getCalibratedMode());
                        e.setFlashType(info.getFlashType());
                        e.setGelLeeRos(info.getGelLeeRos());
                        e.setCardNumber(info.getCardNumber());
                        e.setDimmingCurve(info.getDimmingCurve());

                        pendingLightList.remove(pendingLight);
                        updateSaveProgress();
                        pendingLight = null;
                        retryCount = 0;
                        if(pendingLightList.size() > 0){
                            handler2.postDelayed(attrSyncTask, 100);
                        }else{
                            startReviewImageProcessing();
                        }
                        break;
                    }
                }
            }
        }
    }

    private void confirmExit(){
        // With unsaved changes, which 0 saves and returns localData, which 1 returns localData
        // without saving, and any other value only closes the dialog; without changes the editor
        // closes with no result.
        if(dirty){
            MultiButtonDialog dialog = new MultiButtonDialog(this,
                    getString(R.string.save_as_draft),
                    null,
                    getString(R.string.save_and_exit),
                    getString(R.string.do_not_save_and_exit),
                    getString(R.string.cancel), new MultiButtonDialog.ButtonListener() {
                @Override
                public void onButtonClick(Dialog dialog, int which) {
                    dialog.dismiss();
                    if(which == 0)
                        saveLocalDraft();
                    if(which == 0 || which == 1)
                        finishWithResult(localData);
                }

                @Override
                public void onDismiss() {

                }
            });
            dialog.show();
        }else
            finishWithoutResult();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to confirmExit and not passed to super, so leaving always goes
        // through that check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; a connection event while stopped is
        // missed and does not resume a waiting save.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // The editor pages pick images with the storage permission and buzz when an alias drag starts.
    public boolean hasImagePermission() {
        return checkStoragePermission();
    }

    public void requestImagePermission() {
        requestStoragePermission();
    }

    public void onAliasDragStart() {
        vibrateShort();
    }

    /**
     * Does nothing when no timer exists; otherwise it also clears connectingNode.
     */
    public void cancelNodeTimer(){
        if(nodeTimer != null){
            nodeTimer.cancel();
            nodeTimer.purge();
            nodeTimer = null;
            this.connectingNode = null;
        }
    }

    private void setupPager(){
        // After a rebuild the pager shows the fragments the system restored (tags "f0", "f1"), so
        // those are listed instead of new ones.
        Fragment restoredList = getSupportFragmentManager().findFragmentByTag("f0");
        Fragment restoredCanvas = getSupportFragmentManager().findFragmentByTag("f1");
        pages.add(restoredList != null ? restoredList : new ListEditorFragment(this));
        pages.add(restoredCanvas != null ? restoredCanvas : new DorraNexEditorFragment(this));
        updateStepUi(currentStep);
        FragmentStateListAdapter adapter = new FragmentStateListAdapter(getSupportFragmentManager(), getLifecycle(), pages);
        // Swiping is off, so pages change only through setCurrentItem from the toolbar buttons,
        // and onPageSelected keeps currentStep and the toolbar matched.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentStep = position;
                updateStepUi(currentStep);
            }
        });
    }
    /**
     * Sets the toolbar for the step and points currentPage at that page, so touch routing follows
     * the visible page.
     */
    private void updateStepUi(int step){
        if(!app.showTitleView)
            titleView.setVisibility(View.GONE);
        else
            titleView.setVisibility(View.VISIBLE);
        prevButton.setText(R.string.previous_step);
        if(step == 0){
            backButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.GONE);
            nextButton.setText(R.string.next_step);
            titleView.setText(R.string.light_plan_editor);
            titleView.setText(R.string.light_plan_editor);
        }else if(step == 1){
            backButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.submit_review_btn);
            titleView.setText(R.string.upload_scene_images);
        }
        currentPage = (BaseBindingFragment) pages.get(step);
    }

    public LightPlanItem toCanvasLayer(ReviewImgAlias alias) {
        // Uses scale 1, unlike export drawing, which uses canvasScale.
        return buildLayer(alias, 1);
    }

    /**
     * Only the position is scaled; each marker is always 70 by 70 with scale 1.
     */
    public LightPlanItem buildLayer(ReviewImgAlias alias, float scale){
        LightPlanItem item = new LightPlanItem();
        item.setUuid(alias.getUuid());
        item.setAlias(alias.getAlias());
        item.setColorHex(alias.getColorHex());
        PointF position = new PointF(alias.getX() * scale, alias.getY() * scale);
        item.setPosition(position);
        item.setWidth(70);
        item.setHeight(70);
        item.setScale(1);
        return item;
    }

    /**
     * The canvas takes the screen height minus the status bar, with width 4/3 of that, and
     * canvasScale maps from ratio to that width; e.g. a 1080 screen with an 80 bar gives height
     * 1000, width 1333, and with ratio 1000 a scale of 1.333.
     */
    public void computeCanvasSize(int ratio){
        int screen = CommonUtils.getScreenHeight();
        int statusBarHeight = CommonUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) canvas.getLayoutParams();
        lp.height = screen - statusBarHeight;
        lp.width = (int) (lp.height * (float)(4.f / 3.f));

        canvasScale = (lp.width * 1.0f) / ratio;
    }

    /**
     * Writes the draft into localData and sets dirty only when the serialized row differs; a
     * missing row is created with status "draft". The cover is the first preview's path, else the
     * first review image's path, else an empty string.
     */
    public void refreshLocalData(){
        String oldData = JsonUtils.toJson(localData);
        if(localData == null){
            localData = new DorraNexLocalData();
            localData.setStatus("draft");
            localData.setUserId(app.getUserInfo().getUserId());
        }

        localData.setTitle(draft.getTitle());
        localData.setData(JsonUtils.toJson(draft));

        if(draft.getRenderingsList() != null && draft.getRenderingsList().size() > 0){
            DorraNexRenderings renderings = draft.getRenderingsList().get(0);
            localData.setCoverView(renderings.getLocalPath());
        }else if(draft.getReviewImgs() != null && draft.getReviewImgs().size() > 0)
        {
            DorraNexReviewImg reviewImage = draft.getReviewImgs().get(0);
            localData.setCoverView(reviewImage.getLocalPath());
        }else{
            localData.setCoverView("");
        }
        String newData = JsonUtils.toJson(localData);
        if (!newData.equals(oldData))
            dirty = true;
    }

    /**
     * Returns true when the node's type matches an entry in this table and its BLE version code is
     * below that entry's minimum; types are compared case-insensitively, and other types never
     * need an update.
     */
    private boolean needsFirmwareUpdate(Node currNode){
        NodeInfo info = DeviceLightUtils.getNodeInfo(currNode);
        boolean needUpdate = false;
        if (info.getType().equalsIgnoreCase("60DN")) {
            if(info.getBleVerCode() < 133)
                needUpdate = true;
        }
        if (info.getType().equalsIgnoreCase("C4") ) {
            if(info.getBleVerCode() < 137)
                needUpdate = true;
        }
        if (info.getType().equalsIgnoreCase("220DN") ) {
            if(info.getBleVerCode() < 142)
                needUpdate = true;
        }
        if (info.getType().equalsIgnoreCase("320DN") ) {
            if(info.getBleVerCode() < 142)
                needUpdate = true;
        }
        return needUpdate;
    }
    /**
     * Controllers are cached by node address. A new one takes the first group from the node's set,
     * or currentGroup when the node has none; a cached one is rebuilt the same way when its group
     * is null or no longer among the node's groups.
     */
    private MeshLightController getOrCreateController(Node destNode) {
        MeshLightController existingController = (MeshLightController) nodeControllers.get(DeviceLightUtils.getAddressForNode(destNode));

        if (existingController == null) {
            Set<Group> groups = destNode.getGroups();
            Group group = currentGroup;
            Iterator<Group> itr = groups.iterator();
            if(itr.hasNext()){
                group = itr.next();
            }
            existingController = new MeshLightController(destNode, group);
            nodeControllers.put(DeviceLightUtils.getAddressForNode(destNode), existingController);
        } else {
            Group group = existingController.getGroup();
            Set<Group> groups = destNode.getGroups();
            if(group == null || !groups.contains(group)) {
                Group correctGroup = currentGroup;
                Iterator<Group> itr = groups.iterator();
                if(itr.hasNext()){
                    correctGroup = itr.next();
                }
                existingController = new MeshLightController(destNode, correctGroup);
                nodeControllers.put(DeviceLightUtils.getAddressForNode(destNode), existingController);
            }
        }
        return existingController;
    }

    public void setGroup(Group group) {
        // Groups are compared by reference; a change drops all cached controllers so they are
        // rebuilt for the new group.
        if(currentGroup != group) {
            nodeControllers.clear();
            currentGroup = group;
            nodeManager.setGroup(group);
        }
    }

}
