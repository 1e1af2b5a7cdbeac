/*
 * Collects from one notification job every value the SIG adapter passes to the configuration
 * client: key indexes, node and element addresses, vendor and model ids, and, depending on the
 * job, a subscription target or publication parameters. Each constructor first runs initCommon for
 * the model the job targets; the subscription add, remove and set jobs then fill the address
 * fields, and the publication set job builds PublishParameters. Fields a job does not need keep
 * their defaults of 0 or null.
 */
package com.belrinor.bluetoothmesh.adk.internal.notifications_control.adapter.request;

import com.belrinor.bluetoothmesh.adk.internal.BluetoothMeshImpl;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.ModelImpl;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.PublicationSettingsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsAddJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsClearJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsGetJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsRemoveJob;
import com.belrinor.bluetoothmesh.adk.internal.notifications_control.jobs.SubscriptionSettingsSetJob;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsBuilder;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublicationSettings;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.SubscriptionSettings;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;
import com.belrinor.bluetoothmesh.adk_low.Stack;

public class SigNotificationRequest {

    /**
     * Sent as the vendor id for SIG models, in place of a company identifier (see initCommon).
     */
    private static final int MESH_SPEC_VENDOR_ID = 0xffff;
    /**
     * Address sent when the subscription target is a virtual address or a kind the switch does not
     * list.
     */
    private static final int EMPTY_ADDRESS = 0;

    private int devKeyIndex;
    private int netKeyIndex;
    private int destination;
    private int elementAddress;
    private int modelId;
    private int vendorId;
    /**
     * Subscription target; 0 when virtualAddress carries the target instead.
     */
    private int address;
    /**
     * Set only for VIRTUAL_ADDRESS subscriptions; stays null for every other request built here.
     */
    private byte[] virtualAddress;
    private PublishParameters publishParameters;

    public SigNotificationRequest(PublicationSettingsGetJob publicationSettingsGetJob) {
        initCommon(publicationSettingsGetJob.getModel());
    }

    public SigNotificationRequest(PublicationSettingsSetJob publicationSettingsSetJob) {
        initCommon(publicationSettingsSetJob.getModel());
        initPublishParameters(publicationSettingsSetJob.getPublicationSettings());
    }

    public SigNotificationRequest(SubscriptionSettingsAddJob subscriptionSettingsAddJob) {
        initCommon(subscriptionSettingsAddJob.getModel());
        initAddresses(subscriptionSettingsAddJob.getSettings());
    }

    /**
     * Clear and get jobs need only the model location, so address, virtualAddress and
     * publishParameters stay 0 or null.
     */
    public SigNotificationRequest(SubscriptionSettingsClearJob subscriptionSettingsClearJob) {
        initCommon(subscriptionSettingsClearJob.getModel());
    }

    public SigNotificationRequest(SubscriptionSettingsGetJob subscriptionSettingsGetJob) {
        initCommon(subscriptionSettingsGetJob.getModel());
    }

    public SigNotificationRequest(SubscriptionSettingsRemoveJob subscriptionSettingsRemoveJob) {
        initCommon(subscriptionSettingsRemoveJob.getModel());
        initAddresses(subscriptionSettingsRemoveJob.getSettings());
    }

    public SigNotificationRequest(SubscriptionSettingsSetJob subscriptionSettingsSetJob) {
        initCommon(subscriptionSettingsSetJob.getModel());
        initAddresses(subscriptionSettingsSetJob.getSettings());
    }

    private Stack getStack() {
        return BluetoothMeshImpl.getInstance().getMesh().getStack();
    }

