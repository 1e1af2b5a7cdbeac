/*
 * Carries what SceneAdapter needs to send a scene message and match replies to it: model, typed
 * payload, target address, app key index and flags. For group targets it also carries the group's
 * source addresses and handlers. Each job-type constructor calls the private two-argument
 * constructor and then an initCommon overload. Element jobs take the address from getDst, while
 * group jobs use the group's address and also set isGroupRequest and the source set. The two
 * trailing constructors build notification requests and leave flags null.
 */
package com.belrinor.bluetoothmesh.adk.internal.adapters.scene;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneElementPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneGroupPublicationHandler;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneMessageFlags;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.group.GroupImpl;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.base.ScenePrivateBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneDeleteGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRecallGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneRegisterGetGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreElementJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.SceneStoreGroupJob;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneElementJobBase;
import com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.jobs.base.SceneGroupJobBase;
import com.belrinor.bluetoothmesh.adk_low.Model;

import java.util.Set;

public class SceneClientRequest<T extends ScenePrivateBase> {
    /**
     * Set only by group-job constructors; SceneAdapter compares it by reference in removeHandler
     * to cancel a multicast request.
     */
    private SceneGroupHandler handler;

    public T getRequest() {
        return request;
    }

    public SceneMessageFlags getFlags() {
        return flags;
    }

    /**
     * Decides which SceneAdapter list holds the request; false unless a group constructor or the
     * group initCommon sets it.
     */
    private boolean isGroupRequest;
    /**
     * Null for element requests. For group requests it lets a response from any listed source
     * match, besides one from the group address itself.
     */
    private Set<Integer> sourceAddresses;
    private SceneElementPublicationHandler elementPublicationHandler;

    public SceneGroupPublicationHandler getGroupPublicationHandler() {
        return groupPublicationHandler;
    }

    private SceneGroupPublicationHandler groupPublicationHandler;

    public Model getModel() {
        return model;
    }

    public boolean isGroupRequest(){
        return isGroupRequest;
    }

    public Set<Integer> getSourceAddresses(){
        return sourceAddresses;
    }

    public int getServerAddress() {
        return serverAddress;
    }

    private int serverAddress;

    public SceneElementPublicationHandler getElementPublicationHandler() {
        return elementPublicationHandler;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    private int appKeyIndex;

    private Model model;
    private T request;
    private SceneMessageFlags flags;

    public SceneGroupHandler getHandler(){
        return handler;
    }

    public SceneClientRequest(SceneDeleteElementJob job, Model model, T request) {
        this(model, request);
        initCommon(job);
    }

    /**
     * The overload is chosen at compile time by the job's static type. Element jobs come here and
     * leave isGroupRequest false and sourceAddresses null.
     */
    private void initCommon(SceneElementJobBase job){
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getDst();
        flags = job.getFlags();
    }

    public SceneClientRequest(SceneDeleteGroupJob job, Model model, T request) {
        this(model, request);
        this.handler = job.getHandler();
        initCommon(job);
    }

    /**
     * Group variant: the server address becomes the group address, so sends go to the group and
     * replies are matched against it or any source address.
     */
    private void initCommon(SceneGroupJobBase job){
        isGroupRequest = true;
        appKeyIndex = job.getAppKeyIndex();
        serverAddress = job.getGroup().getAddress();
        sourceAddresses = job.getGroup().getSourceAddresses();
        flags = job.getFlags();
    }

    public SceneClientRequest(SceneGetElementJob job, Model model, T request) {
        this(model, request);
        initCommon(job);
    }

    public SceneClientRequest(SceneGetGroupJob job, Model model, T request) {
        this(model, request);
        this.handler = job.getHandler();
        initCommon(job);
    }

    public SceneClientRequest(SceneRecallElementJob job, Model model, T request) {
        this(model, request);
        initCommon(job);
    }

    public SceneClientRequest(SceneRecallGroupJob job, Model model, T request) {
        this(model, request);
        this.handler = job.getHandler();
        initCommon(job);
    }

    public SceneClientRequest(SceneRegisterGetElementJob job, Model model, T request) {
        this(model, request);
        initCommon(job);
    }

    public SceneClientRequest(SceneRegisterGetGroupJob job, Model model, T request) {
        this(model, request);
        this.handler = job.getHandler();
        initCommon(job);
    }

    public SceneClientRequest(SceneStoreElementJob job, Model model, T request) {
        this(model, request);
        initCommon(job);
    }

    public SceneClientRequest(SceneStoreGroupJob job, Model model, T request) {
        this(model, request);
        this.handler = job.getHandler();
        initCommon(job);
    }

    /**
     * Shared by all other constructors; it sets only model and payload, and every other field
     * keeps its default until the caller fills it.
     */
    private SceneClientRequest(Model model, T request) {
        this.model = model;
        this.request = request;
    }

    /**
     * Builds an element notification request: the address comes from the element and the app key
     * index from the group's app key. There are no flags and it is not a group request, so
     * addNotification files it under element notifications.
     */
    public SceneClientRequest(Model model,
                              T request,
                              ElementImpl dst,
                              GroupImpl group,
                              SceneElementPublicationHandler callback) {
        this(model, request);

        this.serverAddress = dst.getAddress();
        this.elementPublicationHandler = callback;
        this.appKeyIndex = group.getAppKey().getKeyIndex();
    }

    /**
     * Group counterpart: it is a group request with the group's address and source set, so its
     * notifications match messages from any listed source.
     */
    public SceneClientRequest(Model model,
                              T request,
                              GroupImpl groupTo,
                              SceneGroupPublicationHandler handler){
        this(model, request);

        this.isGroupRequest = true;
        this.sourceAddresses = groupTo.getSourceAddresses();
        this.serverAddress = groupTo.getAddress();
        this.groupPublicationHandler = handler;
        this.appKeyIndex = groupTo.getAppKey().getKeyIndex();
    }
}
