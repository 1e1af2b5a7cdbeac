/*
 * Carries one model's publication settings: destination address, TTL, period, security
 * credentials, retransmission and application key index. The first constructor takes the values as
 * given, and the second decodes them from a low-level PublishParameters record. After construction
 * the getters only read the values, except retransmit, which setRetransmit may replace.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.Address;
import com.belrinor.bluetoothmesh.adk.data_model.model.Credentials;
import com.belrinor.bluetoothmesh.adk.data_model.model.Publish;
import com.belrinor.bluetoothmesh.adk.internal.util.BitsCutter;
import com.belrinor.bluetoothmesh.adk.internal.util.MeshAddressUtils;
import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublishPeriod;
import com.belrinor.bluetoothmesh.adk_low.PublishParameters;

/**
 * Holds model Publish parameters
 */
public class PublishImpl implements Publish {

    private final AddressImpl address;
    private final Integer ttl;
    private final Integer period;
    private final Credentials credentials;
    /**
     * The only non-final field, because setRetransmit can swap it after construction.
     */
    private RetransmitImpl retransmit;
    private final int appKeyIndex;

    public PublishImpl(AddressImpl address, Integer ttl, Integer period, Credentials credentials, RetransmitImpl retransmit, int appKeyIndex) {
        this.address = address;
        this.ttl = ttl;
        this.period = period;
        this.credentials = credentials;
        this.retransmit = retransmit;
        this.appKeyIndex = appKeyIndex;
    }

    public PublishImpl(PublishParameters publishParams) {
        // A valid virtual address wins over the plain address; if the virtual address is present
        // but invalid, the plain address is used.
        if(MeshAddressUtils.isVirtualAddressValid(publishParams.getVirtualAddress())) {
            address = new AddressImpl(publishParams.getVirtualAddress());
        } else {
            address = new AddressImpl(publishParams.getAddress());
        }

        ttl = publishParams.getTtl();
        period = publishParams.getPeriod();
        // Any nonzero flag selects friendship credentials, not just 1; zero selects master
        // credentials.
        credentials = publishParams.getFriendshipCredentials() != 0 ? Credentials.FRIENDSHIP_SECURITY_MATERIALS : Credentials.MASTER_SECURITY_MATERIALS;

        // low 3 bits: retransmission count, next 5 bits: interval steps of 50 ms
        BitsCutter bitsCutter = new BitsCutter(publishParams.getRetransmissionCountAndInterval());
        final int count = bitsCutter.cut(3);
        // The 3 count bits must be cut before the 5 interval bits. The steps are offset by one, so
        // 0 gives 50 ms and the maximum of 31 gives 1600 ms; for example, 5 steps give (5 + 1) *
        // 50 = 300 ms.
        final int interval = (bitsCutter.cut(5) + 1) * 50;
        retransmit = new RetransmitImpl(count, interval);

        appKeyIndex = publishParams.getAppKeyIndex();
    }

    @Override
    public RetransmitImpl getRetransmit() {
        return retransmit;
    }

    @Override
    public Address getAddress() {
        return address;
    }

    @Override
    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    @Override
    public Integer getPeriod() {
        return period;
    }

    @Override
    public PublishPeriod getPublishPeriod() {
        // Builds a fresh PublishPeriod from the raw period on every call instead of caching one.
        return new PublishPeriod(getPeriod());
    }

    @Override
    public Integer getTtl() {
        return ttl;
    }

    public void setRetransmit(RetransmitImpl retransmit) {
        this.retransmit = retransmit;
    }
}
