/*
 * Holds a model's publication settings, namely destination address, credentials, app key index,
 * retransmit, TTL and period, and converts them into a PublishImpl. The address and retransmit
 * come from their create methods, and validation checks that the required parts are set before
 * import dereferences them.
 */
package com.belrinor.bluetoothmesh.adk.importer;

import com.belrinor.bluetoothmesh.adk.data_model.model.Credentials;
import com.belrinor.bluetoothmesh.adk.internal.data_model.model.PublishImpl;

/**
 * The class is responsible for representing an importer to wrap structures related to publication feature.
 */

public class PublishImport extends Validatable {

    private AddressImport address;
    private Credentials credentials;
    private int appKeyIndex;
    private RetransmitImport retransmit;
    private Integer ttl;
    private Integer period;

    /**
     * Both createAddress overloads write the same field, so the latest call decides whether a
     * short address or a UUID is used.
     */
    public AddressImport createAddress(int shortAddress) {
        this.address = new AddressImport(shortAddress);
        return this.address;
    }

    public AddressImport createAddress(byte[] uuid) {
        this.address = new AddressImport(uuid);
        return this.address;
    }

    PublishImport() {
    }

    public RetransmitImport createRetransmit(int count, int interval) {
        this.retransmit = new RetransmitImport(count, interval);
        return this.retransmit;
    }

    public AddressImport getAddress() {
        return address;
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public Integer getPeriod() {
        return this.period;
    }

    public RetransmitImport getRetransmit() {
        return retransmit;
    }

    public Integer getTtl() {
        return ttl;
    }

    /**
     * address and retransmit are dereferenced here, so both must be non-null; validation reports
     * either one missing. appKeyIndex is 0 when it was never set.
     */
    PublishImpl performImport() {

        return new PublishImpl(address.performImport(),
                this.ttl,
                this.period,
                this.credentials,
                this.retransmit.performImport(),
                this.appKeyIndex);
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }

    /**
     * The null checks come before the nested address validator, and validate() returns at the
     * first error, so a missing address is reported as missing before its contents are examined.
     * appKeyIndex is not checked.
     */
    @Override
    void setValidators() {
        validators.add(new NotNullValidator(this.address, "Publish address"));
        validators.add(new NotNullValidator(this.ttl, "Publish TTL"));
        validators.add(new NotNullValidator(this.period, "Publish period"));
        validators.add(new NotNullValidator(this.credentials, "Publish credentials"));
        validators.add(new NotNullValidator(this.retransmit, "Publish retransmit"));
        validators.add(new Validator(this.address));
    }
}