    /**
     * Chooses the subscription target by kind. For example, a GROUP with address 0xC001 gives
     * address 0xC001 and virtualAddress null, while VIRTUAL_ADDRESS gives address 0 and the
     * virtual address bytes.
     */
    private void initAddresses(SubscriptionSettings subscriptionSettings) {
        switch (subscriptionSettings.getKind()) {
            case NODE:
                address = subscriptionSettings.getNode().getPrimaryElementAddress();
                break;
            case GROUP:
                address = subscriptionSettings.getGroup().getAddress();
                break;
            // Returns early so the null reset below does not clear the virtual address just
            // stored.
            case VIRTUAL_ADDRESS:
                address = EMPTY_ADDRESS;
                virtualAddress = subscriptionSettings.getVirtualAddress();
                return;
            // Uses the address of element 0 of the local stack; the early return leaves
            // virtualAddress at its default null.
            case LOCAL_ADDRESS:
                address = getStack().mesh_stack_element_addr(0);
                return;
            default:
                address = EMPTY_ADDRESS;
        }
        // Reached only by NODE, GROUP and the default branch.
        virtualAddress = null;
    }

    /**
     * Requires the node to have a dev key and at least one subnet, since next() throws
     * NoSuchElementException on an empty collection; with several subnets, the first one returned
     * by the collection's iterator is used.
     */
    private void initCommon(ModelImpl model) {
        devKeyIndex = model.getMeshElement().getNode().getDevKey().getKeyIndex();
        netKeyIndex = model.getMeshElement().getNode().getSubnets().iterator().next().getNetKey().getKeyIndex();
        // Configuration messages go to the node's primary element, while elementAddress names the
        // element that holds the model.
        destination = model.getMeshElement().getNode().getPrimaryElementAddress();
        elementAddress = model.getMeshElement().getAddress();

        // A SIG model sends its id as is with vendor id 0xffff; a vendor model stores both ids in
        // one int, split here into two 16-bit fields in the order BitsCutter returns them, the
        // first becoming vendorId.
        if(model.isSIGModel()) {
            modelId = model.getId();
            vendorId = MESH_SPEC_VENDOR_ID;
        } else {
            BitsCutter bitsCutter = new BitsCutter(model.getId());
            vendorId = bitsCutter.cut(16);
            modelId = bitsCutter.cut(16);
        }
    }

    private void initPublishParameters(PublicationSettings publicationSettings) {
        publishParameters = new PublishParameters();
        publishParameters.setTtl(publicationSettings.getTtl());
        publishParameters.setPeriod(publicationSettings.getPeriod());
        // Packs the retransmit interval steps into 5 bits and the retransmit count into 3 bits,
        // giving one 8-bit value whose bit layout follows BitsBuilder.
        int retransmissionCountAndInterval = new BitsBuilder()
                .put(publicationSettings.getRetransmitIntervalSteps(), 5)
                .put(publicationSettings.getRetransmitCount(), 3)
                .build();
        publishParameters.setRetransmissionCountAndInterval(retransmissionCountAndInterval);
        // The stack takes the friendship credential flag as the int 1 or 0.
        publishParameters.setFriendshipCredentials(publicationSettings.isFriendshipCredential() ? 1 : 0);
        publishParameters.setAppKeyIndex(publicationSettings.getAppkeyIndex());

        // No default branch: for any other kind neither address nor virtual address is set on the
        // parameters, and VIRTUAL_ADDRESS sets only the virtual address.
        switch (publicationSettings.getKind()) {
            case NODE:
                publishParameters.setAddress(publicationSettings.getNode().getPrimaryElementAddress());
                break;
            case GROUP:
                publishParameters.setAddress(publicationSettings.getGroup().getAddress());
                break;
            case VIRTUAL_ADDRESS:
                publishParameters.setVirtualAddress(publicationSettings.getVirtualAddress());
                break;
            case LOCAL_ADDRESS:
                publishParameters.setAddress(getStack().mesh_stack_element_addr(0));
                break;
        }
    }

    public int getAddress() {
        return address;
    }

    public int getDestination() {
        return destination;
    }

    public int getDevKeyIndex() {
        return devKeyIndex;
    }

    public int getElementAddress() {
        return elementAddress;
    }

    public int getModelId() {
        return modelId;
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public PublishParameters getPublishParameters() {
        return publishParameters;
    }

    public int getVendorId() {
        return vendorId;
    }

    public byte[] getVirtualAddress() {
        return virtualAddress;
    }
}
