/*
 * Hosts a web-based diagram editor in a WebView and connects it to native toolbars, dialogs and
 * the save API. Native code sends JSON messages to the page through sendToJs, and the page answers
 * through the "$Android" bridge, whose jsCallAndroid hands each message to handleJsEvent on the UI
 * thread. loadEditor starts the page load, and webViewClient either sends the diagram's canvas to
 * the page or shows the error layout. Saving asks the page for export_data, posts its canvas and
 * image through DiagramApi.saveDiagram, and onExportResult stores the returned diagram. Exiting
 * asks the page whether anything changed, with a one-second timeout that exits anyway if the page
 * does not answer.
 */
package cn.fenvovan.light.ui.activity.diagram;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewbinding.ViewBinding;
import app.api2.DiagramApi;
import app.ui.base.BaseActivity;
import cn.fenvovan.light.R;
import cn.fenvovan.light.bean.diagram.ApiEvent;
import cn.fenvovan.light.bean.diagram.DiagramCanvasData;
import cn.fenvovan.light.bean.diagram.DiagramMaterial;
import cn.fenvovan.light.bean.diagram.DiagramMaterialType;
import cn.fenvovan.light.bean.diagram.DrawObject;
import cn.fenvovan.light.bean.diagram.DrawType;
import cn.fenvovan.light.bean.diagram.JSData;
import cn.fenvovan.light.bean.resp.Diagram;
import cn.fenvovan.light.bean.resp.RespData;
import cn.fenvovan.light.ui.dialog.DiagramMaterialDialog;
import cn.fenvovan.light.ui.dialog.TextEditDialog;
import cn.fenvovan.light.ui.dialog.ThreeChoiceDialog;
import cn.fenvovan.light.ui.dialog.TwoChoiceDialog;
import cn.fenvovan.light.utils.JsonUtils;
import cn.fenvovan.light.utils.ToastUtils;
import com.google.gson.Gson;
import app.resources.AppConfig;
import app.ui.binding.DiagramEditorBinding;

import java.util.HashMap;
import java.util.Map;

import log.Logger2;

public class DiagramEditorActivity extends BaseActivity {
    
    /**
     * Assigned inside getViewBinding, which initView and initData rely on having run first.
     */
    DiagramEditorBinding binding;
    
    /**
     * The diagram being edited, parsed from the caller's JSON extra. It is null for a new diagram,
     * replaced after each successful save, and returned through finishWithResult on exit.
     */
    Diagram diagram;
    
    /**
     * Main-looper handler used only to schedule checkTimeoutTask, so the timeout runs on the same
     * thread as the page's replies.
     */
    Handler handler6 = new Handler(Looper.getMainLooper());
    
    /**
     * Set only by the "save and exit" choice, so a successful save then closes the screen instead
     * of staying in the editor.
     */
    boolean savePending = false;
    /**
     * Becomes true after the first complete, error-free load; saveDiagram does nothing until then,
     * because the page could not answer an export request.
     */
    boolean pageLoaded = false;
    /**
     * Cleared by loadEditor and set by a main-frame error. onPageFinished checks it because the
     * WebView still reports the page as finished after a failed load.
     */
    boolean loadFailed = false;
    
