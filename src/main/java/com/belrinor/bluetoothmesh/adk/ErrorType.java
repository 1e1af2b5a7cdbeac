/*
 * Describes a failure as a TYPE category, plus an optional numeric code and message for API
 * errors. The TYPE constructor leaves the code and message null. The int constructor sets only the
 * code, and the ApiException constructor copies both the code and the message. equals and hashCode
 * use all three fields, and toString leaves out any field that is null.
 */
package com.belrinor.bluetoothmesh.adk;

import com.belrinor.bluetoothmesh.adk_low.ApiException;

import java.util.Objects;

/**
 * Class containing description of errors
 */
public class ErrorType {

    public enum TYPE {
        TIMEOUT,
        UNKNOWN,
        API_ERROR,
        OPERATION_ALREADY_PENDING,
        TASK_CANCELED,
        CANNOT_MATCH_DEVICE_WITH_NODE,
        COULD_NOT_SUBSCRIBE_TO_CHARACTERISTIC,
        COULD_NOT_UNSUBSCRIBE_FROM_CHARACTERISTIC,
        COULD_NOT_READ_SERVICE_DATA,
        NODE_ALREADY_PROVISIONED,
        COULD_NOT_REFRESH_GATT_SERVICES,
        NODE_EXIST_IN_DATABASE,
        COULD_NOT_PROVISION,
        COULD_NOT_CONNECT_TO_DEVICE,
        DISCONNECTED_FROM_DEVICE,
        PROVISIONING_ALREADY_PENDING,
        MAX_CONNECTIONS_ACTIVE,
        COULD_NOT_OPEN_PROXY_CONNECTION,
        COULD_NOT_CLOSE_PROXY_CONNECTION,
        COULD_NOT_REFRESH_BLUETOOTH_DEVICE,
        PROXY_CONNECTION_NOT_ESTABLISHED,
        CANNOT_SAVE_TO_DATABASE
    }

    /**
     * The type is always set; message and errorCode stay null unless an API-error constructor
     * fills them in.
     */
    private final TYPE type;
    private String message;
    private Integer errorCode;

    //--- constructors --------------------------------------------------------

    public ErrorType(ApiException apiException) {
        // Chains to the TYPE constructor so the type becomes API_ERROR before the exception's
        // message and code are copied.
        this(TYPE.API_ERROR);
        this.message = apiException.getMessage();
        this.errorCode = apiException.getErrorCode();
    }

    public ErrorType(TYPE type) {
        this.type = type;
    }

    /**
     * Only the code is stored, so this error does not equal one built from an ApiException with
     * the same code whenever that exception's message is non-null.
     */
    public ErrorType(int errorCode) {
        this(TYPE.API_ERROR);
        this.errorCode = errorCode;
    }

    //--- public methods -----------------------------------------------------

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public TYPE getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means an instance of a subclass never equals a plain ErrorType.
        if (o == null || getClass() != o.getClass()) return false;
        ErrorType otherErrorType = (ErrorType) o;
        // Objects.equals handles a null code or message, so two TYPE-only errors of the same type
        // are equal.
        return (type == otherErrorType.type &&
                Objects.equals(errorCode, otherErrorType.errorCode) &&
                Objects.equals(message, otherErrorType.message)
        );
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, errorCode, message);
    }

    @Override
    public String toString() {
        // For example, new ErrorType(5) prints as "ErrorType:type=API_ERROR, errorCode=5", with no
        // message part because the message is null.
        String result = "ErrorType:type=" + type;
        if (errorCode != null) {
            result += ", errorCode=" + errorCode;
        }
        if (message != null) {
            result += ", message='" + message + "'";
        }
        return result;
    }
}
