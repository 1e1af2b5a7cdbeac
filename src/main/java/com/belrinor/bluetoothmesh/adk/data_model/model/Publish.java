package com.belrinor.bluetoothmesh.adk.data_model.model;

import com.belrinor.bluetoothmesh.adk.notification_control.settings.PublishPeriod;

/**
 * Provides read-only access to model's publication settings.
 */
public interface Publish {

    /**
     * This property specifies the address to which messages are to be published.
     *
     * @return address of model publication
     */
    Address getAddress();

    /**
     * This property specifies an AppKey Index used to encrypt the model publishing message.
     *
     * @return index of application key
     */
    int getAppKeyIndex();

    /**
     * This property specifies whether friendship credentials are used for publishing.
     *
     * @return credentials setting
     */
    Credentials getCredentials();

    /**
     * This property specifies a period for periodic status publishing.
     *
     * @return publish period
     */
    Integer getPeriod();

    /**
     * Gets the period between model publish messages.
     *
     * @return publish period
     */
    PublishPeriod getPublishPeriod();

    /**
     * Parameters describing how many times the message will be transmitted
     * and the interval between consecutive retransmissions.
     *
     * @return retransmit parameters
     */
    Retransmit getRetransmit();

    /**
     * This property specifies a Time to Live value to be used for the model publication.
     *
     * @return publication TTL
     */
    Integer getTtl();
}