    @Override
    protected void initView() {
        // An empty extra leaves diagram null, so the page gets an empty canvas and a later save
        // sends id 0 and a null name.
        String dataString = this.getCallerExtra();
        if (!TextUtils.isEmpty(dataString)) {
            this.diagram = JsonUtils.fromJson(dataString,Diagram.class);
        }
        
        //webView配置
        WebSettings webSettings = this.binding.webView.getSettings();
        //启用JS和DOM存储
        this.binding.webView.clearCache(true);
        // JavaScript is needed both by the editor page and by evaluateJavascript in sendToJs; DOM
        // storage lets the page use its web storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Together with clearCache, this makes every load fetch the editor page fresh from
        // AppConfig.getDiagramUrl().
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    
        // Zoom and wide viewport are turned off so the page handles its own canvas scaling and
        // gestures.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setDisplayZoomControls(false);
    
        webSettings.setAllowFileAccess(true);
        
        //添加JS接口
        this.binding.webView.addJavascriptInterface(this,"$Android");
        
        // The client is installed before loadEditor so the first load's finish and error callbacks
        // are caught.
        this.binding.webView.setWebViewClient(webViewClient);
        //加载编排地址
        loadEditor();
    }
    
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Acts only when progress has reached 100 and no main-frame error was seen since the
            // last loadEditor, so a failed load never sends init_canvas.
            if (view.getProgress() == 100 && !DiagramEditorActivity.this.loadFailed) {
                DiagramEditorActivity.this.dismissLoadingDialogOnUiThread();
                DiagramEditorActivity.this.pageLoaded = true;
                DiagramEditorActivity.this.binding.webErrorLayout.setVisibility(View.GONE);
                
                // The page starts from the stored canvas data, or from "" when no diagram was
                // passed in.
                DiagramEditorActivity.this.sendToJs(new JSData(ApiEvent.init_canvas,
                        DiagramEditorActivity.this.diagram!=null?DiagramEditorActivity.this.diagram.getCanvasData():""));
            }
        }
    
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images or scripts are ignored; only a failure of
            // the page itself shows the retry layout.
            if (!request.isForMainFrame()) return;
            DiagramEditorActivity.this.loadFailed = true;
            DiagramEditorActivity.this.dismissLoadingDialogOnUiThread();
            DiagramEditorActivity.this.binding.webErrorLayout.setVisibility(View.VISIBLE);
            ToastUtils.showToast(DiagramEditorActivity.this.app, R.string.failed_to_load);
        }
    };
    
    /**
     * Called by the page as $Android.jsCallAndroid(json) on a WebView background thread. Work is
     * moved to the UI thread because handleJsEvent changes views and opens dialogs.
     */
    @JavascriptInterface
    public void jsCallAndroid(String data) {
        runOnUiThread(()-> DiagramEditorActivity.this.handleJsEvent(data));
    }
    
    @Override
    protected void initData() {
        // Object buttons stay disabled until the page reports a selection. Passing false to
        // setPanelVisible shows the panels, because its true branch hides them.
        setSelectionEnabled(false);
        setPanelVisible(false);
        
        this.binding.backButton.setOnClickListener(this::onBackClick);
        
        this.binding.topButton.setOnClickListener(this::onBringToFrontClick);
        this.binding.bottomButton.setOnClickListener(this::onSendToBackClick);
        
        this.binding.straightenButton.setOnClickListener(this::onStraightenClick);
        this.binding.deleteButton.setOnClickListener(this::onRemoveClick);
        this.binding.saveButton.setOnClickListener(this::onSaveClick);
        
        this.binding.centerButton.setOnClickListener(this::onCanvasCenterClick);
        this.binding.explainButton.setOnClickListener(this::onTogglePanelClick);
    
        this.binding.textButton.setOnClickListener(this::onAddTextClick);
        this.binding.materialPlaceButton.setOnClickListener(this::onPlaceClick)
        ;
        this.binding.materialToolButton.setOnClickListener(this::onToolClick)
        ;
        this.binding.materialPersonButton.setOnClickListener(this::onPersonClick)
        ;
        this.binding.materialModifierButton.setOnClickListener(this::onModifierClick)
        ;
        this.binding.materialLightButton.setOnClickListener(this::onLightsClick)
        ;
        this.binding.materialCameraButton.setOnClickListener(this::onCameraClick)
        ;
        
        this.binding.webErrorRefreshLayout.setOnClickListener(this::onRetryClick);
    }
    
    /**
     * Builds a draw object from the picked material. A light also gets its model and a localized
     * name, then goes through the text dialog so its label can be edited; every other type is
     * drawn at once.
     */
    private void addMaterial(Dialog dialog, DiagramMaterial diagramMaterial, DiagramMaterialType diagramMaterialType) {
        dialog.dismiss();
        DrawObject drawObject = new DrawObject(diagramMaterial.getType());
        drawObject.setWidth(diagramMaterial.getWidth());
        drawObject.setHeight(diagramMaterial.getHeight());
        
        drawObject.setSrc(diagramMaterial.getSrc());
        
        if (diagramMaterial.getType().equals(DrawType.light)) {
            drawObject.setLightModel(diagramMaterial.getModel());
            // Only the exact value "zh" picks the Chinese name; any other language gets the
            // English name.
            drawObject.setText(AppConfig.language.equals("zh")
                    ?diagramMaterial.getName_zh()
                    :diagramMaterial.getName_en()
            );
            showTextDialog(drawObject);
        } else {
            sendToJs(new JSData(ApiEvent.draw_object,drawObject));
        }
    }
    
    /**
     * The six material buttons share this listener and differ only in the DiagramMaterialType
     * passed to the dialog.
     */
    private DiagramMaterialDialog.MaterialSelectListener materialListener
            = this::addMaterial;
    
    private void onToolClick(View view) {
        new DiagramMaterialDialog(this,DiagramMaterialType.tool,
                materialListener)
                .show();
    }
    
    private void onPersonClick(View view) {
        new DiagramMaterialDialog(this,DiagramMaterialType.person,
                materialListener)
                .show();
    }
    
    private void onModifierClick(View view) {
        new DiagramMaterialDialog(this,DiagramMaterialType.modifier,
                materialListener)
                .show();
    }
    
    private void onLightsClick(View view) {
        new DiagramMaterialDialog(this,DiagramMaterialType.lights,
                materialListener)
                .show();
    }
    
    private void onCameraClick(View view) {
        new DiagramMaterialDialog(this,DiagramMaterialType.camera,
                materialListener)
                .show();
    }
    
    private void onPlaceClick(View view) {
        new DiagramMaterialDialog(this,DiagramMaterialType.place,
                materialListener)
                .show();
    }
    
    private void onAddTextClick(View view) {
        showTextDialog(new DrawObject(DrawType.text));
    }
    
    private void onCanvasCenterClick(View view) {
        sendToJs(new JSData(ApiEvent.canvas_center));
    }
    
    private void onTogglePanelClick(View view) {
        // Passes true while the bar is showing, which hides it, and false while it is hidden,
        // which shows it again, so each click toggles the panel.
        setPanelVisible(this.binding.materialBarLayout.getVisibility()!=View.GONE);
    }
    
    private void onSaveClick(View view) {
        saveDiagram();
    }
    
    private void onCheckTimeout() {
        // Runs only when the page has not answered check_is_data_changed within 1000 ms, so the
        // screen closes with the last saved diagram and no prompt.
        finishWithResult(DiagramEditorActivity.this.diagram);
    }
    
    private void onExitChoice(Dialog dialog, int choice) {
        dialog.dismiss();
        // Choice 0 leaves without saving and choice 1 saves first; any other value only closes the
        // dialog. If the page never loaded, saveDiagram returns at once and the screen stays open.
        if (choice==0) {
            finishWithResult(DiagramEditorActivity.this.diagram);
        } else if (choice==1){
            DiagramEditorActivity.this.savePending = true;
            saveDiagram();
        }
    }
    
    private void onRemoveClick(View view) {
        sendToJs(new JSData(ApiEvent.remove_objects));
    }
    
    private void onStraightenClick(View view) {
        sendToJs(new JSData(ApiEvent.straighten));
    }
    
    private void onSendToBackClick(View view) {
        sendToJs(new JSData(ApiEvent.send_to_back));
    }
    
    private void onRetryClick(View view) {
        loadEditor();
    }
    
    private void loadEditor() {
        // Cleared before the new load so the retry's onPageFinished can succeed; the error layout
        // is hidden only on that success.
        this.loadFailed = false;
        showLoadingDialogWithMessage(getString(R.string.loading));
        this.binding.webView.loadUrl(AppConfig.getDiagramUrl());
    }
    
    /**
     * True hides the material bar and the object tools and shows the collapsing icon; false shows
     * both layouts with the expanding icon.
     */
    private void setPanelVisible(boolean visible) {
        if (visible) {
            this.binding.explainButton
                    .setImageDrawable(
                           getDrawable(R.drawable.vector_diagram_collapsing));
            this.binding.materialBarLayout.setVisibility(View.GONE);
            this.binding.objectToolsLayout.setVisibility(View.GONE);
        } else {
            this.binding.explainButton
                    .setImageDrawable(getDrawable(R.drawable.vector_diagram_expanding));
            this.binding.materialBarLayout.setVisibility(View.VISIBLE);
            this.binding.objectToolsLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Swaps each object button's icon and its enabled state together, so a disabled button both
     * looks inactive and ignores clicks.
     */
    private void setSelectionEnabled(boolean enabled) {
        if (enabled) {
            
            this.binding.deleteButton
                    .setImageDrawable(
                            getDrawable(R.drawable.vector_diagram_delete));
            this.binding.topButton
                    .setImageDrawable(
                            getDrawable(R.drawable.vector_diagram_top));
            this.binding.bottomButton
                    .setImageDrawable(
                            getDrawable(R.drawable.vector_diagram_bottom));
            this.binding.straightenButton
                    .setImageDrawable(
                            getDrawable(R.drawable.vector_diagram_straighten));
        } else {
            this.binding.deleteButton
                    .setImageDrawable(
                            getDrawable(R.drawable.vector_diagram_delete_disable));
            this.binding.topButton
                    .setImageDrawable(
                            getDrawable(R.drawable.vector_diagram_top_disable));
            this.binding.bottomButton
                    .setImageDrawable(
                            getDrawable(R.drawable.vector_diagram_bottom_disable));
            this.binding.straightenButton
                    .setImageDrawable(
                            getDrawable(R.drawable.vector_diagram_straighten_disable));
        }
        this.binding.deleteButton.setEnabled(enabled);
        this.binding.topButton.setEnabled(enabled);
        this.binding.bottomButton.setEnabled(enabled);
        this.binding.straightenButton.setEnabled(enabled);
    }
    
    private void onBringToFrontClick(View view) {
        sendToJs(new JSData(ApiEvent.bring_to_front));
    }
    
    private void onBackClick(View view) {
        checkDataChanged();
    }
    
    private void saveDiagram() {
        if (!this.pageLoaded) return;
        new TwoChoiceDialog(this,
                getString(R.string.text_save),
                getString(R.string.adapt_and_save),
                this::onSaveChoice)
                .show();
    }
    
    /**
     * The page receives {"event":"export_data","data":{"center":true}} or the same with false. The
     * loading dialog is closed in onExportResult once the save request returns.
     */
    private void exportDiagram(boolean fitCenter) {
        showLoadingDialogWithMessage(getString(R.string.saving));
        Map<String,Object> center = new HashMap<>();
        center.put("center",fitCenter);
        sendToJs(new JSData(ApiEvent.export_data,center));
    }
    
    private void onSaveChoice(Dialog dialog, int type) {
        dialog.dismiss();
        // 0 saves the canvas as it is; 1 asks the page to fit the drawing to the center before
        // exporting.
        if (type==0) {
            exportDiagram(false);
        } else if (type==1) {
            exportDiagram(true);
        }
    }
    
    private void checkDataChanged() {
        // The timeout is posted before the question is sent. When the answer arrives,
        // handleJsEvent removes it so the screen does not close twice.
        handler6.postDelayed(checkTimeoutTask, 1000);
        sendToJs(new JSData(ApiEvent.check_is_data_changed));
    }
    
    private Runnable checkTimeoutTask = this::onCheckTimeout;
    
    /**
     * Dispatches on the event name; events not listed here are ignored.
     */
    private void handleJsEvent(String jsonString) {
        JSData jsData = JsonUtils.fromJson(jsonString, JSData.class);
        
        if (jsData.getEvent().equals(ApiEvent.selection_selected)) {
            setSelectionEnabled(true);
            jsData.getDataList(DrawObject.class).size();
        } else if (jsData.getEvent().equals(ApiEvent.selection_cleared)) {
            setSelectionEnabled(false);
        } else if (jsData.getEvent().equals(ApiEvent.export_data)) {
            DiagramCanvasData data = jsData.getData(DiagramCanvasData.class);
            if (data!=null) {
                // The page's export holds the serialized canvas and a rendered image. A new
                // diagram is saved with id 0 and no name, and the server's reply goes to
                // onExportResult.
                DiagramApi
                        .saveDiagram(diagram!=null?diagram.getId():0,diagram!=null?diagram.getName():null,
                                data.getCanvas(),
                                data.getImage(),
                                (url,method, respString) -> DiagramEditorActivity.this.onExportResult(url,method,respString));
            }
        } else if (jsData.getEvent().equals(ApiEvent.check_is_data_changed)) {
            // The timeout is cancelled first so it cannot close the screen while the exit dialog
            // is open.
            handler6.removeCallbacks(checkTimeoutTask);
            Map data = jsData.getData(Map.class);
            if (data!=null) {
                boolean isChanged = (Boolean)data.get("isChanged");
                if (isChanged) {
                    new ThreeChoiceDialog(this,
                            this.getString(R.string.exit_edit),
                            this.getString(R.string.diagram_exit_edit_message),
                            this.getString(R.string.exit_directly),
                            this.getString(R.string.save_and_exit),
                            this::onExitChoice)
                            .show();
                } else {
                    finishWithResult(DiagramEditorActivity.this.diagram);
                }
            }
        }
    }
    
    /**
     * Opens the text editor pre-filled with the object's current text, size and color. A confirmed
     * edit sends the object to the page as draw_object.
     */
    private void showTextDialog(DrawObject object) {
        TextEditDialog dialog = new TextEditDialog(this,
                    object,
                    object.getText(),
                    object.getTextSize(),
                    object.getTextColor(),
                    new TextEditDialog.TextEditListener() {
                @Override
                public void onTextConfirm(Dialog dialog, DrawObject object, String text,
                                          Integer textSize, String color) {
                    // Blank text is accepted only for lights, which clears the label and ignores
                    // the size and color. For a text object, input of "  " trims to "", shows a
                    // toast and keeps the dialog open.
                    if (TextUtils.isEmpty(text.trim())) {
                        if (object.getType().equals(DrawType.light)) {
                            dialog.dismiss();
                            object.setText(text.trim());
                            sendToJs(new JSData(ApiEvent.draw_object,object));
                        } else {
                            ToastUtils.showToastMessage(app,getString(R.string.diagram_input_text_content));
                        }
                    } else {
                        dialog.dismiss();
                        // Text is stored trimmed, so "  Key  " is drawn as "Key".
                        object.setText(text.trim());
                        object.setTextSize(textSize);
                        object.setTextColor(color);
                        sendToJs(new JSData(ApiEvent.draw_object,object));
                    }
                }
    
                @Override
                public void onDismiss() {
                
                }
            });
            dialog.show();
    }
    
    @Override
    protected void onDestroy() {
        if (this.handler6!=null) {
            // Removes a pending timeout so finishWithResult is not called after the activity is
            // destroyed.
            handler6.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    
    /**
     * Closes the saving dialog, then keeps the server's copy of the diagram so later saves use its
     * id. The screen closes only when the save was started from the exit dialog; a failure shows
     * the server's message and keeps the editor open.
     */
    private void onExportResult(String url, long method, String respString) {
        dismissLoadingDialogOnUiThread();
        RespData respData = JsonUtils.fromJson(respString,RespData.class);
        if (respData.isSuccess()) {
            DiagramEditorActivity.this.diagram = respData.getRepData(Diagram.class);
            if (DiagramEditorActivity.this.savePending) {
                finishWithResult(this.diagram);
            }
        } else {
            ToastUtils.showToastMessage(DiagramEditorActivity.this.app,respData.getRepMsg());
        }
    }
    
    /**
     * The message is serialized twice: first to JSON, then that JSON is encoded as a JavaScript
     * string literal. For example, {"event":"x"} is sent as androidCallJS("{\"event\":\"x\"}"), so
     * the page receives a string it must parse.
     */
    public void sendToJs(Object data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        Logger2.log(json);
        
        this.binding.webView.evaluateJavascript("androidCallJS("+gson.toJson(json)+")", null);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips super and goes through the changed-data check, which decides whether
        // to prompt, save or close.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            checkDataChanged();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected boolean shouldHideStatusBar() {
        // The editor runs full screen without the status bar.
        return true;
    }
    
    @Override
    protected ViewBinding getViewBinding() {
        // Inflating here also stores the binding in the field that the rest of the activity reads.
        return binding = DiagramEditorBinding.inflate(getLayoutInflater());
    }
}
